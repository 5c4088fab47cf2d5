/*
 * Finds apps that hold or request root on the device and reports package lists to a remote
 * service. getInstalledRootApps drives the main path: getRootPackages unions the packages named in
 * several root managers' databases and config files plus the app-ops file, but only when SuCheck
 * finds su. isRootApp then combines that set with the superuser permission and a downloaded list
 * of known packages. The root-package readers catch their failures and return what they collected,
 * reporting most errors to Crashlytics only when IvoryManager.hasPerformanceConsent() is true. The
 * upload methods keep the last sent set in Preferences and post only names not sent before.
 */
package app.consent;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.jrummyapps.android.app.AppContext;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jrummyapps.android.io.files.LocalFile;
import com.jrummyapps.android.shell.superuser.apps.RootManager;
import com.jrummyapps.android.shell.superuser.check.SuCheck;
import com.jrummyapps.rootchecker.R;
import com.jrummyapps.rootchecker.models.RootAppInfo;

import com.jrummyapps.android.shell.superuser.sqlite.SQLiteDB;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import prefs.Preferences;
import remote.RootAppsSource;
import storage.FileUtils;
import utils.ArrayUtils;
import util.DebugLog;
import utils.Http;
import utils.IntentUtils;
import utils.IoUtils;

public class RootAppScanner {

    /**
     * These names are dropped by all four su-source readers: this app's own package and generic
     * labels that are not packages. The initializer calls AppContext.getContext() when the class
     * loads, so AppContext must hold a context before this class is first touched.
     */
    private static final String[] excludedPackages = {
            AppContext.getContext().getPackageName(), "ADB shell [UID]", "ADB shell", "default"
    };

    /**
     * Entries ending in a dot match as prefixes and the rest only as exact names. So "android"
     * rejects just that package, while "com.google." rejects everything under it. These are
     * consulted only in isRootApp's rootPackages branch.
     */
    private static final String[] systemPrefixes = {
            "android",
            "com.facebook.katana",
            "com.google.",
            "android.process.",
            "android.sys.",
            "com.android.",
            "com.htc.",
            "com.sec.",
            "com.samsung.",
            "com.lge.",
    };

    /**
     * getRootPackages posts this on the default EventBus, and packages is the very TreeSet that
     * method returns.
     */
    public static final class RootPackagesEvent {

        public final Set<String> packages;

        public RootPackagesEvent(Set<String> packages) {
            this.packages = packages;
        }
    }

