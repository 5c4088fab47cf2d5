/*
 * Maps the selected palette to one of three style resources and decides whether views need
 * tinting; both read the selection from preferences on each call.
 */
package com.jrummyapps.android.theme;

import com.jrummyapps.android.R;

import util.ColorUtil;

/** The activity theme and view tinting that follow the selected {@link ThemeOption}. */
public final class ThemeUtils {

  private ThemeUtils() {
  }

  public static int getThemeResId() {
    ThemeOption palette = ThemeOption.getSelected();
    if (palette.dark) {
      return R.style.Theme_Palette_Dark;
    }
    // A light primary colour takes the light action bar, whose title and icons are dark.
    return ColorUtil.isDark(palette.primaryColor, 0.75) ? R.style.Theme_Palette_Light
        : R.style.Theme_Palette_Light_LightActionBar;
  }

  /** Views need tinting only when the palette differs from the colours of the default theme. */
  public static boolean shouldTintViews() {
    // Compares names only, so any palette other than the default returns true.
    return !ThemeOption.getSelected().name.equals(ThemeOption.createDefault().name);
  }
}
