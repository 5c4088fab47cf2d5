package com.jrummyapps.android.root.utils.box;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jrummyapps.android.root.shell.Shell;
import com.jrummyapps.android.root.shell.ShellResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Wrapper class for BusyBox.
 */
public class BusyBox extends Box {

    /* singleton */
    private static volatile BusyBox instance = null;

    private BusyBox() {
        super("busybox");
    }

    /**
     * Lazy singleton for the binary named "busybox". Instances restored from a parcel are separate
     * objects.
     */
    public static BusyBox getInstance() {
        if (instance == null) {
            synchronized (BusyBox.class) {
                if (instance == null) {
                    instance = new BusyBox();
                }
            }
        }
        return instance;
    }

    /**
     * Gets all the applets available in the existing BusyBox binary.
     * <p>
     * This call will block until the command is complete.
     * </p>
     */
    public List<String> getApplets() {
        // The applet list is fetched from the shell once and kept in cachedNames. Later calls
        // return that same list, even when it is empty.
        if (cachedNames == null) {
            cachedNames = listApplets(name);
        }
        return cachedNames;
    }

    /**
     * Checks if the given BusyBox applet is available.
     *
     * @param appletName The name of the applet to check for.
     * @return {@code true} if the applet is available, {@code false} otherwise.
     */
    public boolean hasApplet(String appletName) {
        return getApplets().contains(appletName);
    }

    /**
     * Gets the busybox version, the second word of the first output line.
     */
    public String getVersion() {
        final Shell shell = new Shell("sh");
        final ShellResult result = shell.run(name);
        if (result.isSuccessful() && result.output != null) {
            try {
                // Takes the second whitespace-separated word of the first output line. For
                // example, "BusyBox v1.2 (...)" gives "v1.2". Output with fewer words returns null
                // through the catch.
                String version = result.output.split("[\n]+")[0].split("\\s+")[1];
                return version;
            } catch (IndexOutOfBoundsException ignored) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Gets the usage string for the given BusyBox applet.
     */
    public String getUsage(String name) {
        String usage = "";
        boolean start = false;
        final Shell shell = new Shell("sh");
        // The help text is read from stderr, not stdout.
        ShellResult result = shell.run(this.name + " " + name + " --help");
        if (result.error != null) {
            for (String line : result.error.split("\n")) {
                // Collects lines from the first one starting with "usage:" (case-insensitive,
                // leading spaces ignored) to the end. Returns "" if there is no such line or
                // stderr is null.
                if (line.trim().toLowerCase(Locale.US).startsWith("usage:")) {
                    start = true;
                }

                if (start) {
                    usage += line + "\n";
                }
            }
        }

        return usage;
    }

    /**
     * Gets a list of BusyBox applet names for the specified binary.
     * <p>
     * This is a potentially blocking call, <b>do not call this from the main thread</b>.
     * </p>
     */
    public static List<String> listApplets(String binary) {
        final List<String> applets = new ArrayList<>();
        // The binary path is quoted so that a path containing spaces still runs.
        final String listCommand = "\"" + binary + "\" --list";

        Shell shell = new Shell("sh");
        ShellResult result = shell.run(listCommand);
        // Fallback when "--list" fails or prints nothing: run the binary bare and take every
        // comma-separated name found after the "Currently defined functions:" line.
        if (!result.isSuccessful() || TextUtils.isEmpty(result.output)) {
            boolean output = false;
            result = shell.run(binary);
            if (result.output != null) {
                for (String line : result.output.split("\n")) {
                    if (output) {
                        for (String appletName : line.split(",")) {
                            applets.add(appletName.trim());
                        }
                    } else if (line.toLowerCase(Locale.US).startsWith("currently defined functions:")) {
                        output = true;
                    }
                }
            }
        } else {
            // With "--list", each output line is taken as one applet name, untrimmed.
            for (String line : result.output.split("\n")) {
                applets.add(line);
            }
        }
        return applets;
    }

    /** Parcelable */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<BusyBox> CREATOR = new BusyBoxCreator();

    /**
     * Restores through Box's constructor, so the result is a new object, not the singleton.
     */
    protected BusyBox(Parcel in) {
        super(in);
    }
}
