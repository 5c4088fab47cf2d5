/*
 * Captures the result of an lstat call on a path (file metadata without following a final symbolic
 * link) into an immutable snapshot that can be passed around as a Parcelable. On Lollipop and
 * later, lstat calls android.system.Os and copies the platform struct field by field. On older
 * versions it reads the same st_* fields by reflection from whatever LegacyOs.lstat returns. The
 * Parcel constructor and writeToParcel must keep the same field order and types, or every later
 * value is shifted when a snapshot is rebuilt.
 */
package com.jrummyapps.android.system;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;
import android.system.Os;

import com.jrummyapps.android.exceptions.ReflectionException;
import com.jrummyapps.android.os.AndroidVersion;
import com.jrummyapps.android.os.LegacyOs;
import com.jrummyapps.android.util.ReflectUtils;

public class StructStat implements Parcelable {

  /** ID of device containing file */
  public final long dev;
  /** inode number */
  public final long ino;
  /** Protection */
  public final int mode;
  /** Number of hard links */
  public final long nlink;
  /** User ID of owner */
  public final int uid;
  /** Group ID of owner */
  public final int gid;
  /** Device ID */
  public final long rdev;
  /** Total size, in bytes */
  public final long size;
  /** Blocksize for file system I/O */
  public final long blksize;
  /** Number of 512B blocks allocated */
  public final long blocks;
  /** Time of last access */
  public final long atime;
  /** Time of last modification */
  public final long mtime;
  /** Time of last status change */
  public final long ctime;

  /**
   * Returns null instead of throwing when the lookup fails, so callers must null-check: any
   * exception on the Os path, or a ReflectionException on the legacy path, falls through to the
   * final return.
   */
  @SuppressLint("NewApi")
  public static StructStat lstat(String path) {
    // SuppressLint is needed because Os is referenced only behind this version check, which keeps
    // older devices from touching the API 21 class.
    if (AndroidVersion.LOLLIPOP.isAtLeast()) {
      try {
        android.system.StructStat lstat = Os.lstat(path);
        return new StructStat(lstat);
      } catch (Exception ignored) {
      }
    } else {
      // Before Lollipop the stat object is read through reflection
      try {
        Object lstat = LegacyOs.lstat(path);
        return new StructStat(lstat);
      } catch (ReflectionException ignored) {
      }
    }
    return null;
  }

  /**
   * Direct copy from the platform struct; only usable on API 21 and later, where
   * android.system.StructStat exists.
   */
  @TargetApi(21)
  public StructStat(android.system.StructStat stat) {
    dev = stat.st_dev;
    ino = stat.st_ino;
    mode = stat.st_mode;
    nlink = stat.st_nlink;
    uid = stat.st_uid;
    gid = stat.st_gid;
    rdev = stat.st_rdev;
    size = stat.st_size;
    atime = stat.st_atime;
    mtime = stat.st_mtime;
    ctime = stat.st_ctime;
    blksize = stat.st_blksize;
    blocks = stat.st_blocks;
  }

  /**
   * Looks up each st_* field by name on the object's runtime class; a missing field or failed read
   * surfaces as ReflectionException. The mode, uid and gid fields are read as int and the rest as
   * long, matching the field types of this class.
   */
  public StructStat(Object stat) throws ReflectionException {
    Class<?> c = stat.getClass();

    dev = ReflectUtils.getLong(ReflectUtils.getField(c, "st_dev"), stat);
    ino = ReflectUtils.getLong(ReflectUtils.getField(c, "st_ino"), stat);
    mode = ReflectUtils.getInt(ReflectUtils.getField(c, "st_mode"), stat);
    nlink = ReflectUtils.getLong(ReflectUtils.getField(c, "st_nlink"), stat);
    uid = ReflectUtils.getInt(ReflectUtils.getField(c, "st_uid"), stat);
    gid = ReflectUtils.getInt(ReflectUtils.getField(c, "st_gid"), stat);
    rdev = ReflectUtils.getLong(ReflectUtils.getField(c, "st_rdev"), stat);
    size = ReflectUtils.getLong(ReflectUtils.getField(c, "st_size"), stat);
    atime = ReflectUtils.getLong(ReflectUtils.getField(c, "st_atime"), stat);
    mtime = ReflectUtils.getLong(ReflectUtils.getField(c, "st_mtime"), stat);
    ctime = ReflectUtils.getLong(ReflectUtils.getField(c, "st_ctime"), stat);
    blksize = ReflectUtils.getLong(ReflectUtils.getField(c, "st_blksize"), stat);
    blocks = ReflectUtils.getLong(ReflectUtils.getField(c, "st_blocks"), stat);
  }

  /**
   * Reads in exactly the order writeToParcel writes: dev, ino, an int mode, nlink, int uid and
   * gid, then the remaining longs; swapping any two reads would silently assign wrong values.
   */
  private StructStat(Parcel in) {
    dev = in.readLong();
    ino = in.readLong();
    mode = in.readInt();
    nlink = in.readLong();
    uid = in.readInt();
    gid = in.readInt();
    rdev = in.readLong();
    size = in.readLong();
    atime = in.readLong();
    mtime = in.readLong();
    ctime = in.readLong();
    blksize = in.readLong();
    blocks = in.readLong();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(dev);
    dest.writeLong(ino);
    dest.writeInt(mode);
    dest.writeLong(nlink);
    dest.writeInt(uid);
    dest.writeInt(gid);
    dest.writeLong(rdev);
    dest.writeLong(size);
    dest.writeLong(atime);
    dest.writeLong(mtime);
    dest.writeLong(ctime);
    dest.writeLong(blksize);
    dest.writeLong(blocks);
  }

  /**
   * Parcelable framework hook that rebuilds instances through the private Parcel constructor.
   */
  public static final Parcelable.Creator<StructStat> CREATOR = new Parcelable.Creator<StructStat>() {
    @Override
    public StructStat createFromParcel(Parcel source) {
      return new StructStat(source);
    }

    @Override
    public StructStat[] newArray(int size) {
      return new StructStat[size];
    }
  };
}
