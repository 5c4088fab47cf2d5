/*
 * Static helper that reads the isRoot flag of the shared RootCheck instance; it is never
 * instantiated.
 */
package lib.android.core.root;

import com.jrummyapps.android.shell.superuser.check.RootCheck;

public final class RootUtils {

  private RootUtils() {
  }

  /** Whether this app has root access, from the shared root check (run on first use). */
  public static boolean isRooted() {
    return RootCheck.getInstance().isRoot;
  }
}
