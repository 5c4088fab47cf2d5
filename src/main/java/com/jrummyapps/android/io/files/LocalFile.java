/*
 * Wraps a path as a java.io.File that can also travel through a Parcel. Both constructors resolve
 * the path to absolute form and keep it in path. writeToParcel writes only that string, and
 * CREATOR rebuilds the file from it, so a parcelled copy names the same absolute path.
 */
package com.jrummyapps.android.io.files;

import android.os.Parcel;

import com.jrummyapps.android.io.FileProxy;
import com.jrummyapps.android.io.permissions.FilePermission;

import java.io.File;

/**
 * A file on this device's file system that can be passed in a Parcel.
 */
public class LocalFile extends File implements FileProxy {

  /** The absolute path. */
  public final String path;

  public LocalFile(String path) {
    super(path);
    // Resolved once at construction, so a relative path is fixed against the process's working
    // directory at that moment.
    this.path = getAbsolutePath();
  }

  public LocalFile(String parent, String child) {
    super(parent, child);
    this.path = getAbsolutePath();
  }

  /** The file's mode and owner, or null if they cannot be read (e.g. the file is missing). */
  public FilePermission getPermission() {
    return FilePermission.of(this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(path);
  }

  public static final Creator<LocalFile> CREATOR = new Creator<LocalFile>() {
    @Override
    public LocalFile createFromParcel(Parcel in) {
      return new LocalFile(in.readString());
    }

    @Override
    public LocalFile[] newArray(int size) {
      return new LocalFile[size];
    }
  };
}
