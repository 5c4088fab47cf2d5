package com.jrummyapps.android.root.utils.box;

import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.utils.ArrayUtils;

import java.util.List;

public class ToolBox extends Box {

    /* singleton */
    private static volatile ToolBox instance = null;

    // tools treated as available whenever toolbox exists
    private static final String[] toolNames = new String[]{
            "cat", "chcon", "chmod", "chown", "clear", "cmp", "cp", "date", "dd", "df", "dmesg", "du", "getenforce", "getevent", "getprop", "getsebool", "grep",
            "hd", "id", "ifconfig", "iftop", "insmod", "ioctl", "ionice", "kill", "ln", "load_policy", "log", "ls", "lsmod", "lsof", "md5", "mkdir", "mkswap",
            "mount", "mv", "nandread", "netstat", "newfs_msdos", "notify", "printenv", "ps", "readlink", "renice", "restorecon", "rm", "rmdir", "rmmod", "route",
            "runcon", "schedtop", "sendevent", "setconsole", "setenforce", "setprop", "setsebool", "sleep", "smd", "start", "stop", "swapoff", "swapon",
            "sync", "top", "touch", "umount", "uptime", "vmstat", "watchprops", "wipe"
    };

    private ToolBox() {
        super("toolbox");
    }

    /**
     * Lazy singleton for the binary named "toolbox".
     */
    public static ToolBox getInstance() {
        if (instance == null) {
            synchronized (ToolBox.class) {
                if (instance == null) {
                    instance = new ToolBox();
                }
            }
        }
        return instance;
    }

    /**
     * Checks if the given ToolBox applet is available.
     *
     * @param toolName The name of the applet to check for.
     * @return {@code true} if the applet is listed, or ToolBox exists and the applet is a known tool, {@code false} otherwise.
     */
    public boolean hasTool(String toolName) {
        // && binds tighter than ||. The result is true if the tool is listed, or if toolbox exists
        // and the name is in toolNames. getTools() always runs first.
        return getTools().contains(toolName) || exists() && ArrayUtils.contains(toolNames, toolName);
    }

    /**
     * Gets all the applets available by toolbox.
     */
    public List<String> getTools() {
        // Listed once through listNames() and cached. The list is never refreshed for this
        // instance.
        if (cachedNames == null) {
            cachedNames = listNames();
        }
        return cachedNames;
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

    public static final Parcelable.Creator<ToolBox> CREATOR = new ToolBoxCreator();

    /**
     * Restores through Box's constructor, producing a new object rather than the singleton.
     */
    protected ToolBox(Parcel in) {
        super(in);
    }
}
