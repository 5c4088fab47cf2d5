/*
 * An immutable root app entry that can be put in bundles and intents as a Parcelable.
 * writeToParcel writes the seven fields in declaration order, and the Parcel constructor reads
 * them back in that same order through the main constructor. CREATOR is what the framework calls
 * to rebuild single instances and arrays.
 */
package com.jrummyapps.rootchecker.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A root app shown in the root apps list: an installed one (its launch intent) or a featured one
 * (its link).
 */
public class RootAppInfo implements Parcelable {

  public final String name;
  public final String description;
  public final String summary;
  public final Intent intent;
  public final String iconUrl;
  public final String packageName;
  public final boolean installed;

  public RootAppInfo(String name, String description, String summary, Intent intent, String iconUrl,
                     String packageName, boolean installed) {
    this.name = name;
    this.description = description;
    this.summary = summary;
    this.intent = intent;
    this.iconUrl = iconUrl;
    this.packageName = packageName;
    this.installed = installed;
  }

  protected RootAppInfo(Parcel in) {
    // Reads must follow the exact order of writeToParcel; adding a field means changing both, or
    // every later value shifts. The Intent is read with its own class loader.
    this(in.readString(), in.readString(), in.readString(), in.readParcelable(Intent.class.getClassLoader()),
        in.readString(), in.readString(), in.readByte() != 0);
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(description);
    dest.writeString(summary);
    dest.writeParcelable(intent, flags);
    dest.writeString(iconUrl);
    dest.writeString(packageName);
    // The flag travels as a byte, 1 for true, and reads back as true when it is non-zero.
    dest.writeByte(installed ? (byte) 1 : (byte) 0);
  }

  @Override public int describeContents() {
    // 0 because no field holds a file descriptor.
    return 0;
  }

  public static final Creator<RootAppInfo> CREATOR = new Creator<RootAppInfo>() {
    @Override public RootAppInfo createFromParcel(Parcel source) {
      return new RootAppInfo(source);
    }

    @Override public RootAppInfo[] newArray(int size) {
      return new RootAppInfo[size];
    }
  };
}