    @WorkerThread
    public static ArrayList<RootAppInfo> fetchKnownRootApps() {
        final ArrayList<RootAppInfo> rootApps = new ArrayList<>();
        // A parse error or missing key in any element ends the loop, so the list keeps the entries
        // read before the failure. A failure in getJson or in the outer array yields an empty
        // list.
        try {
            final String data = RootAppsSource.getJson();
            JSONArray rootAppsJson = new JSONArray(data);
            for (int i = 0, len = rootAppsJson.length(); i < len; i++) {
                JSONObject app = rootAppsJson.getJSONObject(i);
                String name = app.getString("app_name");
                String description = app.getString("description");
                String publisher = app.getString("publisher");
                String url = app.getString("url");
                String icon = app.getString("icon");
                String pkgName = app.getString("pname");

                // Catalogue entries open their url through IntentUtils.forUrl rather than
                // launching an installed package.
                Intent launchIntent = IntentUtils.forUrl(url);
                rootApps.add(new RootAppInfo(name, description, publisher, launchIntent, icon, pkgName, false));
            }
        } catch (Exception e) {
            if (IvoryManager.hasPerformanceConsent()) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return rootApps;

    }

    @WorkerThread
    public static Set<String> getAppOpsSuPackages() {
        Set<String> packages = new TreeSet<>();

        try {
            // This is a reflection probe only; the method is never invoked. If AppOpsManager lacks
            // it, the app-ops file is not read and the result is empty.
            AppOpsManager.class.getDeclaredMethod("getPrivacyGuardSettingForPackage", int.class, String.class);
        } catch (NoSuchMethodException e) {
            // no privacy guard support on this ROM
            return packages;
        }

        try {
            File appopsFile = new File("/data/system/appops.xml");
            // A missing file or a null read leaves the set empty. XML errors thrown by
            // addAppOpsSuPackages land in the catch below.
            if (appopsFile.exists()) {
                String appopsXml = FileUtils.readString(appopsFile);
                if (appopsXml != null) {
                    addAppOpsSuPackages(appopsXml, packages);
                }
            }
        } catch (Exception e) {
            if (IvoryManager.hasPerformanceConsent()) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return packages;
    }

    /**
     * Adds the packages that the app-ops XML text gives an SU op, leaving out the excluded names.
     */
    static void addAppOpsSuPackages(String appopsXml, Set<String> packages) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        InputSource is = new InputSource(new StringReader(appopsXml));
        // Malformed XML makes parse throw, and the exception propagates to the caller.
        Document document = db.parse(is);

        NodeList pkgNodes = document.getElementsByTagName("pkg");
        for (int i = 0; i < pkgNodes.getLength(); i++) {
            Node pkgNode = pkgNodes.item(i);
            if (pkgNode.getNodeType() == Node.ELEMENT_NODE) {
                Element pkgElement = (Element) pkgNode;
                String packageName = pkgElement.getAttribute("n");

                // getElementsByTagName searches all descendants, so uid and op elements are found
                // at any depth under their parent. For example, <pkg n="a.b"><uid><op
                // ns="SU"/></uid></pkg> adds a.b, while an op without ns="SU" adds nothing.
                NodeList uidNodes = pkgElement.getElementsByTagName("uid");
                for (int i2 = 0; i2 < uidNodes.getLength(); i2++) {
                    Node uidNode = uidNodes.item(i2);
                    if (uidNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element uidElement = (Element) uidNode;

                        NodeList opNodes = uidElement.getElementsByTagName("op");
                        for (int i3 = 0; i3 < opNodes.getLength(); i3++) {
                            Node opNode = opNodes.item(i3);
                            if (opNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element opElement = (Element) opNode;
                                if (TextUtils.equals(opElement.getAttribute("ns"), "SU")) {
                                    if (!ArrayUtils.contains(excludedPackages, packageName)) {
                                        // A package with several SU ops is still added once,
                                        // because Set.add ignores repeats.
                                        packages.add(packageName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @WorkerThread
    public static Set<String> getRootPackages() {
        Set<String> packages = new TreeSet<>();
        final SuCheck suCheck = SuCheck.create();
        // Only when su is present are the four sources read and the event posted; otherwise an
        // empty set is returned and no event fires. The TreeSet keeps the names sorted and merges
        // duplicates across sources.
        if (suCheck.exists) {
            packages.addAll(getSupersuPackages());
            packages.addAll(getSuperuserPackages());
            packages.addAll(getKingrootPackages());
            packages.addAll(getAppOpsSuPackages());
            EventBus.getDefault().post(new RootPackagesEvent(packages));
        }
        return packages;
    }

    @WorkerThread
    public static ArrayList<RootAppInfo> getInstalledRootApps() {
        final ArrayList<RootAppInfo> rootApps = new ArrayList<>();

        final PackageManager pm = AppContext.getContext().getPackageManager();
        // GET_PERMISSIONS fills requestedPermissions, which isRootApp searches for the superuser
        // permission.
        final List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);

        final Set<String> rootPackages = getRootPackages();

        Set<String> knownRootApps = new HashSet<>();
        // If the request or the JSON fails, knownRootApps stays empty and classification falls
        // back to the permission and su-source checks.
        try {
            Request request = new Request.Builder().url("https://service.example/rootapps/get/").build();
            Response response = Http.execute(request, 2);
            JSONArray json = new JSONArray(response.body().string());
            for (int i = 0; i < json.length(); i++) {
                knownRootApps.add(json.getString(i));
            }
        } catch (Exception e) {
            if (IvoryManager.hasPerformanceConsent()) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        for (PackageInfo packageInfo : packages) {
            if (!isRootApp(packageInfo, knownRootApps, rootPackages)) {
                continue;
            }

            final String packageName = packageInfo.packageName;
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            // Packages without a resolvable launch intent are skipped, even when isRootApp accepts
            // them.
            if (launchIntent != null && IntentUtils.isResolvable(launchIntent)) {
                launchIntent
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                final String name = packageInfo.applicationInfo.loadLabel(pm).toString();
                // A null or empty versionName falls back to versionCode, so versionCode 42 shows
                // as "42".
                final String versionName = TextUtils.isEmpty(packageInfo.versionName) ? String.valueOf(packageInfo.versionCode) : packageInfo.versionName;
                final String description = AppContext.getContext().getString(R.string.version_s, versionName);
                String packageUri = "pkg:" + packageName;
                rootApps.add(new RootAppInfo(name, packageName, description, launchIntent, packageUri, packageName, true));
            }
        }

        // Apps are sorted by label, ignoring case, so "alpha" comes before "Beta".
        Collections.sort(rootApps, new Comparator<RootAppInfo>() {
            @Override
            public int compare(RootAppInfo app1, RootAppInfo app2) {
                return app1.name.compareToIgnoreCase(app2.name);
            }
        });

        return rootApps;
    }

    static boolean isRootApp(PackageInfo packageInfo, Set<String> knownRootApps, Set<String> rootPackages) {
        // The checks run in order and the first match wins. This app is always rejected; the
        // superuser permission or the downloaded list then accepts; and only packages found by
        // getRootPackages face the system-name filter. So a system package that requests the
        // permission is still accepted.
        if (packageInfo.packageName.equals(AppContext.getContext().getPackageName())) {
            return false;
        }

        if (ArrayUtils.contains(packageInfo.requestedPermissions, "android.permission.ACCESS_SUPERUSER")) {
            return true;
        }

        if (knownRootApps.contains(packageInfo.packageName)) {
            return true;
        }

        if (rootPackages.contains(packageInfo.packageName)) {
            // For example, com.google.x in rootPackages starts with "com.google." and is rejected,
            // while androidx.x passes because "android" matches only exactly.
            for (String systemPrefix : systemPrefixes) {
                if (systemPrefix.endsWith(".")) {
                    // prefix
                    if (packageInfo.packageName.startsWith(systemPrefix)) {
                        return false;
                    }
                } else {
                    // exact package name
                    if (packageInfo.packageName.equals(systemPrefix)) {
                        return false;
                    }
                }
            }
            return true;
        }

        return false;
    }

    @WorkerThread
    private static Set<String> getSupersuPackages() {
        return getSupersuConfigPackages(RootManager.SUPERSU.packageName);
    }

    @WorkerThread
    private static Set<String> getSuperuserPackages() {
        final PackageManager pm = AppContext.getContext().getPackageManager();
        final Set<String> packages = new TreeSet<>();

        try {
            // This targets the RootManager.KINGO_SUPERUSER package. If it is not installed,
            // NameNotFoundException ends the method silently with an empty set.
            ApplicationInfo appInfo = pm.getApplicationInfo(RootManager.KINGO_SUPERUSER.packageName, 0);
            LocalFile superuserDb = new LocalFile(appInfo.dataDir, "databases/su.sqlite");
            if (superuserDb.exists()) {
                try {
                    SQLiteDB database = new SQLiteDB(superuserDb);
                    Cursor cursor = null;
                    try {
                        // Reads the package_name column of every uid_policy row; a package listed
                        // in several rows is kept once.
                        cursor = database.database.query("uid_policy", new String[]{"package_name"}, null, null, null, null, null);
                        if (cursor.moveToFirst()) {
                            do {
                                String packageName = cursor.getString(0);
                                if (!ArrayUtils.contains(excludedPackages, packageName)) {
                                    packages.add(packageName);
                                }
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        // The cursor and the database are closed in finally, including after a
                        // failed query.
                        IoUtils.closeCursor(cursor);
                        IoUtils.closeQuietly(database);
                    }
                } catch (SQLiteCantOpenDatabaseException e) {
                    // When the database cannot be opened, or does not exist (branch below), the
                    // same package's supersu.cfg is read instead.
                    packages.addAll(getSupersuConfigPackages(RootManager.KINGO_SUPERUSER.packageName));
                }
            } else {
                packages.addAll(getSupersuConfigPackages(RootManager.KINGO_SUPERUSER.packageName));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception e) {
            if (IvoryManager.hasPerformanceConsent()) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return packages;
    }

    @WorkerThread
    private static Set<String> getKingrootPackages() {
        Set<String> packages = new TreeSet<>();
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            // This follows the same pattern as getSuperuserPackages, using the apps table's
            // pkgName column. There is no config-file fallback, and errors go to DebugLog rather
            // than to Crashlytics.
            ApplicationInfo appInfo = pm.getApplicationInfo(RootManager.KINGROOT.packageName, 0);
            LocalFile superuserDb = new LocalFile(appInfo.dataDir, "databases/permissions.sqlite");
            if (superuserDb.exists()) {
                SQLiteDB database = new SQLiteDB(superuserDb);
                Cursor cursor = null;
                try {
                    cursor = database.database.query("apps", new String[]{"pkgName"}, null, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        do {
                            String packageName = cursor.getString(0);
                            if (!ArrayUtils.contains(excludedPackages, packageName)) {
                                packages.add(packageName);
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    IoUtils.closeCursor(cursor);
                    IoUtils.closeQuietly(database);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception e) {
            DebugLog.e(e);
        }

        return packages;
    }

    @WorkerThread
    static Set<String> getSupersuConfigPackages(String app) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        Set<String> packages = new TreeSet<>();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(app, 0);
            // Expects the file at <dataDir>/files/supersu.cfg of the given package. A missing file
            // or a null read returns an empty set.
            File supersuCfg = new File(appInfo.dataDir, "files" + File.separator + "supersu.cfg");
            if (supersuCfg.exists()) {
                String supersuCfgText = FileUtils.readString(supersuCfg);
                if (supersuCfgText != null) {
                    // Splitting on runs of CR and LF handles both line-ending styles and drops
                    // blank lines.
                    String[] lines = supersuCfgText.split("[\\r\\n]+");
                    for (String line : lines) {
                        // Only bracketed section headers name packages: "[com.example.app]" yields
                        // com.example.app, and every other line is ignored.
                        if (line.startsWith("[") && line.endsWith("]")) {
                            String packageName = line.substring(1, line.length() - 1);
                            // exclude the root check app and generic names from appearing in the list
                            if (ArrayUtils.contains(excludedPackages, packageName) || packageName.startsWith("app_user_")) {
                                // Names that start with app_user_ are skipped here too, alongside
                                // excludedPackages.
                                continue;
                            }

                            packages.add(packageName);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception e) {
            if (IvoryManager.hasPerformanceConsent()) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return packages;
    }

    @WorkerThread
    public static ArrayList<PackageInfo> getXposedModules() {
        final ArrayList<PackageInfo> xposedModules = new ArrayList<>();

        PackageManager pm = AppContext.getContext().getPackageManager();
        // GET_META_DATA is needed here; without it applicationInfo.metaData is null and no package
        // would match the "xposedmodule" key.
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_META_DATA)) {
            BaseBundle metaData = info.applicationInfo.metaData;
            if (metaData != null && metaData.containsKey("xposedmodule")) {
                xposedModules.add(info);
            }
        }
        return xposedModules;
    }

    @WorkerThread
    public static void uploadGrantedRootApps(Set<String> installedRootApps) {
        String REQUEST_URL = "https://service.example/rootapps/index.php";

        final Set<String> uploadedRootApps = Preferences.getInstance()
                .getStringSet("granted_root_apps", null);

        // A stored set equal to the current one means nothing is new, so no request is sent. When
        // nothing is stored yet (null), the method always proceeds.
        if (uploadedRootApps != null && uploadedRootApps.equals(installedRootApps)) {
            return;
        }

        // The new set is stored before the POST, so a failed request is not retried until the set
        // changes again.
        Preferences.getInstance().putStringSet("granted_root_apps", installedRootApps);

        if (uploadedRootApps != null) {
            // This modifies the caller's set in place, leaving only names absent from the stored
            // set. For example, stored {a,b} with current {a,b,c} posts ["c"], while current {a}
            // posts an empty array.
            installedRootApps.removeAll(uploadedRootApps);
        }

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            for (String superuser : installedRootApps) {
                array.put(superuser);
            }
            jsonObject.put("packages", array);
            String postData = jsonObject.toString();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            final RequestBody body = RequestBody.create(JSON, postData);
            Request request = new Request.Builder().url(REQUEST_URL).post(body).build();
            // The response body is closed unread, so only transport or serialization errors reach
            // the catch.
            Http.getClient().newCall(request).execute().body().close();
        } catch (Exception e) {
            if (IvoryManager.hasPerformanceConsent()) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @WorkerThread
    public static void uploadXposedModules() {
        String REQUEST_URL = "https://service.example/xposed/index.php";

        final ArrayList<PackageInfo> xposedModules = getXposedModules();
        final Set<String> uploadedModules = Preferences.getInstance()
                .getStringSet("xposed_modules", null);

        // Extract the package names
        Set<String> packageNames = new TreeSet<>();
        for (PackageInfo info : xposedModules) {
            packageNames.add(info.packageName);
        }

        // Set equality compares contents, so a different install order does not trigger an upload.
        if (uploadedModules != null && packageNames.equals(uploadedModules)) {
            return;
        }

        // This follows the same store-then-diff rule as uploadGrantedRootApps: the full set is
        // stored first, then only newly seen module names are posted.
        Preferences.getInstance().putStringSet("xposed_modules", packageNames);

        if (uploadedModules != null) {
            packageNames.removeAll(uploadedModules);
        }

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            for (String xposedModule : packageNames) {
                array.put(xposedModule);
            }
            jsonObject.put("packages", array);
            String postData = jsonObject.toString();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            final RequestBody body = RequestBody.create(JSON, postData);
            Request request = new Request.Builder().url(REQUEST_URL).post(body).build();
            Http.getClient().newCall(request).execute().body().close();
        } catch (Exception e) {
            if (IvoryManager.hasPerformanceConsent()) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
