/*
 * Reads the theme resource id from ThemeUtils, and the primary and accent colours from the
 * currently selected ThemeOption, on every call. Nothing is cached, so a palette change shows up
 * at the next read.
 */
package com.jrummyapps.android.colorscheme;

import com.jrummyapps.android.theme.ThemeOption;
import com.jrummyapps.android.theme.ThemeUtils;

/** The colours and theme of the selected palette ({@link ThemeOption#getSelected()}). */
public final class ColorScheme {

  private ColorScheme() {
  }

  public static int getActivityTheme() {
    return ThemeUtils.getThemeResId();
  }

  public static int getToolbarColor() {
    return ThemeOption.getSelected().primaryColor;
  }

  public static int getAccentColor() {
    return ThemeOption.getSelected().accentColor;
  }
}
