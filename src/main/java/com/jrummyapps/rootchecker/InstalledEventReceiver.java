/*
 * Builds the pending broadcast that carries an app's display name and package name. When that
 * broadcast arrives, the receiver asks the package manager for the package and logs one of two
 * analytics events with both values.
 */
package com.jrummyapps.rootchecker;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import analytics.Analytics;

/**
 * Fired by the alarm that the root apps list sets when a featured app is opened: logs whether that
 * app has been installed since.
 */
public class InstalledEventReceiver extends BroadcastReceiver {

  private static final String EXTRA_NAME = "name";
  private static final String EXTRA_PACKAGE_NAME = "pname";

  /**
   * One pending intent per package, so alarms for different apps do not replace each other.
   */
  public static PendingIntent createPendingIntent(Context context, String name, String packageName) {
    Intent intent = new Intent(context, InstalledEventReceiver.class)
        .putExtra(EXTRA_NAME, name)
        .putExtra(EXTRA_PACKAGE_NAME, packageName);
    // The package name's hash is the request code. Intents for the same package therefore share
    // one pending intent, whose extras FLAG_UPDATE_CURRENT replaces.
    return PendingIntent.getBroadcast(context, packageName.hashCode(), intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  @Override public void onReceive(Context context, Intent intent) {
    String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
    boolean installed;
    try {
      // getPackageInfo throws NameNotFoundException when no such package is installed, which is
      // how absence is detected; the returned info itself is not used.
      context.getPackageManager().getPackageInfo(packageName, 0);
      installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      installed = false;
    }
    Analytics.newEvent(installed ? "installed featured app" : "featured app not installed")
        .putString("name", intent.getStringExtra(EXTRA_NAME))
        .putString("pname", packageName)
        .log();
  }
}
