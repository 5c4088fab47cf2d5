/*
 * Applies the ColorScheme accent colour to one view and, by recursion, to every descendant of a
 * view group, choosing the tint call by widget kind.
 */
package com.jrummyapps.android.views;

import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.jrummyapps.android.colorscheme.ColorScheme;

/**
 * Tints created views with the palette's accent colour.
 */
public class ViewInflater {

  /**
   * Tints the view and, for a view group, its children: check boxes, switches and radio buttons,
   * progress bars and text fields take the accent colour. Returns the same view.
   */
  public static View tintView(View view, AttributeSet attrs) {
    ColorStateList accent = ColorStateList.valueOf(ColorScheme.getAccentColor());
    // CompoundButton covers check boxes, switches and radio buttons. The accent list is built
    // again on every recursive call.
    if (view instanceof CompoundButton) {
      ((CompoundButton) view).setButtonTintList(accent);
    } else if (view instanceof ProgressBar) {
      ((ProgressBar) view).setProgressTintList(accent);
      ((ProgressBar) view).setIndeterminateTintList(accent);
    } else if (view instanceof EditText) {
      view.setBackgroundTintList(accent);
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      // Recurses into each child, so nested groups are tinted at any depth.
      for (int i = 0; i < group.getChildCount(); i++) {
        tintView(group.getChildAt(i), attrs);
      }
    }
    return view;
  }
}
