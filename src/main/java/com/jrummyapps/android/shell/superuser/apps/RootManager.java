/*
 * Lists superuser management apps as pairs of a label and a package name. Several constants share
 * the label "Superuser", and EMBEDED_SUPERUSER and PRIVACY_GUARD share one package name. Neither
 * field alone therefore identifies a constant; values() returns them in declaration order.
 */
package com.jrummyapps.android.shell.superuser.apps;

/**
 * Apps that manage superuser access. {@link com.jrummyapps.android.shell.superuser.check.RootCheck}
 * reports the first one installed; the two in Settings are told apart by the su version string.
 */
public enum RootManager {
  SUPERSU("SuperSU", "eu.dev25.supersu"),
  MAGISK("Magisk Manager", "com.topjohnwu.magisk"),
  SUPERUSER("Superuser", "com.koushikdutta.superuser"),
  PHH_SUPERUSER("Superuser", "me.phh.superuser"),
  NOSHUFOU_SUPERUSER("Superuser", "com.noshufou.android.su"),
  KINGROOT("KingRoot", "com.kingroot.kinguser"),
  KINGO_SUPERUSER("Kingo SuperUser", "com.kingouser.com"),
  EMBEDED_SUPERUSER("Superuser", "com.android.settings"),
  PRIVACY_GUARD("Privacy Guard", "com.android.settings");

  public final String label;
  public final String packageName;

  RootManager(String label, String packageName) {
    this.label = label;
    this.packageName = packageName;
  }
}
