package com.jrummyapps.android.root.utilities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** A class for working with mounted filesystems. */
public class Mount implements Parcelable {

  public static final File MOUNTS_FILE = new File("/proc/mounts");

  /** The device which is mounted. */
  public final String device;

  /** The filesystem mount point. */
  public final String mountPoint;

  /** The filesystem type. */
  public final String fsType;

  /** The mount flags. */
  public final String options;

  /* partition label. */ public String label;

  /* partition owner.  */ public String owner;

  /** Package-private constructor. */
  /*package*/ Mount(Parcel in) {
    // Read order must match writeToParcel, because the Parcel is positional.
    device = in.readString();
    mountPoint = in.readString();
    fsType = in.readString();
    options = in.readString();
    label = in.readString();
    owner = in.readString();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(device);
    dest.writeString(mountPoint);
    dest.writeString(fsType);
    dest.writeString(options);
    // label and owner are parcelled along with the final fields, so changes to them survive a
    // Parcel round trip.
    dest.writeString(label);
    dest.writeString(owner);
  }

  public static final Parcelable.Creator<Mount> CREATOR = new MountCreator();
}
