/*
 * Re-exports two layout ids from the library's R class as constants, so callers can reach them
 * through this class.
 */
package com.jrummyapps.android.res;

import com.jrummyapps.android.R;

/** Layout resource ids of the library's screens. */
public final class LayoutIds {

  public static final int activity_color_palette_chooser = R.layout.activity_color_palette_chooser;
  public static final int activity_open_source_libraries = R.layout.activity_open_source_libraries;

  private LayoutIds() {
  }
}
