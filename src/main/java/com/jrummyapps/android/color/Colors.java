/*
 * Colour helpers: a default colour taken from the selected palette, and a contrasting shade made
 * by changing only the HSV value.
 */
package com.jrummyapps.android.color;

import android.graphics.Color;

import com.jrummyapps.android.colorscheme.ColorScheme;

public final class Colors {

  private Colors() {
  }

  /** The colour used where no other is given: the palette's toolbar colour. */
  public static int getDefaultColor() {
    return ColorScheme.getToolbarColor();
  }

  /** A shade of the colour that stands apart from it: darker for light colours, lighter for dark. */
  public static int shiftColor(int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    // Example: value 0.6 becomes 0.48 (darker); value 0.2 becomes 0.2 × 1.25 + 0.1 = 0.35
    // (lighter). Hue, saturation and alpha are kept.
    hsv[2] = hsv[2] > 0.5f ? hsv[2] * 0.8f : Math.min(1f, hsv[2] * 1.25f + 0.1f);
    return Color.HSVToColor(Color.alpha(color), hsv);
  }
}
