/*
 * Looks up this app's own PackageInfo through the package manager, with no extra flags, using
 * AppContext's context.
 */
package com.jrummyapps.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jrummyapps.android.app.AppContext;

public final class AppInfo {

  private AppInfo() {
  }

  /** The package info of this app. */
  public static PackageInfo getPackageInfo() {
    Context context = AppContext.getContext();
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      // A missing own package is treated as a broken state and rethrown unchecked instead of being
      // passed on as a checked exception.
      throw new IllegalStateException(e);
    }
  }
}
