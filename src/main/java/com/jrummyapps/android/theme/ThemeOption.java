/*
 * Defines a fixed set of palettes and records the chosen one by name in the default
 * SharedPreferences under theme_palette. Selection works by name only: getThemes builds fresh
 * instances on each call, and getSelected returns the one whose name matches the stored value.
 * Every read and write goes through AppContext's context, which must be available before any of
 * these methods run.
 */
package com.jrummyapps.android.theme;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.jrummyapps.android.app.AppContext;

import java.util.ArrayList;

/**
 * One colour palette of the app: a primary and an accent colour on a light or dark base theme.
 * The chosen palette's name is kept in the default shared preferences.
 */
public class ThemeOption {

  private static final String DEFAULT_NAME = "Material";
  private static final String KEY = "theme_palette";

  public final String name;
  public final int primaryColor;
  public final int accentColor;
  public final boolean dark;

  public ThemeOption(String name, int primaryColor, int accentColor, boolean dark) {
    this.name = name;
    this.primaryColor = primaryColor;
    this.accentColor = accentColor;
    this.dark = dark;
  }

  public static ThemeOption createDefault() {
    return new ThemeOption(DEFAULT_NAME, 0xFF3F51B5, 0xFFFF4081, false);
  }

  /** The palettes offered to the user, the default first. */
  public static ArrayList<ThemeOption> getThemes() {
    ArrayList<ThemeOption> themes = new ArrayList<>();
    themes.add(createDefault());
    themes.add(new ThemeOption("Teal", 0xFF009688, 0xFFFFC107, false));
    themes.add(new ThemeOption("Red", 0xFFF44336, 0xFF448AFF, false));
    themes.add(new ThemeOption("Light", 0xFFF5F5F5, 0xFF2196F3, false));
    themes.add(new ThemeOption("Dark", 0xFF212121, 0xFF00BCD4, true));
    return themes;
  }

  /** The selected palette; the default when the selected name is no longer offered. */
  public static ThemeOption getSelected() {
    // Each isSelected call reads preferences again, once per palette.
    for (ThemeOption theme : getThemes()) {
      if (theme.isSelected()) {
        return theme;
      }
    }
    return createDefault();
  }

  public boolean isSelected() {
    // An unset key reads as DEFAULT_NAME, so the default palette counts as selected when nothing
    // is stored.
    return name.equals(prefs().getString(KEY, DEFAULT_NAME));
  }

  public void select() {
    // apply updates the in-memory preferences at once and writes to disk in the background, so an
    // isSelected call right after this sees the new name.
    prefs().edit().putString(KEY, name).apply();
  }

  private static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
  }
}
