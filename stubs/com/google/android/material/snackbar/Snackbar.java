/*
 * Unlike Material's Snackbar, make() ignores its duration here. show() does not queue bars one at
 * a time or animate, so bars from several calls stack on the parent at once.
 */
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Stand-in for Material Components' Snackbar (com.google.android.material:material), which no
 * registry here serves. Only what the app calls: make(), getView() and show(). The bar is a
 * FrameLayout holding the message in a TextView with the id snackbar_text; show() adds it at the
 * bottom of the nearest CoordinatorLayout or content frame and removes it after its duration.
 */
public class Snackbar {

  public static final int LENGTH_LONG = 0;
  private static final long LONG_DURATION_MS = 2750;

  private final ViewGroup parent;
  private final FrameLayout view;

  private Snackbar(ViewGroup parent, CharSequence text) {
    this.parent = parent;
    view = new FrameLayout(parent.getContext());
    view.setBackgroundColor(0xFF323232);
    TextView message = new TextView(parent.getContext());
    message.setId(com.jrummyapps.rootchecker.R.id.snackbar_text);
    message.setTextColor(Color.LTGRAY);
    message.setText(text);
    int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
    message.setPadding(padding, padding, padding, padding);
    view.addView(message);
  }

  public static Snackbar make(View view, CharSequence text, int duration) {
    ViewGroup fallback = null;
    for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      if (v instanceof CoordinatorLayout) {
        return new Snackbar((ViewGroup) v, text);
      }
      if (v instanceof FrameLayout) {
        fallback = (ViewGroup) v;
        if (v.getId() == android.R.id.content) {
          break;
        }
      }
    }
    if (fallback == null) {
      throw new IllegalArgumentException("No suitable parent found from the given view");
    }
    return new Snackbar(fallback, text);
  }

  public View getView() {
    return view;
  }

  public void show() {
    if (view.getParent() == null) {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
      if (parent instanceof CoordinatorLayout) {
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(params);
        lp.gravity = Gravity.BOTTOM;
        parent.addView(view, lp);
      } else {
        parent.addView(view, params);
      }
    }
    // LENGTH_LONG is the only length the app uses
    view.postDelayed(new Runnable() {
      @Override public void run() {
        parent.removeView(view);
      }
    }, LONG_DURATION_MS);
  }
}
