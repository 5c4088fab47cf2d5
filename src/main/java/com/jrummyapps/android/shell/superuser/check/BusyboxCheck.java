/*
 * Collects one snapshot of the BusyBox install and pairs it with a launch intent for the first
 * installed SuperuserApp. The snapshot records whether BusyBox exists, its version without a
 * leading "v", and its applet list. When no such app can be launched, the intent points at a store
 * listing instead. getInstance caches the first create() result behind double-checked locking,
 * while create() probes again every time and returns a new object. The snapshot is Parcelable, and
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.jrummyapps.android.shell.superuser.check;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.app.AppContext;
import com.jrummyapps.android.shell.superuser.apps.SuperuserApp;
import com.jrummyapps.android.shell.tools.BusyBox;

import java.util.List;

public class BusyboxCheck implements Parcelable {

  /**
   * volatile, so a thread that sees a non-null instance outside the lock also sees its fully built
   * fields.
   */
  private static volatile BusyboxCheck instance;

  public final BusyBox busybox;
  public final String version;
  public final String[] applets;
  public final PackageInfo packageInfo;
  public final Intent launchIntent;
  /**
   * Result of BusyBox.exists(); when false, version and applets stay null.
   */
  public final boolean exists;

  public static BusyboxCheck getInstance() {
    if (instance == null) {
      synchronized (BusyboxCheck.class) {
        if (instance == null) {
          instance = create();
        }
      }
    }
    return instance;
  }

  public static BusyboxCheck create() {
    BusyBox busybox = BusyBox.getInstance();
    boolean exists = busybox.exists();
    String version = null;
    String[] applets = null;

    if (exists) {
      version = busybox.getVersion();
      // A null version from an existing install becomes an empty string, so version is null only
      // when BusyBox is absent; for example "v1.29.3" is stored as "1.29.3".
      if (version == null) version = "";
      else if (version.startsWith("v")) version = version.substring(1);
      List<String> commands = busybox.listCommands();
      applets = commands.toArray(new String[commands.size()]);
    }

    PackageManager pm = AppContext.getContext().getPackageManager();
    PackageInfo packageInfo = null;
    Intent launchIntent = null;

    // Entries are tried in enum order and the first installed one wins; packageInfo is only
    // assigned when getPackageInfo returns, so a failed lookup leaves it null for the next entry.
    for (SuperuserApp app : SuperuserApp.values()) {
      try {
        packageInfo = pm.getPackageInfo(app.packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
        // A missing main package falls back to the alternate name, but only if the entry has one.
        if (app.altPackageName != null) {
          try {
            packageInfo = pm.getPackageInfo(app.altPackageName, 0);
          } catch (PackageManager.NameNotFoundException ignored) {
          }
        }
      }
      if (packageInfo != null) {
        // This can be null when the app has no launchable activity; the loop still stops here, and
        // the fallback below then replaces the intent.
        launchIntent = pm.getLaunchIntentForPackage(packageInfo.packageName);
        break;
      }
    }

    // When no app was found, or the found app cannot be launched, a store listing is used instead.
    // If the store app is installed, packageInfo becomes its info and a market: URI is used;
    // otherwise packageInfo keeps its earlier value and a web URI is used.
    if (packageInfo == null || launchIntent == null) {
      String pkg = SuperuserApp.JRUMMY_APPS.packageName;
      try {
        packageInfo = pm.getPackageInfo("com.android.vending", 0);
        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
      } catch (PackageManager.NameNotFoundException ignored) {
        launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
      }
      // The flags keep the opened listing out of the history stack and mark it to be cleared when
      // the caller's task is reset.
      launchIntent.addFlags(
              Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
      );
    }

    return new BusyboxCheck(busybox, version, applets, packageInfo, launchIntent, exists);
  }

  private BusyboxCheck(BusyBox busybox, String version, String[] applets,
                       PackageInfo packageInfo, Intent launchIntent, boolean exists) {
    this.busybox = busybox;
    this.version = version;
    this.applets = applets;
    this.packageInfo = packageInfo;
    this.launchIntent = launchIntent;
    this.exists = exists;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written in the same order the Parcel constructor reads them, and exists is stored
    // as a single byte.
    dest.writeParcelable(this.busybox, 0);
    dest.writeString(this.version);
    dest.writeStringArray(this.applets);
    dest.writeParcelable(this.packageInfo, 0);
    dest.writeParcelable(this.launchIntent, 0);
    dest.writeByte(this.exists ? (byte) 1 : (byte) 0);
  }

  protected BusyboxCheck(Parcel in) {
    this.busybox = in.readParcelable(BusyBox.class.getClassLoader());
    this.version = in.readString();
    this.applets = in.createStringArray();
    this.packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
    this.launchIntent = in.readParcelable(Intent.class.getClassLoader());
    this.exists = in.readByte() != 0;
  }

  public static final Creator<BusyboxCheck> CREATOR = new Creator<BusyboxCheck>() {
    @Override
    public BusyboxCheck createFromParcel(Parcel source) {
      return new BusyboxCheck(source);
    }

    @Override
    public BusyboxCheck[] newArray(int size) {
      return new BusyboxCheck[size];
    }
  };
}
