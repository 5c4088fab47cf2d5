/*
 * Works out how root access stands on the device and keeps the evidence behind the answer.
 * create() runs id in a shell and treats uid=0 in its output as root; otherwise it echoes a marker
 * and looks for it in stdout. It then finds the installed root manager, reuses the cached SuCheck
 * and reads ShellAccess's accessibility flag. When the device is not root but an executable su
 * exists, the persist.sys.root_access property is mapped to a RootState. Timestamps bracket the
 * whole probe for getDuration, and getInstance caches the first result.
 */
package com.jrummyapps.android.shell.superuser.check;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jrummyapps.android.app.AppContext;
import com.jrummyapps.android.io.ResourceIds;
import com.jrummyapps.android.shell.CommandResult;
import com.jrummyapps.android.shell.ShellUtils;
import com.jrummyapps.android.shell.access.ShellAccess;
import com.jrummyapps.android.shell.superuser.apps.RootManager;

import system.version.SystemProperties;

public class RootCheck implements Parcelable {

    private static volatile RootCheck instance;

    /**
     * Always one of the RootState constants, which are string resource ids, so it can be handed
     * straight to anything expecting a string resource.
     */
    @RootState
    public final int state;
    public final RootManager manager;
    public final SuCheck suCheck;
    public final boolean isRoot;
    public final String idOutput;
    public final boolean accessible;
    /**
     * startTime and endTime are System.currentTimeMillis() values taken at the start and end of
     * create().
     */
    public final long startTime;
    public final long endTime;

