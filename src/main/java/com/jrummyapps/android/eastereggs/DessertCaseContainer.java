/*
 * A FrameLayout holding one child. setView removes whatever it held and adds the new view
 * stretched to the container's full width and height.
 */
package com.jrummyapps.android.eastereggs;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the dessert case view, filling the screen.
 */
public class DessertCaseContainer extends FrameLayout {

  public DessertCaseContainer(Context context) {
    super(context);
  }

  public void setView(View view) {
    removeAllViews();
    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }
}
