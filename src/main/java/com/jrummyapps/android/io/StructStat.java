/*
 * Copies the thirteen fields of an lstat result into an immutable parcelable object. On Lollipop
 * and later it calls android.system.Os directly. On older releases it takes the object
 * LegacyOs.lstat returns and reads each st_ field by name through reflection. Every failure path
 * yields null instead of throwing, so callers must check; the Parcel constructor reads fields in
 * exactly the order writeToParcel writes them.
 */
package com.jrummyapps.android.io;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.system.Os;

import com.jrummyapps.android.exceptions.ReflectionException;
import com.jrummyapps.android.os.LegacyOs;
import com.jrummyapps.android.util.ReflectionUtils;

public class StructStat implements Parcelable {

  @SuppressLint("NewApi")
  public static StructStat lstat(String filePath) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Any exception from Os.lstat, for instance a missing path or denied access, is swallowed,
      // and the method falls through to return null.
      try {
        return new StructStat(Os.lstat(filePath));
      } catch (Exception ignored) {
      }
    } else {
      // Below Lollipop, a null result or a ReflectionException from LegacyOs both end in null
      // here.
      try {
        Object structStat = LegacyOs.lstat(filePath);
        if (structStat != null) {
          return new StructStat(structStat);
        }
      } catch (ReflectionException ignored) {
      }
    }
    return null;
  }

  public final long device;
  public final long inode;
  public final int mode;
  public final long nlink;
  public final int uid;
  public final int gid;
  public final long rdev;
  public final long size;
  public final long atime;
  public final long mtime;
  public final long ctime;
  public final long blksize;
  public final long blocks;

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private StructStat(android.system.StructStat stat) {
    device = stat.st_dev;
    inode = stat.st_ino;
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
   * Reads fields by their st_ names from the runtime class of the legacy object. The int fields
   * (mode, uid, gid) use getInt and the rest use getLong, matching the widths stored here. Any
   * missing field raises ReflectionException, which lstat turns into null.
   */
  private StructStat(Object structStat) throws ReflectionException {
    Class structStatClass = structStat.getClass();

    device = ReflectionUtils.getLong(ReflectionUtils.getField(structStatClass, "st_dev"), structStat);
    inode = ReflectionUtils.getLong(ReflectionUtils.getField(structStatClass, "st_ino"), structStat);
    mode = ReflectionUtils.getInt(ReflectionUtils.getField(structStatClass, "st_mode"), structStat);
    nlink = ReflectionUtils.getLong(ReflectionUtils.getField(structStatClass, "st_nlink"), structStat);
    uid = ReflectionUtils.getInt(ReflectionUtils.getField(structStatClass, "st_uid"), structStat);
    gid = ReflectionUtils.getInt(ReflectionUtils.getField(structStatClass, "st_gid"), structStat);
    rdev = ReflectionUtils.getLong(ReflectionUtils.getField(structStatClass, "st_rdev"), structStat);
    size = ReflectionUtils.getLong(ReflectionUtils.getField(structStatClass, "st_size"), structStat);
    atime = ReflectionUtils.getLong(ReflectionUtils.getField(structStatClass, "st_atime"), structStat);
    mtime = ReflectionUtils.getLong(ReflectionUtils.getField(structStatClass, "st_mtime"), structStat);
    ctime = ReflectionUtils.getLong(ReflectionUtils.getField(structStatClass, "st_ctime"), structStat);
    blksize = ReflectionUtils.getLong(ReflectionUtils.getField(structStatClass, "st_blksize"), structStat);
    blocks = ReflectionUtils.getLong(ReflectionUtils.getField(structStatClass, "st_blocks"), structStat);
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Field order and widths here must match the Parcel constructor one for one; a long written
   * where an int is read shifts every later field.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(device);
    dest.writeLong(inode);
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

  StructStat(Parcel src) {
    device = src.readLong();
    inode = src.readLong();
    mode = src.readInt();
    nlink = src.readLong();
    uid = src.readInt();
    gid = src.readInt();
    rdev = src.readLong();
    size = src.readLong();
    atime = src.readLong();
    mtime = src.readLong();
    ctime = src.readLong();
    blksize = src.readLong();
    blocks = src.readLong();
  }

  public static final Creator<StructStat> CREATOR = new StructStatCreator();
}
