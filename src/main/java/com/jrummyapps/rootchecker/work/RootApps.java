/*
 * Builds two lists of RootAppInfo for display: apps described in a bundled raw JSON resource, and
 * installed packages recognised as root or Xposed tools. load creates an instance and runs it as a
 * Task; doWork calls refresh to fill both lists in turn and hands the same instance to the
 * TaskListener. The installed scan matches package names against two hard-coded arrays or looks
 * for the superuser permission. It keeps only launchable apps other than this one and sorts them
 * with RootAppComparator. The instance is Parcelable, so both lists can be written out and rebuilt
 * through CREATOR.
 */
package com.jrummyapps.rootchecker.work;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.crashreports.client.CrashReporter;
import com.jrummyapps.android.app.App;
import com.jrummyapps.android.tasks.Task;
import com.jrummyapps.android.tasks.TaskListener;
import com.jrummyapps.android.util.ArrayUtils;
import com.jrummyapps.android.util.IntentUtils;
import com.jrummyapps.android.util.PackageUtils;
import com.jrummyapps.android.util.ResourceUtils;
import com.jrummyapps.rootchecker.R;
import com.jrummyapps.rootchecker.models.RootAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RootApps extends Task implements Parcelable {

	/**
	 * Names are matched exactly against each installed package in scanInstalledApps. Some, such as
	 * ccc71.at.free, also appear in knownXposedPackages. The checks are joined with OR, so an
	 * overlap changes nothing in the result.
	 */
	public static final String[] knownRootPackages =
			new String[]{"dev01.speedupswap", "by.dev02.agps", "ccc71.at.free", "ch.amana.android.cputuner",
			             "com.addz.mediascannerroot", "com.andqlimax.pushfixer", "com.androguide.pimpmyrom",
			             "com.antutu.CpuMasterFree", "com.bigeyes0x0.trickstermod", "com.bitcubate.android.su.installer",
			             "com.bitcubate.root.busybox.complete", "com.buak.Link2SD", "com.dev03.flashify",
			             "com.cpuid.cpu_z", "com.defianttech.diskdigger", "com.edit.superhack.dev04",
			             "com.farproc.wifipassword", "com.ficeto.alliancemanager", "com.findsdk.apppermission",
			             "com.dev05.kernel", "com.dev05.kernel.free", "com.dev05.perappmodes",
			             "com.dev05.perappmodes.free", "com.dev05.servicely", "com.dev06.free.free.xram",
			             "com.dev07.android.TotalCommander", "com.gmd.hidesoftkeys", "com.goodmooddroid.gesturecontroldemo",
			             "com.dev08.kerneladiutor", "com.jmz.soft.twrpmanager", "com.dev09.rootcheck",
			             "com.dev09.rootcheckp", "com.dev10.app.manager", "com.dev10.app.managerfree",
			             "com.dev10.apps.boot.animations", "com.dev10.apps.build.prop.editor",
			             "com.dev10.apps.memory.manager", "com.dev10.apps.rom.installer",
			             "com.dev10.busybox.installer", "com.dev10.busybox.installer.pro",
			             "com.dev10.droidx.overclock", "com.dev10.font.installer", "com.dev10.liberty.toolbox",
			             "com.dev10.root.browser", "com.dev10.root.browserfree", "com.dev10.sysctl.config",
			             "com.jumobile.manager.systemapp", "com.dev11.TitaniumBackup", "com.kingouser.com",
			             "com.dev12.loggy", "com.dev12.rommanager", "com.dev12.superuser",
			             "com.lbe.security", "com.lbe.security.lite", "com.dev13.overclocking", "com.n0n3m4.gltools",
			             "com.nema.batterycalibration", "com.dev14.screenstandby", "com.dev15.logcat",
			             "com.dev16.android.su", "com.dev16.android.su.fixer", "com.dev17.greenify",
			             "com.ota.updates", "com.pommedeterresautee.twoborange3",
			             "com.quillapps.root.android.without.computer", "com.dev18.DataSync",
			             "com.ram.memory.booster.cpu.saver", "com.redphx.markethelper", "com.rootuninstaller.free",
			             "com.dev19.nlpunbounce", "com.siriusapplications.quickboot",
			             "com.smartprojects.RAMOptimization", "com.softwarebakery.drivedroid",
			             "com.speedsoftware.rootexplorer", "com.dev20.emojiswitcher", "com.systemupdater.main",
			             "com.dev21.multirommgr", "com.dev22.rootbooster", "com.xmodlite",
			             "de.dev23.android.xposed.installer", "de.tsorn.FullScreen", "dev.dev24.ufirewall",
			             "eu.dev25.adbd", "eu.dev25.cf3d", "eu.dev25.liveboot",
			             "eu.dev25.mobileodin.pro", "eu.dev25.recently", "eu.dev25.stickmount",
			             "eu.dev25.stickmount.pro", "eu.dev25.supersu", "eu.dev25.triangleaway",
			             "eu.dev26.sdm", "fahrbot.apps.rootcallblocker.pro", "it.sineo.android.noFrillsCPU",
			             "dev10.sdfix", "net.dinglisch.android.taskerm", "nextapp.fx", "org.adaway",
			             "org.adblockplus.android", "org.freeandroidtools.root_checker", "org.namelessrom.devicecontrol",
			             "os.tools.scriptmanager", "dev27.quickreboot", "pl.solidexplorer", "pl.solidexplorer2",
			             "rs.dev28.KernelTuner", "simple.reboot.com", "dev29.busybox",
			             "dev29.busybox.donate", "uk.co.mytechie.setDNS", "uk.co.opticiancms.wifiprobe", "zip.me",
			             "com.rhmsoft.fm.hd", "com.cleanmaster.mguard", "com.estrongs.android.pop",
			             "com.ballerapps.slidingexplorer", "com.ghostsq.commander"};

	/**
	 * Treated the same as knownRootPackages: a hit in either array marks a package as a root app,
	 * and the result keeps no separate Xposed category.
	 */
	public static final String[] knownXposedPackages =
			new String[]{"afterroot.dev30.pointerreplacer_xposed", "ambious.htccarxposed",
			             "ar.dev31.whatsappquiethours", "dev32.xposed.eggster", "dev32.xposed.xbsc",
			             "at.dev33.appopsxposed", "at.dev34.xposed.modifyaidrouting",
			             "biz.dev35.xprivacy", "biz.underpants_gnomes.android.xposed.mods.hidexposedime",
			             "ca.dev36.butteredtoast", "ca.dev36.xposed.spdy",
			             "ca.pr0ps.xposed.entrustunblocker", "ca.dev37.gkdd", "ccc71.at.free",
			             "ch.gargamel.bumpunlimiter", "cn.moqi.android.xposed.zhihu", "co.cnexus.xp.force.enter",
			             "com.dev38.slicedtoast", "com.afkar.ayam", "com.afkar.lgsundate", "com.android.nexus.navbarz",
			             "com.android.xposed.customstocklockscreen", "com.android.xposed.finaly.bluetoothunlock",
			             "com.androidpolice.hotwordfromresults", "com.anttek.widgets", "com.appkiddo.xposedmulticlock",
			             "com.appsofawesome.keyboardutilities", "com.arjerine.chromepatch", "com.arjerine.textxposed",
			             "com.dev39.androidlnavigationbar", "com.dev39.axndxuniconssystemui", "com.dev39.hidenosimicon",
			             "com.dev39.kitkatmusiclockscreen", "com.audio.privacy", "com.dev40.flashlightfixer",
			             "com.beatslayer.xposedmod.clockwidgetcolors", "com.beatslayer.xposedmod.hctlauncher3mod",
			             "com.beatslayer.xposedmod.netstrength", "com.beatslayer.xposedmod.notifications",
			             "com.beatslayer.xposedmod.pretext", "com.beatslayer.xposedmod.sbarsignalsmerge",
			             "com.blargh.bouncybox", "com.dev41.disablechargingled", "com.dev42.xposed.fsbi",
			             "com.dev42.xposed.fscb", "com.dev42.xposed.fskeyboard", "com.dev42.xposed.fsmodule",
			             "com.botsone.higoogle", "com.dev43.mockmocklocations", "com.dev43.snapall",
			             "com.dev43.snapgroups", "com.bubblesoft.android.bubbleupnp", "com.dev44.gm2.gravitybox",
			             "com.dev44.gm2.gravitybox.volumepanel", "com.dev44.kitkat.gravitybox",
			             "com.dev44.lollipop.gravitybox", "com.dev44.sbdp", "com.dev44.wakegestures",
			             "com.dev45.lockscreenalbumartremover", "com.dev45.textinject",
			             "com.dev46.xposed.alarmtelltime", "com.dev46.xposed.xstatusbar", "com.coletz.clocktoflash",
			             "com.conceptualideas.cyanlockscreen", "com.cooldroid.xcooldroid",
			             "com.czbix.xposed.kitkat_sms_patch", "com.czbix.xposed.wifipassword",
			             "com.danation.xposed.swypetweaks", "com.darkman.apk.xposed", "com.dev47.popupvideo",
			             "com.dev47.popupvideo.facebook", "com.dev47.popupvideo.twitch",
			             "com.dev47.popupvideo.youtube", "com.dev47.wififilter", "com.devadvance.rootcloak",
			             "com.devadvance.rootcloak2", "com.devicefaker.free", "com.devortex.TWCallRecorder",
			             "com.df.callblocker", "com.dhm47.nativeclipboard", "com.digitalhigh.unwatch",
			             "com.dosomder.dubsmashed", "com.dr8.malayskstatusbar", "com.dr8.rnnm", "com.dr8.sbicons.ge",
			             "com.dr8.sbicons.sense", "com.dr8.sbicons.sgs", "com.dr8.sense6batterypercent",
			             "com.dr8.xposed.gcalmonthdetail", "com.dr8.xposed.gcx", "com.dr8.xposed.nommi",
			             "com.dr8.xposed.skypex", "com.dr8.xposed.tdfuzzer", "com.dr8.xposed.tuneincar",
			             "com.dr8.xposed.XFBSync", "com.dr8.xposedmtc", "com.droidmate.callfree",
			             "com.droidmate.permaster", "com.droidmate.rcleaner", "com.dubi.xposed.magnetoff",
			             "com.dvd.android.xposed.enableambientdisplay", "com.dvd.android.xposed.lockscreenmods",
			             "com.dym.motoxtether", "com.e_vertise.dopa.phab7", "com.dev48.downloads2sd",
			             "com.dev48.untoaster", "com.el1t.noverflow", "com.eldarerathis.xposedmodule.wirelesschargingxposed",
			             "com.elesbb.galaxys5widgets", "com.elesbb.snapchatfullcaption",
			             "com.elesbb.xposedinputautocorrectalways", "com.dev49.xsim", "com.ender.recenabler",
			             "com.example.xposed_ttpod", "com.dev50.xtendednavbar",
			             "com.fifsource.android.resolveractivitytweaks", "com.gem.xperiaxposed"};

	/**
	 * Required by the Parcelable contract. The package-private RootApps(Parcel) constructor reads
	 * the lists back in the order writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<RootApps> CREATOR = new RootAppsCreator();

	/**
	 * The no-argument constructor is private, so outside code gets a filled instance through this
	 * task or through CREATOR. Results arrive through the callback rather than as a return value.
	 */
	public static void load(TaskListener<RootApps> callback) {
		new RootApps().setListener(callback).execute();
	}

	@Override
	public Object doWork() {
		// refresh returns this, so the task result is this same RootApps object with both lists
		// filled.
		return refresh();
	}

	/**
	 * Null until refresh runs or the Parcel constructor fills it.
	 */
	public List<RootAppInfo> builtInRootApps;

	/**
	 * After a scan this list is sorted by RootAppComparator, and its entries carry launch intents
	 * rather than URL-based intents.
	 */
	public List<RootAppInfo> installedRootApps;

	private RootApps() {
	}

	RootApps(Parcel in) {
		// Must match writeToParcel: built-in list first, installed list second; reading in another
		// order would swap the two lists.
		builtInRootApps = in.createTypedArrayList(RootAppInfo.CREATOR);
		installedRootApps = in.createTypedArrayList(RootAppInfo.CREATOR);
	}

	public RootApps refresh() {
		// The two loads run one after the other, and each assigns a new list, replacing rather
		// than merging any earlier result.
		builtInRootApps = loadBuiltInApps();
		installedRootApps = scanInstalledApps();
		return this;
	}

	private static List<RootAppInfo> loadBuiltInApps() {
		List<RootAppInfo> apps = new ArrayList<>();
		// One try covers the whole parse, so a malformed entry or a missing key stops the loop.
		// Entries already added are kept, the rest are dropped, and the exception goes to
		// CrashReporter. For example, if the third object lacks "icon", getString throws and the
		// method returns two apps. If the resource fails to read or parse, the list comes back
		// empty rather than null.
		try {
			String json = ResourceUtils.readRawResource(R.raw.rootapps);
			JSONArray jsonArray = new JSONArray(json);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject appInfo = jsonArray.getJSONObject(i);
				String name = appInfo.getString("app_name");
				String description = appInfo.getString("description");
				String publisher = appInfo.getString("publisher");
				String url = appInfo.getString("url");
				String icon = appInfo.getString("icon");
				String pname = appInfo.getString("pname");
				// The entry's URL becomes its intent; installed-app entries use a launch intent
				// instead.
				Intent intent = IntentUtils.fromUrl(url);

				// The final false marks the entry as not installed, in contrast to the true set in
				// scanInstalledApps. Whether the package is actually present is not checked here.
				RootAppInfo rootAppInfo = new RootAppInfo(name, description, publisher, intent, icon, pname, false);
				apps.add(rootAppInfo);
			}
		} catch (Exception e) {
			CrashReporter.logException(e);
		}

		return apps;
	}

	private static List<RootAppInfo> scanInstalledApps() {
		List<RootAppInfo> installedApps = new ArrayList<>();
		PackageManager packageManager = App.getContext().getPackageManager();

		// GET_PERMISSIONS is requested so that requestedPermissions is filled for the superuser
		// check below.
		List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (PackageInfo packageInfo : installedPackages) {
			// a package counts as a root app if it is on a known list or requests superuser access
			boolean isRoot = ArrayUtils.contains(knownRootPackages, packageInfo.packageName)
			                 || ArrayUtils.contains(knownXposedPackages, packageInfo.packageName)
			                 || ArrayUtils.contains(packageInfo.requestedPermissions, "android.permission.ACCESS_SUPERUSER");

			// This app's own package is skipped even when it matches, so it never lists itself.
			if (isRoot && !packageInfo.packageName.equals(App.getContext().getPackageName())) {
				String packageName = packageInfo.packageName;
				Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);

				// Packages without a launcher activity, or whose launch intent resolves to
				// nothing, are dropped, so every installed entry can be opened from its intent.
				if (launchIntent != null && IntentUtils.isResolvable(App.getContext(), launchIntent)) {
					String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
					String version = PackageUtils.getVersionName(packageInfo, 30);
					// For installed apps, the publisher slot holds the formatted version string
					// and the description slot holds the package name. The same RootAppInfo fields
					// therefore show different data than the JSON entries do.
					String publisher = App.getContext().getString(R.string.version_s, version);
					// The "packagename:" prefix lets the icon key name an installed package, where
					// JSON entries carry the icon string from the resource.
					String iconKey = "packagename:" + packageName;
					RootAppInfo rootAppInfo = new RootAppInfo(appName, packageName, publisher, launchIntent, iconKey, packageName, true);
					installedApps.add(rootAppInfo);
				}
			}
		}

		// Only the installed list is sorted; the built-in list keeps the order of the JSON array.
		Collections.sort(installedApps, new RootAppComparator());
		return installedApps;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only RootAppInfo lists are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each list is written with writeTypedList; the Parcel constructor must read them back in
		// this same order.
		dest.writeTypedList(builtInRootApps);
		dest.writeTypedList(installedRootApps);
	}

}
