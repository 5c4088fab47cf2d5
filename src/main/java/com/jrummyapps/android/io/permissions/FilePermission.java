/*
 * Holds a file's st_mode with its owner and group ids, and the constructor derives the ls-style
 * strings and the four-digit octal form from the mode once. Instances come from reading a file
 * (of), from parsing symbolic text (parse, ids unknown) or from a Parcel. The Parcel carries only
 * mode, uid and gid, so every string is rebuilt on the receiving side. getAccessClass compares the
 * ids with those of /proc/self.
 */
package com.jrummyapps.android.io.permissions;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.nio.file.Files;

/**
 * The mode and owner of a file, with its permissions in the forms "ls -l" shows them.
 */
public class FilePermission implements Parcelable {

  /**
   * Mask of the file-type bits of st_mode; typeChar compares the masked value with the standard
   * type codes.
   */
  private static final int S_IFMT = 0170000;

  /** st_mode: file type and permission bits (setuid, setgid, sticky included). */
  public final int mode;
  /** Owner and group ids, -1 when not known (e.g. after {@link #parse(String)}). */
  public final int uid;
  public final int gid;
  /** The type character and the nine permission characters, e.g. "-rwsr-xr-x". */
  public final String symbolic;
  /** The nine permission characters, e.g. "rwsr-xr-x". */
  public final String symbolicNotation;
  /** The permission bits in octal, e.g. "4755". */
  public final String octalNotation;

  public FilePermission(int mode, int uid, int gid) {
    this.mode = mode;
    this.uid = uid;
    this.gid = gid;
    StringBuilder sb = new StringBuilder();
    // Walks the owner, group and other triads: shifts 6, 3 and 0 bring each to the low three bits.
    // Example mode 04755: owner 7 with setuid gives "rws", group 5 gives "r-x" and other 5 gives
    // "r-x", so the result is "rwsr-xr-x".
    for (int shift = 6; shift >= 0; shift -= 3) {
      int bits = mode >> shift;
      // Setuid pairs with the owner triad, setgid with group and sticky with other. A set special
      // bit shows as lowercase s or t when execute is also set, and as uppercase S or T when it is
      // not.
      boolean special = (mode & (shift == 6 ? 04000 : shift == 3 ? 02000 : 01000)) != 0;
      char exec = shift == 0 ? 't' : 's';
      sb.append((bits & 4) != 0 ? 'r' : '-').append((bits & 2) != 0 ? 'w' : '-');
      sb.append(special ? ((bits & 1) != 0 ? exec : Character.toUpperCase(exec)) : ((bits & 1) != 0 ? 'x' : '-'));
    }
    this.symbolicNotation = sb.toString();
    this.symbolic = typeChar(mode) + symbolicNotation;
    // Masks off the type bits so only permission and special bits print; mode 0100755 gives
    // "0755".
    this.octalNotation = String.format("%04o", mode & 07777);
  }

  /** Reads the mode and owner of the file (links followed); null if it cannot be read. */
  public static FilePermission of(File file) {
    try {
      return new FilePermission((Integer) Files.getAttribute(file.toPath(), "unix:mode"),
          (Integer) Files.getAttribute(file.toPath(), "unix:uid"),
          (Integer) Files.getAttribute(file.toPath(), "unix:gid"));
    } catch (Exception | LinkageError e) {
      try {
        android.system.StructStat st = android.system.Os.stat(file.getAbsolutePath());
        return new FilePermission(st.st_mode, st.st_uid, st.st_gid);
      } catch (Exception | LinkageError e2) {
        return null;
      }
    }
  }

  /**
   * Parses nine permission characters ("rwxr-x--x"), optionally preceded by the type character.
   * Owner and group are unknown in the result.
   */
  public static FilePermission parse(String symbolicNotation) {
    // A 10-character string is taken to start with the type character, which is dropped. The type
    // never enters mode, so the result's symbolic always begins with '-'.
    String s = symbolicNotation.length() == 10 ? symbolicNotation.substring(1) : symbolicNotation;
    if (s.length() != 9) {
      throw new IllegalArgumentException("not a symbolic permission: " + symbolicNotation);
    }
    int mode = 0;
    for (int i = 0; i < 9; i++) {
      char c = s.charAt(i);
      // Position 0 maps to bit 0400 and position 8 to 01; for example "rwxr-x--x" yields 0751.
      int bit = 1 << (8 - i);
      if (i % 3 == 2) {
        int special = i == 2 ? 04000 : i == 5 ? 02000 : 01000;
        // In an execute position, s or t sets both the execute bit and the special bit, S or T
        // sets only the special bit, and any other non-dash character counts as plain execute.
        if (c == 's' || c == 't') mode |= bit | special;
        else if (c == 'S' || c == 'T') mode |= special;
        else if (c != '-') mode |= bit;
      } else if (c != '-') {
        mode |= bit;
      }
    }
    return new FilePermission(mode, -1, -1);
  }

  /**
   * Which permission class applies to this process: 'u' (it owns the file), 'g' (its group owns
   * the file) or 'a' (all others).
   */
  public static char getAccessClass(FilePermission permission) {
    // The process's own ids are taken from the owner of /proc/self. The uid test runs first, so
    // ownership wins over a group match, and 'a' is the answer when /proc/self cannot be read.
    FilePermission self = of(new File("/proc/self"));
    if (self != null && self.uid == permission.uid) return 'u';
    if (self != null && self.gid == permission.gid) return 'g';
    return 'a';
  }

  private static char typeChar(int mode) {
    switch (mode & S_IFMT) {
      case 0040000: return 'd';
      case 0120000: return 'l';
      case 0020000: return 'c';
      case 0060000: return 'b';
      case 0010000: return 'p';
      case 0140000: return 's';
      default: return '-';
    }
  }

  @Override
  public String toString() {
    return symbolic;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the three ints travel; createFromParcel must read them back in this same order, and its
    // constructor call recomputes the strings.
    dest.writeInt(mode);
    dest.writeInt(uid);
    dest.writeInt(gid);
  }

  public static final Creator<FilePermission> CREATOR = new Creator<FilePermission>() {
    @Override
    public FilePermission createFromParcel(Parcel in) {
      return new FilePermission(in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public FilePermission[] newArray(int size) {
      return new FilePermission[size];
    }
  };
}
