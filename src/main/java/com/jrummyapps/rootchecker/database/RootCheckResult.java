/*
 * Holds one root check as immutable values. These are the device build fields, the check's end
 * time, the access result, the id output and the su binary's details, followed by the superuser
 * app, the SELinux state and the run time. The first constructor reads them from a RootCheck plus
 * the SELinux enforce file. The second copies given values and touches nothing on the device.
 */
package com.jrummyapps.rootchecker.database;

import android.os.Build;

import com.jrummyapps.android.shell.superuser.check.RootCheck;
import com.jrummyapps.android.shell.superuser.check.SuCheck;

import java.io.File;

import storage.FileUtils;

/**
 * One row of the root check history (lorderia.RootCheckHistory).
 */
public class RootCheckResult {

  public final String device;
  public final String model;
  public final int sdk;
  public final String build;
  public final long timestamp;
  public final boolean accessGranted;
  /** Output of "id" in the root shell. */
  public final String stdout;
  public final String binaryPath;
  public final long binaryTimestamp;
  public final String binaryVersion;
  public final String binaryPermissions;
  /** Package name of the superuser app found, or null. */
  public final String superuserApp;
  /** SELinux enforcing. */
  public final boolean selinux;
  /** Duration of the check in milliseconds. */
  public final long runtime;

  public RootCheckResult(RootCheck rootCheck) {
    // All su binary details come from the check's SuCheck; a missing binary gives a null path and
    // a timestamp of 0.
    SuCheck su = rootCheck.suCheck;
    this.device = Build.DEVICE;
    this.model = Build.MODEL;
    this.sdk = Build.VERSION.SDK_INT;
    this.build = Build.DISPLAY;
    // The check's end time, so the stored time matches the check rather than the moment this
    // object was built.
    this.timestamp = rootCheck.endTime;
    this.accessGranted = rootCheck.isRoot;
    this.stdout = rootCheck.idOutput;
    this.binaryPath = su.binary == null ? null : su.binary.path;
    this.binaryTimestamp = su.binary == null ? 0 : su.binary.lastModified();
    this.binaryVersion = su.version;
    // A null permission leaves binaryPermissions null.
    this.binaryPermissions = su.permission == null ? null : su.permission.symbolic;
    // When no superuser app was found, the package is null.
    this.superuserApp = rootCheck.manager == null ? null : rootCheck.manager.packageName;
    // This read runs while the object is built, so it records the SELinux state at construction,
    // not a state captured by the check.
    String enforce = FileUtils.readString(new File("/sys/fs/selinux/enforce"));
    // The file holds 0 or 1; trim drops any surrounding whitespace, and a null result counts as
    // not enforcing.
    this.selinux = enforce != null && enforce.trim().equals("1");
    this.runtime = rootCheck.getDuration();
  }

  public RootCheckResult(String device, String model, int sdk, String build, long timestamp,
                         boolean accessGranted, String stdout, String binaryPath, long binaryTimestamp,
                         String binaryVersion, String binaryPermissions, String superuserApp,
                         boolean selinux, long runtime) {
    this.device = device;
    this.model = model;
    this.sdk = sdk;
    this.build = build;
    this.timestamp = timestamp;
    this.accessGranted = accessGranted;
    this.stdout = stdout;
    this.binaryPath = binaryPath;
    this.binaryTimestamp = binaryTimestamp;
    this.binaryVersion = binaryVersion;
    this.binaryPermissions = binaryPermissions;
    this.superuserApp = superuserApp;
    this.selinux = selinux;
    this.runtime = runtime;
  }
}
