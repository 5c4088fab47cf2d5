package com.jrummyapps.android.root.utilities;

import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.utils.ArrayUtils;

import java.util.List;

/** An interface for interacting with Toolbox. */
public class Toolbox extends UtilityBox {

  /**
   * Fallback list used by hasTool only when the binary exists but no symlinks to it were found.
   */
  private static final String[] KNOWN_TOOLS = {
      "cat", "chcon", "chmod", "chown", "clear", "cmp",
      "cp", "date", "dd", "df", "dmesg", "du",
      "getenforce", "getevent", "getprop", "getsebool", "grep",
      "hd", "id", "ifconfig", "iftop", "insmod", "ioctl", "ionice",
      "kill", "ln", "load_policy", "log", "ls", "lsmod", "lsof",
      "md5", "mkdir", "mkswap", "mount", "mv", "nandread",
      "netstat", "newfs_msdos", "notify", "printenv", "ps",
      "readlink", "renice", "restorecon", "rm", "rmdir", "rmmod",
      "route", "runcon", "schedtop", "sendevent", "setconsole",
      "setenforce", "setprop", "setsebool", "sleep", "smd",
      "start", "stop", "swapoff", "swapon", "sync", "top", "touch",
      "umount", "uptime", "vmstat", "watchprops", "wipe", };

  private static volatile Toolbox instance;

  /**
   * Get an instance of {@code Toolbox} using the resolved path and
   * the default binary name {@code 'toolbox'}.
   *
   * @see UtilityBox#resolvePath(String)
   */
  public static Toolbox getInstance() {
    // Volatile plus the second null check inside the lock keeps this to one instance across
    // threads.
    if (instance == null) {
      synchronized (Toolbox.class) {
        if (instance == null) {
          instance = new Toolbox();
        }
      }
    }
    return instance;
  }

  /**
   * Create a new Toolbox using the resolved path.
   *
   * @see UtilityBox#resolvePath(String)
   */
  private Toolbox() {
    super("toolbox");
  }

  /**
   * Get the list of tools which toolbox provides.
   *
   * @return the list of tools, an empty list if none are found
   */
  public List<String> getTools() {
    // The result of findLinks is cached even when empty, so the symlink scan runs at most once per
    // instance.
    if (cachedTools == null) {
      cachedTools = findLinks();
    }
    return cachedTools;
  }

  /**
   * Checks to see if Toolbox has a tool available. If the symlink search fails,
   * a list of well known tools is checked.
   */
  public boolean hasTool(String tool) {
    // A tool found through symlinks counts even if exists() is false; KNOWN_TOOLS is consulted
    // only when the binary exists.
    if (getTools().contains(tool)) {
      return true;
    } else if (exists()) {
      return ArrayUtils.contains(KNOWN_TOOLS, tool);
    } else {
      return false;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  protected Toolbox(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator<Toolbox> CREATOR = new ToolboxCreator();
}
