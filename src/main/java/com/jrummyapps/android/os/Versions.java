/*
 * Reports whether the running API level is Lollipop or newer, reading Build.VERSION.SDK_INT on
 * every call.
 */
package com.jrummyapps.android.os;

import android.os.Build;

public final class Versions {

  private Versions() {
  }

  /** Vector drawables are native from Lollipop on. */
  public static boolean supportsVectorDrawables() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }
}
