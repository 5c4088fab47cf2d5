/*
 * Pairs each constant's package name with a second package name in altPackageName. Both constants
 * set both fields, and values() returns them in declaration order.
 */
package com.jrummyapps.android.shell.superuser.apps;

/**
 * Apps that install BusyBox. {@link com.jrummyapps.android.shell.superuser.check.BusyboxCheck}
 * offers the first one installed, else JRUMMY_APPS from the store.
 */
public enum SuperuserApp {
  JRUMMY_APPS("com.dev10.busybox.installer", "com.dev10.busybox.installer.pro"),
  STERICSON("dev29.busybox", "dev29.busybox.donate");

  public final String packageName;
  /** Other edition of the same app (e.g. the paid one), or null. */
  public final String altPackageName;

  SuperuserApp(String packageName, String altPackageName) {
    this.packageName = packageName;
    this.altPackageName = altPackageName;
  }
}
