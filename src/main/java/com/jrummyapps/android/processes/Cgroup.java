package com.jrummyapps.android.processes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A container for the cgroups for a process. */
public class Cgroup implements Parcelable {
  // VARIABLES
  public final List<CgroupEntry> groups = new ArrayList<>();
  private final String rawData;

  // CONSTRUCTORS
  private Cgroup(String cgroupData) {
    rawData = cgroupData;
    // Each line becomes one entry; an empty string still yields one entry built from an empty
    // line.
    for (String line : cgroupData.split("\n")) {
      groups.add(new CgroupEntry(line));
    }
  }

  /** Construct a {@code Cgroup} from a {@code Parcel} - for Parcelable methods. */
  protected Cgroup(Parcel in) {
    this(in.readString());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the raw text is parcelled; the entry list is rebuilt by parsing it again on the
    // receiving side.
    dest.writeString(rawData);
  }

  // PARCELABLE BOILERPLATE
  public static final Parcelable.Creator<Cgroup> CREATOR = new CgroupCreator();
}
