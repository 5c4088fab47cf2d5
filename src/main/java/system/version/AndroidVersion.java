/*
 * Maps Android API levels to release codenames and formats a readable version string. Each
 * constant carries the levels it covers and its own display name. fromApiLevel scans the constants
 * in declaration order, and getVersionName combines that result with a release number from
 * getReleaseName. The release number comes from the running device when the level matches it, and
 * from the static RELEASE_NAMES table otherwise.
 */
package system.version;

import android.os.Build;
import android.text.TextUtils;

import androidx.core.os.BuildCompat;

/**
 * Utility class for getting information about device software
 */
public enum AndroidVersion {
    ALPHA(1) {
        @Override
        public String getDisplayName() {
            return "Alpha";
        }
    },
    BETA(2) {
        @Override
        public String getDisplayName() {
            return "Beta";
        }
    },
    CUPCAKE(3) {
        @Override
        public String getDisplayName() {
            return "Cupcake";
        }
    },
    DONUT(4) {
        @Override
        public String getDisplayName() {
            return "Donut";
        }
    },
    ECLAIR(5, 6, 7) {
        @Override
        public String getDisplayName() {
            return "Eclair";
        }
    },
    FROYO(8) {
        @Override
        public String getDisplayName() {
            return "Froyo";
        }
    },
    GINGERBREAD(9, 10) {
        @Override
        public String getDisplayName() {
            return "Gingerbread";
        }
    },
    HONEYCOMB(11, 12, 13) {
        @Override
        public String getDisplayName() {
            return "Honeycomb";
        }
    },
    ICE_CREAM_SANDWICH(14, 15) {
        @Override
        public String getDisplayName() {
            return "Ice Cream Sandwich";
        }
    },
    JELLY_BEAN(16, 17, 18) {
        @Override
        public String getDisplayName() {
            return "Jelly Bean";
        }
    },
    KITKAT(19, 20) {
        @Override
        public String getDisplayName() {
            return "KitKat";
        }
    },
    LOLLIPOP(21, 22) {
        @Override
        public String getDisplayName() {
            return "Lollipop";
        }
    },
    MARSHMALLOW(23) {
        @Override
        public String getDisplayName() {
            // Level 23 with a release string of N is treated as a preview build. The preview
            // number is read from a system property, which yields null if the lookup fails, and
            // TextUtils.isEmpty treats null and empty alike. Example: a property of 2 gives N
            // Developer Preview 2.
            if (Build.VERSION.RELEASE.equals("N")) {
                String previewSdk = SystemProperties.get("ro.build.version.preview_sdk");
                return TextUtils.isEmpty(previewSdk)
                        ? "N Developer Preview"
                        : "N Developer Preview " + previewSdk;
            } else {
                return "Marshmallow";
            }
        }
    },
    NOUGAT(24, 25) {
        @Override
        public String getDisplayName() {
            return "Nougat";
        }
    },
    UNKNOWN(10000) {
        @Override
        public String getDisplayName() {
            // getVersionName never calls this, since it formats UNKNOWN without a display name; it
            // is reached through getCurrent or a direct call.
            return BuildCompat.isAtLeastO() ? "Oreo" : "";
        }
    };

    /**
     * Every level a constant stands for; fromApiLevel returns the first constant whose list
     * contains the level.
     */
    public final int[] apiLevels;

    AndroidVersion(int... apiLevels) {
        this.apiLevels = apiLevels;
    }

    public abstract String getDisplayName();

    public static String getCurrentVersionName() {
        return getVersionName(Build.VERSION.SDK_INT);
    }

    public static String getVersionName(int apiLevel) {
        AndroidVersion version = fromApiLevel(apiLevel);
        String versionName = getReleaseName(apiLevel);

        // Example: getVersionName(21) on a device not at 21 gives Android Lollipop (5.0). Level 30
        // on a device not at 30 is UNKNOWN with x.x.x and gives just Android.
        if (version == UNKNOWN && versionName.equals("x.x.x")) return "Android";
        if (version == UNKNOWN) return "Android " + versionName;
        if (versionName.equals("x.x.x")) return "Android " + version.getDisplayName();
        return String.format("Android %s (%s)", version.getDisplayName(), versionName);
    }

    public static AndroidVersion getCurrent() {
        return fromApiLevel(Build.VERSION.SDK_INT);
    }

    /**
     * Get the {@link AndroidVersion android version} for the given api level.
     */
    public static AndroidVersion fromApiLevel(int apiLevel) {
        for (AndroidVersion version : values()) {
            for (int id : version.apiLevels) {
                if (id == apiLevel) return version;
            }
        }
        // Levels not listed, such as 26 or 0, fall back to UNKNOWN.
        return UNKNOWN;
    }

    public static String getReleaseName(int apiLevel) {
        // The running level reports the device's real release string, which also covers levels
        // past the table.
        if (Build.VERSION.SDK_INT == apiLevel) {
            return Build.VERSION.RELEASE;
        }
        // The table index is the level minus one, so level 1 maps to 1.0 and level 25 to 7.1. The
        // table stops at 25, so larger levels give x.x.x. Expects a level of at least 1.
        int index = apiLevel - 1;
        if (index < RELEASE_NAMES.length) return RELEASE_NAMES[index];
        return "x.x.x";
    }

    public static final String[] RELEASE_NAMES = new String[] {
            "1.0", "1.1", "1.5", "1.6", "2.0", "2.0.1", "2.1", "2.2", "2.3", "2.3.3", "3.0",
            "3.1", "3.2", "4.0", "4.0.3", "4.1", "4.2", "4.3", "4.4", "4.4W", "5.0", "5.1", "6.0", "7.0", "7.1"};
}
