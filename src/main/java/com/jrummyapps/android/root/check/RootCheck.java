/*
 * Immutable result of a root check: a root level, the su check it is based on, and a rooted flag.
 * Instances come from a builder, are loaded lazily into one shared instance, and are parceled with
 * the enum stored by its ordinal.
 */
package com.jrummyapps.android.root.check;

import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.root.model.RootLevel;

public class RootCheck implements Parcelable {

    public final RootLevel level;

    public final SuCheck suCheck;

    public final boolean rooted;

    /* singleton */
    private static volatile RootCheck instance = null;

    private RootCheck(RootCheckBuilder builder) {
        level = builder.level;
        suCheck = builder.suCheck;
        rooted = builder.rooted;
    }

    /**
     * Double-checked locking on the volatile field, so racing threads do not both run the loader
     * while the instance is set.
     */
    public static RootCheck getInstance() {
        if (instance == null) {
            synchronized (RootCheck.class) {
                if (instance == null) {
                    instance = CheckLoader.loadRootCheck();
                }
            }
        }
        return instance;
    }

    public static RootCheckBuilder builder() {
        return new RootCheckBuilder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum goes in as its ordinal, with -1 standing for null, so the order of RootLevel's
        // constants must be the same on the writing and reading sides.
        dest.writeInt(this.level == null ? -1 : this.level.ordinal());
        dest.writeParcelable(this.suCheck, 0);
        dest.writeByte(this.rooted ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<RootCheck> CREATOR = new RootCheckCreator();

    protected RootCheck(Parcel in) {
        int tmpLevel = in.readInt();
        // Example: a stored 2 becomes RootLevel.values()[2], and -1 restores null.
        this.level = tmpLevel == -1 ? null : RootLevel.values()[tmpLevel];
        this.suCheck = in.readParcelable(SuCheck.class.getClassLoader());
        this.rooted = in.readByte() != 0;
    }
}
