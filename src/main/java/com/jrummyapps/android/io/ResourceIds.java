/*
 * Holds string resource ids as plain static fields. Each field has the same name and value as the
 * R.string entry it copies, so callers can reach them through this one class.
 */
package com.jrummyapps.android.io;

import com.jrummyapps.android.R;

/**
 * Resource ids the io and shell classes hand out.
 */
public final class ResourceIds {

  private ResourceIds() {
  }

  /** The texts of the root states ({@code RootCheck.RootState}). */
  public static final class StringIds {
    /**
     * One text for the unrooted state and five for the rooted variants: granted, denied, disabled,
     * adb only and apps only.
     */
    public static final int root_check__not_rooted = R.string.root_check__not_rooted;
    public static final int root_check__rooted_and_granted = R.string.root_check__rooted_and_granted;
    public static final int root_check__rooted_and_denied = R.string.root_check__rooted_and_denied;
    public static final int root_check__rooted_and_disabled = R.string.root_check__rooted_and_disabled;
    public static final int root_check__rooted_only_adb = R.string.root_check__rooted_only_adb;
    public static final int root_check__rooted_only_apps = R.string.root_check__rooted_only_apps;
  }
}