    public static RootCheck getInstance() {
        if (instance == null) {
            synchronized (RootCheck.class) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }

    public static RootCheck create() {
        long startTime = System.currentTimeMillis();
        // stdout may be null; the check below treats null the same as output without uid=0.
        String idOutput = ShellUtils.ShellCommand.run(new String[]{"id"}).stdout;
        boolean isRoot;
        if (idOutput != null && idOutput.contains("uid=0")) {
            isRoot = true;
        } else {
            // Second probe: isRoot is true only if the echoed -BOC- marker comes back in stdout.
            CommandResult cr = ShellUtils.ShellCommand.run(new String[]{"echo -BOC-"});
            isRoot = cr.stdout != null && cr.stdout.contains("-BOC-");
        }

        RootManager manager = findRootManager();

        // This uses the cached SuCheck, so even a fresh RootCheck.create() reports the su state
        // from SuCheck's first probe.
        SuCheck suCheck = SuCheck.getInstance();
        boolean accessible = ShellAccess.AccessState.isAccessible();

        @RootState
        int state;
        // Root found by the shell probes wins outright; the property is only read when the device
        // is not root but su both exists and is executable.
        if (isRoot) {
            state = RootState.ROOTED_AND_GRANTED;
        } else if (suCheck.exists && suCheck.executable) {
            // For example, persist.sys.root_access=2 gives ROOTED_ONLY_ADB. An unset property
            // returns the default 1000 and, like 3 or any unlisted value, gives ROOTED_AND_DENIED.
            switch (getRootAccessSetting()) {
                case 0:
                    state = RootState.ROOTED_AND_DISABLED;
                    break;
                case 1:
                    state = RootState.ROOTED_ONLY_APPS;
                    break;
                case 2:
                    state = RootState.ROOTED_ONLY_ADB;
                    break;
                case 3:
                    state = RootState.ROOTED_AND_DENIED;
                    break;
                case 1000:
                default:
                    state = RootState.ROOTED_AND_DENIED;
            }
        } else {
            // This also covers an su binary that exists but is not executable.
            state = RootState.NOT_ROOTED;
        }

        long endTime = System.currentTimeMillis();

        return new RootCheck(state, manager, suCheck, isRoot, idOutput, accessible, startTime, endTime);
    }

    /**
     * Returns the first RootManager, in enum order, whose package is installed, or a manager
     * inferred from the su version for entries naming the Settings package; returns null when
     * nothing matches.
     */
    public static RootManager findRootManager() {
        final PackageManager pm = AppContext.getContext().getPackageManager();
        boolean settingsChecked = false;
        for (RootManager manager : RootManager.values()) {
            String packageName = manager.packageName;
            if (packageName.equals("com.android.settings")) {
                // Managers built into Settings are identified once, from the su version string
                if (settingsChecked) {
                    continue;
                }
                settingsChecked = true;
                final SuCheck suCheck = SuCheck.getInstance();
                // A second space-separated token is needed, so a null, empty or one-word su
                // version skips this entry and, through settingsChecked, every later Settings
                // entry.
                if (TextUtils.isEmpty(suCheck.version) || !suCheck.version.contains(" ")) {
                    continue;
                }
                try {
                    // For example, version "16 com.android.settings" gives EMBEDED_SUPERUSER, and
                    // "3.1 foo-su" on API 21 or later gives PRIVACY_GUARD; any other token moves
                    // on to the next entry.
                    String versionSignature = suCheck.version.split(" ")[1];
                    if (versionSignature.equals(packageName)) {
                        return RootManager.EMBEDED_SUPERUSER;
                    } else if (versionSignature.endsWith("-su") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return RootManager.PRIVACY_GUARD;
                    }
                } catch (Exception ignored) {
                }
            } else {
                try {
                    // A missing package throws NameNotFoundException, which is ignored so the loop
                    // tries the next entry.
                    if (pm.getPackageInfo(packageName, 0) != null) {
                        return manager;
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Reads persist.sys.root_access as an int, with 1000 returned when the property is unset;
     * create() maps that default to ROOTED_AND_DENIED.
     */
    public static int getRootAccessSetting() {
        return SystemProperties.getInt("persist.sys.root_access", 1000);
    }

    private RootCheck(@RootState int state, RootManager manager, SuCheck suCheck, boolean isRoot, String idOutput, boolean accessible, long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.state = state;
        this.manager = manager;
        this.suCheck = suCheck;
        this.isRoot = isRoot;
        this.idOutput = idOutput;
        this.accessible = accessible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        // The manager is stored as its ordinal, with -1 for null. The reader indexes
        // RootManager.values() with it, so both sides must see the same enum order.
        dest.writeInt(this.manager == null ? -1 : this.manager.ordinal());
        dest.writeParcelable(this.suCheck, 0);
        dest.writeByte(this.isRoot ? (byte) 1 : (byte) 0);
        dest.writeString(this.idOutput);
        dest.writeByte(this.accessible ? (byte) 1 : (byte) 0);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value.
     */
    private RootCheck(Parcel in) {
        this.state = in.readInt();
        int tmpManager = in.readInt();
        this.manager = tmpManager == -1 ? null : RootManager.values()[tmpManager];
        this.suCheck = in.readParcelable(SuCheck.class.getClassLoader());
        this.isRoot = in.readByte() != 0;
        this.idOutput = in.readString();
        this.accessible = in.readByte() != 0;
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    public static final Creator<RootCheck> CREATOR = new Creator<RootCheck>() {
        @Override
        public RootCheck createFromParcel(Parcel source) {
            return new RootCheck(source);
        }

        @Override
        public RootCheck[] newArray(int size) {
            return new RootCheck[size];
        }
    };

    /**
     * Wall-clock milliseconds spent in create(). Both timestamps travel in the Parcel, so an
     * unparcelled copy reports the same duration.
     */
    public long getDuration() {
        return endTime - startTime;
    }

    /**
     * Each constant is a string resource id rather than a small index, so the values are not
     * contiguous; create() assigns only these six.
     */
    public @interface RootState {
        int NOT_ROOTED = ResourceIds.StringIds.root_check__not_rooted;
        int ROOTED_AND_GRANTED = ResourceIds.StringIds.root_check__rooted_and_granted;
        int ROOTED_AND_DENIED = ResourceIds.StringIds.root_check__rooted_and_denied;
        int ROOTED_AND_DISABLED = ResourceIds.StringIds.root_check__rooted_and_disabled;
        int ROOTED_ONLY_ADB = ResourceIds.StringIds.root_check__rooted_only_adb;
        int ROOTED_ONLY_APPS = ResourceIds.StringIds.root_check__rooted_only_apps;
    }

}
