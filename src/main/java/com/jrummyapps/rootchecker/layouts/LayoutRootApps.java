/*
 * Builds the root apps screen from two lists: a curated list parsed from a raw JSON resource, and
 * installed packages that request the superuser permission. Both lists are fields marked
 * InstanceState, restored from the Bundle in the constructor and written back in saveState through
 * StateSaver, which is why RootAppInfo is Parcelable. The constructor inflates the layout, sets
 * the pinned section background colour, then starts LoadRootAppsTask with this layout. Instances
 * are created through the factory returned by createFactory.
 */
package com.jrummyapps.rootchecker.layouts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jrummyapps.android.app.InstanceState;
import com.jrummyapps.android.app.StateSaver;
import com.jrummyapps.android.util.IntentUtils;
import com.jrummyapps.android.util.ResourceUtils;
import com.jrummyapps.android.widget.astickyheader.PinnedSectionListView;
import com.jrummyapps.android.widget.astickyheader.SimpleSectionedListAdapter;
import com.jrummyapps.rootchecker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayoutRootApps extends com.jrummyapps.android.layout.BaseLayout {

  @InstanceState
  List<RootAppInfo> rootApps;
  @InstanceState
  List<RootAppInfo> installedApps;

  PinnedSectionListView listView;
  SimpleSectionedListAdapter adapter;


  public LayoutRootApps(Activity activity, LayoutInflater inflater, ViewGroup parent, Bundle data) {
    super(activity, inflater, parent, R.layout.layout_root_apps);
    // Fills rootApps and installedApps from the saved bundle before the loading task is started.
    StateSaver.restore(data, this, LayoutRootApps.class);
    listView = (PinnedSectionListView) findView(android.R.id.list);
    listView.setPinnedBackgroundColor(com.jrummyapps.android.colorscheme.ColorScheme.getBackgroundColor(getActivity()));
    // THREAD_POOL_EXECUTOR lets this task run in parallel instead of queueing behind other
    // AsyncTasks on the default serial executor.
    new LoadRootAppsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Override
  public void saveState(Bundle data) {
    super.saveState(data);
    StateSaver.save(data, this, LayoutRootApps.class);
  }

  /**
   * Each JSON object must have all six string keys. Any failure, such as a read error, malformed
   * JSON or a missing key, is swallowed, and the list keeps only the entries parsed before it; for
   * example, if the third object lacks "icon", two entries are returned.
   */
  final List<RootAppInfo> loadRootAppsFromJson() {
    List<RootAppInfo> rootAppInfoList = new ArrayList<>();
    try {
      String s = ResourceUtils.readRawResource(getResources(), R.raw.rootapps);
      JSONArray json = new JSONArray(s);
      for (int i = 0, len = json.length(); i < len; i++) {
        JSONObject object = json.getJSONObject(i);
        String appName = object.getString("app_name");
        String description = object.getString("description");
        String publisher = object.getString("publisher");
        String url = object.getString("url");
        String icon = object.getString("icon");
        String pname = object.getString("pname");
        // The object's url becomes the intent used to open that entry.
        Intent intent = IntentUtils.forUrl(url);
        rootAppInfoList.add(new RootAppInfo(appName, description, publisher, intent, icon, pname));
      }
    } catch (Exception ignored) {
    }
    return rootAppInfoList;
  }

  /**
   * Scans every installed package with its requested permissions and keeps those requesting
   * ACCESS_SUPERUSER, leaving out this app itself. The result is sorted with
   * RootAppInfoComparator.
   */
  final List<RootAppInfo> findInstalledRootApps() {
    List<RootAppInfo> rootAppInfoList = new ArrayList<>();

    final PackageManager packageManager = getPackageManager();
    for (PackageInfo packageInfo : packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
      // Packages that request no permissions have a null array here, not an empty one.
      if (packageInfo.requestedPermissions == null) {
        continue;
      }
      for (String permission : packageInfo.requestedPermissions) {
        if (permission.equals("android.permission.ACCESS_SUPERUSER")) {
          if (packageInfo.packageName.equals(getPackageName())) {
            continue;
          }

          String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
          String packageName = packageInfo.packageName;
          // Falls back to the version code when versionName is null; for example, code 42 is
          // formatted into version_s as "42".
          String versionName = getString(R.string.version_s, packageInfo.versionName == null ? String.valueOf(packageInfo.versionCode) : packageInfo.versionName);
          // This is null for packages without a launcher activity, so the stored intent may be
          // null.
          Intent intent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
          // The icon string carries the package name under a "packagename:" prefix instead of a
          // value taken from JSON.
          String icon = "packagename:" + packageInfo.packageName;
          String pname = packageInfo.packageName;

          // On this path the description slot holds the package name and the publisher slot holds
          // the version text.
          rootAppInfoList.add(new RootAppInfo(appName, packageName, versionName, intent, icon, pname));
        }
      }
    }
    Collections.sort(rootAppInfoList, new RootAppInfoComparator(this));

    return rootAppInfoList;
  }

  public static RootAppsLayoutFactory createFactory() {
    return new RootAppsLayoutFactory();
  }

  /**
   * Data for one list row from either source; it is Parcelable so both lists can be stored in the
   * instance-state bundle.
   */
  public static class RootAppInfo implements Parcelable {

    public final String appName;
    public final String description;
    public final String publisher;
    public final Intent intent;
    public final String icon;
    public final String packageName;

    public RootAppInfo(String appName, String description, String publisher, Intent intent, String icon, String packageName) {
      this.appName = appName;
      this.description = description;
      this.publisher = publisher;
      this.intent = intent;
      this.icon = icon;
      this.packageName = packageName;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the intent is read with Intent's
     * class loader and may come back null, as it can be written null.
     */
    RootAppInfo(Parcel in) {
      this.appName = in.readString();
      this.description = in.readString();
      this.publisher = in.readString();
      this.intent = in.readParcelable(Intent.class.getClassLoader());
      this.icon = in.readString();
      this.packageName = in.readString();
    }

    public int describeContents() {
      return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.appName);
      dest.writeString(this.description);
      dest.writeString(this.publisher);
      dest.writeParcelable(this.intent, flags);
      dest.writeString(this.icon);
      dest.writeString(this.packageName);
    }

    public static final Creator<RootAppInfo> CREATOR = new Creator<RootAppInfo>() {
      public RootAppInfo createFromParcel(Parcel source) {
        return new RootAppInfo(source);
      }

      public RootAppInfo[] newArray(int size) {
        return new RootAppInfo[size];
      }
    };
  }
}
