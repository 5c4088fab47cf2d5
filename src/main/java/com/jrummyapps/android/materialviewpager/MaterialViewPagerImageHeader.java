/*
 * Image header view with no behaviour of its own: the three standard view constructors pass
 * straight to the image header base class, so it can be built in code or inflated from XML.
 */
package com.jrummyapps.android.materialviewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.jrummyapps.android.widget.header.ImageHeaderBase;

public class MaterialViewPagerImageHeader extends ImageHeaderBase {
    public MaterialViewPagerImageHeader(Context context) {
        super(context);
    }

    public MaterialViewPagerImageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialViewPagerImageHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
