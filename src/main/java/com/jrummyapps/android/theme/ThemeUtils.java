package com.jrummyapps.android.theme;

import com.jrummyapps.android.R;

/** The activity theme and view tinting that follow the selected {@link ThemeOption}. */
public final class ThemeUtils {

  private ThemeUtils() {
  }

  public static int getThemeResId() {
    return ThemeOption.getSelected().dark ? R.style.Theme_Palette_Dark : R.style.Theme_Palette_Light;
  }

  /** Views need tinting only when the palette differs from the colours of the default theme. */
  public static boolean shouldTintViews() {
    return !ThemeOption.getSelected().name.equals(ThemeOption.createDefault().name);
  }
}
