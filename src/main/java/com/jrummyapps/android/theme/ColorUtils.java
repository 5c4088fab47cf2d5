/*
 * Holds static helpers that map a ThemeOption to colours; the card colour depends on the dark flag
 * alone, not on the primary or accent colour.
 */
package com.jrummyapps.android.theme;

import android.graphics.Color;

/** Colours derived from a palette. */
public final class ColorUtils {

  private ColorUtils() {
  }

  /** Cards are white on a light palette and dark grey on a dark one. */
  public static int getCardBackgroundColor(ThemeOption scheme) {
    return scheme.dark ? 0xFF424242 : Color.WHITE;
  }
}
