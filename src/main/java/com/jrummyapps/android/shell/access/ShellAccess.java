/*
 * Reads the ro.debuggable system property through SystemProperties, treating an unset property as
 * false.
 */
package com.jrummyapps.android.shell.access;

import system.version.SystemProperties;

/**
 * Whether the device's debug shell (adb) is accessible with elevated rights.
 */
public final class ShellAccess {

  private ShellAccess() {
  }

  public static final class AccessState {
    /** True on debuggable builds (ro.debuggable=1), where adb can run as root. */
    public static boolean isAccessible() {
      return SystemProperties.getBoolean("ro.debuggable", false);
    }
  }
}
