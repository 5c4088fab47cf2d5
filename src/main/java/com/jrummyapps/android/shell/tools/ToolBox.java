/*
 * Wraps the toolbox binary as a lazily created singleton whose command list comes from
 * loadCommands() and is cached in commands after the first call. supportsCommand first checks that
 * list, then falls back to a fixed table of tool names. For a name in that table, the answer
 * depends only on whether the binary exists. Unknown names are reported as unsupported.
 */
package com.jrummyapps.android.shell.tools;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * Wrapper around the native Android toolbox binary.
 */
public class ToolBox extends Box {

  /**
   * Static singleton instance of the ToolBox wrapper.
   */
  private static volatile ToolBox instance;
  /**
   * Fallback table for supportsCommand: a name here counts as supported whenever exists() is true,
   * even if loadCommands() did not list it.
   */
  private static final String[] TOOL_NAMES = new String[]{
      "cat",
      "chcon",
      "chmod",
      "chown",
      "clear",
      "cmp",
      "cp",
      "date",
      "dd",
      "df",
      "dmesg",
      "du",
      "getenforce",
      "getevent",
      "getprop",
      "getsebool",
      "grep",
      "hd",
      "id",
      "ifconfig",
      "iftop",
      "insmod",
      "ioctl",
      "ionice",
      "kill",
      "ln",
      "load_policy",
      "log",
      "ls",
      "lsmod",
      "lsof",
      "md5",
      "mkdir",
      "mkswap",
      "mount",
      "mv",
      "nandread",
      "netstat",
      "newfs_msdos",
      "notify",
      "printenv",
      "ps",
      "readlink",
      "renice",
      "restorecon",
      "rm",
      "rmdir",
      "rmmod",
      "route",
      "runcon",
      "schedtop",
      "sendevent",
      "setconsole",
      "setenforce",
      "setprop",
      "setsebool",
      "sleep",
      "smd",
      "start",
      "stop",
      "swapoff",
      "swapon",
      "sync",
      "top",
      "touch",
      "umount",
      "uptime",
      "vmstat",
      "watchprops",
      "wipe"
  };

  /**
   * Gets the static singleton instance of the ToolBox wrapper.
   */
  public static ToolBox getInstance() {
    // Double-checked locking: the volatile field makes the instance built inside the lock visible
    // to callers that skip it.
    if (instance == null) {
      synchronized (ToolBox.class) {
        if (instance == null) {
          instance = new ToolBox();
        }
      }
    }

    return instance;
  }

  private ToolBox() {
    super("toolbox");
  }

  private ToolBox(Parcel in) {
    super(in);
  }

  /**
   * List the available commands.
   *
   * @return A list of all the commands supported by this installation of ToolBox.
   */
  @Override
  public List<String> listCommands() {
    if (commands == null) {
      commands = loadCommands();
    }

    return commands;
  }

  /**
   * @param cmd the command to check support for
   * @return <b>true</b> if the command is supported; <b>false</b> otherwise.
   */
  @Override
  public boolean supportsCommand(String cmd) {
    // Calling listCommands() here fills the cache on first use, so the first check may run the
    // command lookup.
    if (listCommands().contains(cmd)) {
      return true;
    } else {
      for (String toolName : TOOL_NAMES) {
        // Stops at the first match and answers with exists(), so a listed tool name is unsupported
        // when the binary is absent.
        if (TextUtils.equals(toolName, cmd)) {return exists();}
      }
      return false;
    }
  }

  public static final Parcelable.Creator<ToolBox> CREATOR = new Parcelable.Creator<ToolBox>() {
    @Override
    public ToolBox createFromParcel(Parcel in) {
      return new ToolBox(in);
    }

    @Override
    public ToolBox[] newArray(int size) {
      return new ToolBox[size];
    }
  };
}
