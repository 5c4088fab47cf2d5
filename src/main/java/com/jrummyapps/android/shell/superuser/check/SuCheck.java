/*
 * Finds the first su binary on the search paths and records its file, permissions, whether it runs
 * and the version it reports. create() stops at the first path holding su and runs it with
 * --version. Success with non-empty output counts as proof that su is executable; otherwise the
 * execute bit in the symbolic permission string decides. getInstance caches the first result,
 * which RootCheck also reads, while create() probes again every time. The object is Parcelable,
 * with the same field order for writing and reading.
 */
package com.jrummyapps.android.shell.superuser.check;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jrummyapps.android.io.files.LocalFile;
import com.jrummyapps.android.io.permissions.FilePermission;
import com.jrummyapps.android.io.storage.SuSearchPaths;
import com.jrummyapps.android.shell.CommandResult;
import com.jrummyapps.android.shell.ShellUtils;

public class SuCheck implements Parcelable {

  private static volatile SuCheck instance;

  /**
   * Null when no search path holds su, in which case exists, executable and version keep their
   * false or null defaults.
   */
  public final LocalFile binary;
  public final FilePermission permission;
  public final boolean exists;
  public final boolean executable;
  public final String version;

  public static SuCheck getInstance() {
    if (instance == null) {
      synchronized (SuCheck.class) {
        if (instance == null) {
          instance = create();
        }
      }
    }
    return instance;
  }

  public static SuCheck create() {
    boolean exists = false;
    boolean executable = false;
    String version = null;

    LocalFile su = null;
    FilePermission perms = null;

    // Paths are tried in SuSearchPaths order, so an su on an earlier path shadows one on a later
    // path.
    for (String suPath : SuSearchPaths.PATHS) {
      LocalFile file = new LocalFile(suPath, "su");
      if (file.exists()) {
        su = file;
        exists = true;
        perms = su.getPermission();
        break;
      }
    }

    if (su != null) {
      CommandResult cr = ShellUtils.Runner.run(new String[]{String.format("%s --version", su.path)});
      // Trimmed non-empty stdout becomes the version, so "1.0 abc\n" is stored as "1.0 abc";
      // RootCheck later splits this string on spaces.
      if (cr.isSuccessful() && !TextUtils.isEmpty(cr.stdout)) {
        version = cr.stdout.trim();
        executable = true;
      } else if (perms != null) {
        // fall back to the execute bit of the matching permission class
        switch (FilePermission.getAccessClass(perms)) {
          case 'u':
            // The indices assume a ten-character symbolic string with the file type first, making
            // 3, 6 and 9 the owner, group and other execute slots. For "-rwxr-x---", class 'u'
            // gives true and 'a' gives false; any other class character leaves executable false.
            executable = perms.symbolic.charAt(3) != '-';
            break;
          case 'g':
            executable = perms.symbolic.charAt(6) != '-';
            break;
          case 'a':
            executable = perms.symbolic.charAt(9) != '-';
            break;
        }
      }
    }

    return new SuCheck(su, perms, exists, executable, version);
  }

  private SuCheck(LocalFile binary, FilePermission permission, boolean exists, boolean executable, String version) {
    this.binary = binary;
    this.permission = permission;
    this.exists = exists;
    this.executable = executable;
    this.version = version;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written in the order the Parcel constructor reads them; version may be null.
    dest.writeParcelable(this.binary, 0);
    dest.writeParcelable(this.permission, 0);
    dest.writeByte(this.exists ? (byte) 1 : (byte) 0);
    dest.writeByte(this.executable ? (byte) 1 : (byte) 0);
    dest.writeString(this.version);
  }

  protected SuCheck(Parcel in) {
    this.binary = in.readParcelable(LocalFile.class.getClassLoader());
    this.permission = in.readParcelable(FilePermission.class.getClassLoader());
    this.exists = in.readByte() != 0;
    this.executable = in.readByte() != 0;
    this.version = in.readString();
  }

  public static final Creator<SuCheck> CREATOR = new Creator<SuCheck>() {
    @Override
    public SuCheck createFromParcel(Parcel source) {
      return new SuCheck(source);
    }

    @Override
    public SuCheck[] newArray(int size) {
      return new SuCheck[size];
    }
  };
}
