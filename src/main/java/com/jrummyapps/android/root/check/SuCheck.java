/*
 * Immutable result of an su check: the su file, its permissions, whether it exists, whether su is
 * available, and the captured output. Instances come from a builder, are loaded lazily into one
 * shared instance, and are parceled in a fixed field order.
 */
package com.jrummyapps.android.root.check;

import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.io.FilePermissions;
import com.jrummyapps.android.root.utils.ls.AFile;

public class SuCheck implements Parcelable {

    public final AFile file;

    public final FilePermissions permissions;

    public final boolean exists;

    public final boolean suAvailable;

    public final String output;

    /* singleton */
    private static volatile SuCheck instance = null;

    private SuCheck(SuCheckBuilder builder) {
        file = builder.file;
        permissions = builder.permissions;
        exists = builder.exists;
        suAvailable = builder.suAvailable;
        output = builder.output;
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the instance is set, and the
     * inner null test keeps racing threads from both loading.
     */
    public static SuCheck getInstance() {
        if (instance == null) {
            synchronized (SuCheck.class) {
                if (instance == null) {
                    instance = CheckLoader.loadSuCheck();
                }
            }
        }
        return instance;
    }

    public static SuCheckBuilder builder() {
        return new SuCheckBuilder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The file and permissions are nested Parcelables written with flags 0. Null values are
        // written and read back as null.
        dest.writeParcelable(this.file, 0);
        dest.writeParcelable(this.permissions, 0);
        // Each boolean takes one byte, 1 or 0, and the two bytes must stay in this order: exists,
        // then suAvailable.
        dest.writeByte(this.exists ? (byte) 1 : (byte) 0);
        dest.writeByte(this.suAvailable ? (byte) 1 : (byte) 0);
        dest.writeString(this.output);
    }

    public static final Parcelable.Creator<SuCheck> CREATOR = new SuCheckCreator();

    /**
     * Reads mirror the write order exactly; any nonzero byte reads back as true.
     */
    protected SuCheck(Parcel in) {
        this.file = in.readParcelable(AFile.class.getClassLoader());
        this.permissions = in.readParcelable(FilePermissions.class.getClassLoader());
        this.exists = in.readByte() != 0;
        this.suAvailable = in.readByte() != 0;
        this.output = in.readString();
    }
}
