/*
 * Holds one mount entry: device, mount point, filesystem type, options, dump and pass. Together
 * these are the six fields of a /proc/mounts line, the file MOUNTS_FILE points to. Only dump and
 * pass can be reassigned after construction. The entry is parcelled as six strings in one fixed
 * order.
 */
package com.jrummyapps.android.root.commands.mount;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class Mount implements Parcelable {

    public static final File MOUNTS_FILE = new File("/proc/mounts");

    public static final Parcelable.Creator<Mount> CREATOR = new MountCreator();

    public final String device;
    public final String mountPoint;
    public final String fsType;
    public final String options;

    public String dump;
    public String pass;

    /**
     * Reads the six strings in the same order writeToParcel writes them. dump and pass stay as
     * text and are never parsed to numbers.
     */
    Mount(Parcel parcel) {
        device = parcel.readString();
        mountPoint = parcel.readString();
        fsType = parcel.readString();
        options = parcel.readString();
        dump = parcel.readString();
        pass = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(device);
        parcel.writeString(mountPoint);
        parcel.writeString(fsType);
        parcel.writeString(options);
        parcel.writeString(dump);
        parcel.writeString(pass);
    }
}
