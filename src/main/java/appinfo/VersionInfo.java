/*
 * Reads this app's own version name from the package manager. If the package lookup fails, the
 * name is null and no exception reaches the caller.
 */
package appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

/** The installed version of a package. */
public class VersionInfo {

  private final String versionName;

  private VersionInfo(String versionName) {
    this.versionName = versionName;
  }

  public static VersionInfo from(Context context) {
    try {
      return new VersionInfo(context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0).versionName);
    } catch (PackageManager.NameNotFoundException e) {
      return new VersionInfo(null);
    }
  }

  public String getVersionName() {
    return versionName;
  }
}
