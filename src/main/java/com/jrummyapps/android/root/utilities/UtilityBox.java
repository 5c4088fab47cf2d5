package com.jrummyapps.android.root.utilities;

import android.content.Context;
import android.os.Parcel;

import com.jrummyapps.android.app.App;
import com.jrummyapps.android.io.FileUtils;
import com.jrummyapps.android.root.utilities.ls.AFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A superclass for common utility box operations. */
public abstract class UtilityBox extends AFile {

  public final String name;
  protected List<String> cachedTools;

  /**
   * Get an instance of the default utility box. Busybox will be used if one exists, if not then
   * Toolbox will be used.
   *
   * @return the default utility box
   */
  public static final UtilityBox getDefault() {
    // Busybox is preferred whenever its resolved path exists; Toolbox is returned otherwise
    // without checking that it exists.
    if (Busybox.getInstance().exists()) {
      return Busybox.getInstance();
    } else {
      return Toolbox.getInstance();
    }
  }

  /**
   * Resolves an absolute path to a binary.
   * <pre>
   * Example:  resolvePath("busybox");
   * </pre>
   *
   * @param name the name of the binary to find
   * @return the absolute path to the binary, or {@code name} if not found
   */
  public static final String resolvePath(String name) {
    // Search order is the system bin paths first, then the app's files directory; the first
    // existing match wins.
    for (String path : FileUtils.BIN_PATHS) {
      final File binary = new File(path, name);
      if (binary.exists()) return binary.getAbsolutePath();
    }
    final Context context = App.getContext();
    if (context != null) {
      final File binary = new File(context.getFilesDir(), name);
      if (binary.exists()) return binary.getAbsolutePath();
    }
    // When nothing is found, the bare name becomes the path.
    return name;
  }

  /**
   * Create a new UtilityBox using the resolved path.
   *
   * @see UtilityBox#resolvePath(String)
   */
  protected UtilityBox(String name) {
    this(resolvePath(name), name);
  }

  /** Create a new UtilityBox with a specific path. */
  protected UtilityBox(String path, String name) {
    super(path);
    this.name = name;
  }

  /**
   * Find the symbolic links for a UtilityBox. If no links exist, an empty list is returned.
   *
   * @return a list of symbolic links
   */
  public List<String> findLinks() {
    List<String> applets = new ArrayList<>();
    File parent = new File(path).getParentFile();
    // An unreadable or missing parent directory yields an empty list.
    if (parent != null && parent.canRead()) {
      for (File file : parent.listFiles()) {
        if (!file.getPath().equals(path)) {
          File readLink = FileUtils.readlink(file);
          if (readLink.getAbsolutePath().equals(path)) {
            applets.add(file.getName());
          }
        }
      }
    }
    return applets;
  }

  @Override
  public String toString() {
    return path;
  }

  // Parcelable boilerplate
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order path, name, cachedTools must match the Parcel constructor; a null cachedTools
    // reads back as null.
    dest.writeString(path);
    dest.writeString(name);
    dest.writeStringList(cachedTools);
  }

  protected UtilityBox(Parcel in) {
    super(in.readString());
    this.name = in.readString();
    this.cachedTools = in.createStringArrayList();
  }
}
