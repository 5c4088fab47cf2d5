/*
 * Wraps the busybox binary as a lazily created singleton and asks it, through shell runs, for its
 * applet list, version and per-applet help text. The applet list is cached in commands after the
 * first call. The version is re-read whenever lastModified() no longer matches the value saved at
 * the last read, so replacing the binary refreshes it. Each query parses plain stdout lines, so
 * output in another format yields an empty list, a null version or empty usage text.
 */
package com.jrummyapps.android.shell.tools;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jrummyapps.android.shell.CommandResult;
import com.jrummyapps.android.shell.ShellUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Wrapper around the native BusyBox binary.
 */
public class BusyBox extends Box {

  /**
   * Static singleton instance of the BusyBox wrapper.
   */
  private static volatile BusyBox instance;
  private String version;
  private long cachedModified;

  /**
   * Gets the static singleton instance of the BusyBox wrapper.
   */
  public static BusyBox getInstance() {
    // Double-checked locking: the volatile field lets callers skip the lock once the instance
    // exists.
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
   * Tries the --list output first, one applet per line; if that fails or prints nothing, it runs
   * the binary bare and collects the comma-separated names after the line starting with currently
   * defined functions: (case-insensitive).
   */
  public static List<String> listApplets(String name) {
    List<String> commands = new ArrayList<>();

    // Try reading the applet list
    CommandResult result = ShellUtils.Runner.run(new String[]{"\"" + name + "\" --list"});
    if (result.isSuccessful() && !TextUtils.isEmpty(result.stdout)) {
      Collections.addAll(commands, result.stdout.split("\n"));
    } else {
      // Check if there is a list of functions
      result = ShellUtils.Runner.run(new String[]{name});
      if (result.stdout != null) {
        String[] lines = result.stdout.split("\n");
        boolean add = false;

        for (String line : lines) {
          if (add) {
            // A line such as "  cat, chmod," yields cat and chmod, because split drops trailing
            // empty entries and each name is trimmed.
            String[] columns = line.split(",");
            for (String command : columns) {
              commands.add(command.trim());
            }
          } else {
            if (line.toLowerCase(Locale.ENGLISH).startsWith("currently defined functions:")) {
              add = true;
            }
          }
        }
      }
    }

    return commands;
  }

  private BusyBox() {
    super("busybox");
  }

  protected BusyBox(Parcel in) {
    super(in);
  }

  /**
   * List the available commands.
   *
   * @return A list of all the commands supported by this installation of BusyBox.
   */
  @Override
  public List<String> listCommands() {
    if (commands == null) {
      commands = listApplets(name);
    }

    return commands;
  }

  public String getVersion() {
    // A null version also triggers a re-run, so a failed parse is retried on the next call.
    if (version == null || cachedModified != lastModified()) {
      cachedModified = lastModified();
      CommandResult shellResult = ShellUtils.Runner.run(new String[]{name});
      if (shellResult.isSuccessful() && shellResult.stdout != null) {
        try {
          // Takes the second whitespace-separated word of the first output line, so a first line
          // "X Y Z" gives Y; too few words leave the previous version in place.
          version = shellResult.stdout.split("[\n]+")[0].split("\\s+")[1];
        } catch (IndexOutOfBoundsException ignored) {
        }
      }
    }

    return version;
  }

  /**
   * Returns every line from the first one starting with usage: (case-insensitive, ignoring leading
   * spaces) to the end of the output, each ending in a newline, or an empty string if no such line
   * appears.
   */
  public String getAppletUsage(String applet) {
    String stdout = ShellUtils.Runner.run(new String[]{name + " " + applet + " --help"}).stdout;
    StringBuilder usage = new StringBuilder();

    boolean add = false;

    if (stdout != null) {
      for (String line : stdout.split("\n")) {
        if (line.trim().toLowerCase(Locale.ENGLISH).startsWith("usage:")) {
          add = true;
        }

        if (add) {
          usage.append(line).append("\n");
        }
      }
    }

    return usage.toString();
  }

  public static final Parcelable.Creator<BusyBox> CREATOR = new Parcelable.Creator<BusyBox>() {
    @Override
    public BusyBox createFromParcel(Parcel in) {
      return new BusyBox(in);
    }

    @Override
    public BusyBox[] newArray(int size) {
      return new BusyBox[size];
    }
  };
}
