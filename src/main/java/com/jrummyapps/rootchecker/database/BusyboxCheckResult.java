/*
 * Holds one BusyBox check as immutable values: the device's build fields, the time the row was
 * made and what the check found about the binary. One constructor takes these from a BusyboxCheck
 * and the system build fields. The other sets every field from given values and reads nothing from
 * the device.
 */
package com.jrummyapps.rootchecker.database;

import android.os.Build;

import com.jrummyapps.android.io.permissions.FilePermission;
import com.jrummyapps.android.shell.superuser.check.BusyboxCheck;

/**
 * One row of the BusyBox check history (lorderia.BusyboxCheckHistory).
 */
public class BusyboxCheckResult {

  public final String device;
  public final String model;
  public final int sdk;
  public final String build;
  public final long timestamp;
  public final boolean isInstalled;
  public final String binaryPath;
  public final long binaryTimestamp;
  public final String binaryVersion;
  public final String binaryPermissions;

  public BusyboxCheckResult(BusyboxCheck check) {
    // Permissions are read only when the binary exists and are null otherwise.
    FilePermission permission = check.exists ? check.busybox.getPermission() : null;
    this.device = Build.DEVICE;
    this.model = Build.MODEL;
    this.sdk = Build.VERSION.SDK_INT;
    this.build = Build.DISPLAY;
    // The time this object is built, not a time taken from the check.
    this.timestamp = System.currentTimeMillis();
    this.isInstalled = check.exists;
    // A null path and a timestamp of 0 mark a missing binary, so readers must check isInstalled
    // rather than expect a file.
    this.binaryPath = check.exists ? check.busybox.path : null;
    this.binaryTimestamp = check.exists ? check.busybox.lastModified() : 0;
    // Copied as the check gives it, whether or not the binary exists.
    this.binaryVersion = check.version;
    this.binaryPermissions = permission == null ? null : permission.symbolic;
  }

  public BusyboxCheckResult(String device, String model, int sdk, String build, long timestamp,
                            boolean isInstalled, String binaryPath, long binaryTimestamp,
                            String binaryVersion, String binaryPermissions) {
    this.device = device;
    this.model = model;
    this.sdk = sdk;
    this.build = build;
    this.timestamp = timestamp;
    this.isInstalled = isInstalled;
    this.binaryPath = binaryPath;
    this.binaryTimestamp = binaryTimestamp;
    this.binaryVersion = binaryVersion;
    this.binaryPermissions = binaryPermissions;
  }
}
