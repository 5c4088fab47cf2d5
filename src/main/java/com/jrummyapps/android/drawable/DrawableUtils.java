/*
 * Picks a resource id by the running API level. For example, getForSdk(21, a, b) returns a on API
 * 21 and above and b below it.
 */
package com.jrummyapps.android.drawable;

import android.os.Build;

public final class DrawableUtils {

  private DrawableUtils() {
  }

  /** The first drawable from API level sdk on, the second on older versions. */
  public static int getForSdk(int sdk, int resId, int olderResId) {
    return Build.VERSION.SDK_INT >= sdk ? resId : olderResId;
  }
}
