/*
 * Immutable snapshot of a BusyBox check: the binary wrapper, its path, applet names, package info,
 * an intent and an installed flag. Instances come from a builder, are loaded lazily into one
 * shared instance, and are sent between components as Parcelables. The order in which
 * writeToParcel writes fields must match the order the Parcel constructor reads them, or every
 * later field is misread.
 */
package com.jrummyapps.android.root.check;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.root.utils.box.BusyBox;

public class BusyboxCheck implements Parcelable {

    public final BusyBox busybox;

    public final String path;

    public final String[] applets;

    public final PackageInfo packageInfo;

    public final Intent intent;

    public final boolean installed;

    /* singleton */
    private static volatile BusyboxCheck instance = null;

    /**
     * Each field is taken from the builder as it stands, and the applets array reference is shared
     * with the builder.
     */
    private BusyboxCheck(BusyboxCheckBuilder builder) {
        busybox = builder.busybox;
        path = builder.path;
        applets = builder.applets;
        packageInfo = builder.packageInfo;
        intent = builder.intent;
        installed = builder.installed;
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once it is set, and
     * the second null test inside the lock stops two racing threads from both running the loader.
     */
    public static BusyboxCheck getInstance() {
        if (instance == null) {
            synchronized (BusyboxCheck.class) {
                if (instance == null) {
                    instance = BusyboxCheckLoader.load();
                }
            }
        }
        return instance;
    }

    public static BusyboxCheckBuilder builder() {
        return new BusyboxCheckBuilder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested Parcelables are written with flags 0 whatever the caller passes. A null value is
        // written as null and read back as null.
        dest.writeParcelable(this.busybox, 0);
        dest.writeString(this.path);
        dest.writeStringArray(this.applets);
        dest.writeParcelable(this.packageInfo, 0);
        dest.writeParcelable(this.intent, 0);
        // The boolean travels as one byte, 1 or 0; on reading, any nonzero byte counts as true.
        dest.writeByte(this.installed ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<BusyboxCheck> CREATOR = new BusyboxCheckCreator();

    /**
     * Fields are read in exactly the order writeToParcel writes them.
     */
    protected BusyboxCheck(Parcel in) {
        this.busybox = in.readParcelable(BusyBox.class.getClassLoader());
        this.path = in.readString();
        this.applets = in.createStringArray();
        this.packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
        this.intent = in.readParcelable(Intent.class.getClassLoader());
        this.installed = in.readByte() != 0;
    }
}
