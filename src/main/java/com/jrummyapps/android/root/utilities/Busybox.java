package com.jrummyapps.android.root.utilities;

import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.root.shell.CommandResult;
import com.jrummyapps.android.root.shell.Shell;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** An interface for interacting with Busybox. */
public class Busybox extends UtilityBox {

  private static volatile Busybox instance;

  /** Get an instance of {@code Busybox} that uses the default binary name {@code 'busybox'}. */
  public static Busybox getInstance() {
    // Double-checked locking: the volatile field makes the fully built instance visible to other
    // threads before they skip the lock.
    if (instance == null) {
      synchronized (Busybox.class) {
        if (instance == null) {
          instance = new Busybox();
        }
      }
    }
    return instance;
  }

  /**
   * Gets the list of applets available to the given path.
   * <pre>
   * Example:  listApplets("/tmp/busybox");
   * </pre>
   *
   * @param path the path to lookup applets for
   * @return a list of available applets, an empty list if none are found
   */
  public static List<String> listApplets(String path) {
    List<String> applets = new ArrayList<>();
    // The path is quoted so a path containing spaces stays one shell word.
    String cmd = "\"" + path + "\" --list";

    /* Try the --list option first */
    Shell c = new Shell("sh");
    CommandResult r = c.run(cmd);

    if (r.isSuccessful()) {
      for (String line : r.stdout.split("\n")) {
        applets.add(line);
      }
    } else {
      /* Failed, parse the applets listed after the "currently defined functions:" line */
      r = c.run(path);
      if (r.stdout != null) {
        boolean foundFunctions = false;
        // Every line after the header is split on commas, so a line such as "cat, chmod," gives
        // "cat", "chmod" and an empty entry.
        for (String line : r.stdout.split("\n")) {
          if (foundFunctions) {
            for (String applet : line.split(",")) {
              applets.add(applet.trim());
            }
          } else if (line.toLowerCase(Locale.US).startsWith("currently defined functions:")) {
            foundFunctions = true;
          }
        }
      }
    }
    return applets;
  }

  /**
   * Create a new Busybox using the resolved path.
   *
   * @see UtilityBox#resolvePath(String)
   */
  private Busybox() {
    super("busybox");
  }

  /**
   * Return the help output for the specified applet.
   * <pre>
   * Example:  getHelp("ls");
   * </pre>
   *
   * @param applet the applet name to get the help of
   * @return the help message, empty {@code String} if help is not available
   */
  public String getHelp(String applet) {
    Shell c = new Shell("sh");

    CommandResult r = c.run(path + " " + applet + " --help");
    String help = "";

    // Help is read from stderr; lines before the first one starting with "usage:" are dropped.
    if (r.stderr != null) {
      boolean foundUsage = false;
      for (String line : r.stderr.split("\n")) {
        if (line.trim().toLowerCase(Locale.US).startsWith("usage:")) {
          foundUsage = true;
        }
        if (foundUsage) {
          help += line + "\n";
        }
      }
    }

    return help;
  }

  /**
   * Get the list of applets which busybox provides.
   *
   * @return the list of applets, an empty list if none are found
   */
  public List<String> getApplets() {
    // An empty result is cached too, so a failed lookup is not retried on this instance.
    if (cachedTools == null) {
      cachedTools = Busybox.listApplets(path);
    }
    return cachedTools;
  }

  /**
   * Get the version of Busybox.
   *
   * @return the busybox version, null if version could not be determined
   */
  public String getVersion() {
    Shell c = new Shell("sh");
    CommandResult r = c.run(path);
    if (r.isCompleted() && r.stdout != null) {
      try {
        // Takes the second whitespace-separated word of the first line, e.g. "BusyBox vX
        // multi-call binary" gives "vX".
        String line = r.stdout.split("[\n]+")[0];
        return line.split("\\s+")[1];
      } catch (IndexOutOfBoundsException e) {
        // Busybox output does not match expected
        return null;
      }
    }
    return null;
  }

  /** Checks to see if busybox has an applet available. */
  public boolean hasApplet(String applet) {
    return getApplets().contains(applet);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  protected Busybox(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator<Busybox> CREATOR = new BusyboxCreator();
}
