/*
 * Holds one row of a process listing, such as user, pid, parent pid, memory sizes, wait channel,
 * program counter, state and name. Every column is kept as the raw string, and no numeric parsing
 * happens here. The row is parcelled as nine strings in a fixed order.
 */
package com.jrummyapps.android.root.commands.ps;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessInfo implements Parcelable {

    public static final Parcelable.Creator<ProcessInfo> CREATOR = new ProcessInfoCreator();

    public final String user;
    public final String pid;
    public final String ppid;
    public final String vsize;
    public final String rss;
    public final String wchan;
    public final String pc;
    public final String name;
    public final String state;

    /**
     * state is read before name, matching writeToParcel, even though the fields are declared the
     * other way round. Reordering only one side would swap these two values.
     */
    ProcessInfo(Parcel parcel) {
        user = parcel.readString();
        pid = parcel.readString();
        ppid = parcel.readString();
        vsize = parcel.readString();
        rss = parcel.readString();
        wchan = parcel.readString();
        pc = parcel.readString();
        state = parcel.readString();
        name = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(user);
        parcel.writeString(pid);
        parcel.writeString(ppid);
        parcel.writeString(vsize);
        parcel.writeString(rss);
        parcel.writeString(wchan);
        parcel.writeString(pc);
        parcel.writeString(state);
        parcel.writeString(name);
    }
}
