/*
 * A plain view, with no drawing of its own, that sets its own height from header info found
 * through its context. After inflation, outside the layout editor, it registers a pre-draw
 * listener that is given the view itself. updateHeight does the resizing and is package-private
 * and final.
 */
package com.jrummyapps.android.materialviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jrummyapps.android.utils.DensityUtils;

/**
 * Custom view to implement a View within a MaterialViewPagerHeader.
 */
public class MaterialViewPagerHeaderView extends View {

    public MaterialViewPagerHeaderView(Context context) {
        super(context);
    }

    public MaterialViewPagerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialViewPagerHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets this view's height to the header height plus 10dp, converted to pixels.
     */
    final void updateHeight() {
        // When no header info is found for this context, the layout params stay as they are.
        HeaderInfo headerInfo = ViewPagerHelper.get(getContext());
        if (headerInfo != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Example: a header height of 200 becomes 210dp before conversion, and the pixel value
            // is rounded. The params are read from the view, so they must already have been set by
            // a parent layout.
            params.height = Math.round(DensityUtils.dpToPx((float) (headerInfo.getHeight() + 10)));
            super.setLayoutParams(params);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview, no listener is registered, so no header lookup happens
        // there.
        if (!isInEditMode())
            getViewTreeObserver()
                    .addOnPreDrawListener(new HeaderPreDrawListener(this));
    }
}
