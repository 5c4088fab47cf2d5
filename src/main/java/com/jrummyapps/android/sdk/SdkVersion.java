/*
 * Each constant holds an API level. select chooses between two values, often resource ids, by
 * comparing that level with the device's SDK_INT.
 */
package com.jrummyapps.android.sdk;

import android.os.Build;

/** Android API levels the app picks resources by. */
public enum SdkVersion {
  LOLLIPOP(Build.VERSION_CODES.LOLLIPOP);

  public final int apiLevel;

  SdkVersion(int apiLevel) {
    this.apiLevel = apiLevel;
  }

  /** atLeast on this API level or newer, older below it. */
  public int select(int atLeast, int older) {
    // Example: on API 21, LOLLIPOP.select(a, b) returns a; on API 19 it returns b.
    return Build.VERSION.SDK_INT >= apiLevel ? atLeast : older;
  }
}
