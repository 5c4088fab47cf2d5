package com.jrummyapps.android.widget.cpb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning circle shown while a result loads: the platform's indeterminate circular progress
 * bar.
 */
public class CircularProgressBar extends ProgressBar {

  public CircularProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    setIndeterminate(true);
  }
}
