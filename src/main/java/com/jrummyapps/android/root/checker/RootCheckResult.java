/*
 * Holds the outcome of a root check: the first getInstance call builds a RootCheckSource and
 * copies its values into final fields, and the result is cached in a static field for every later
 * call. A RootRequest, which runs a superuser command, is created only when getRequest is first
 * called. For parceling, the check type is written as its ordinal, with -1 standing for null, and
 * the Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.jrummyapps.android.root.checker;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.io.FilePermissions;
import com.jrummyapps.android.root.utilities.ls.AFile;

/** The result of a root check. */
public class RootCheckResult implements Parcelable {

  public final CheckType type;
  public final AFile file;
  public final FilePermissions permissions;
  public final boolean isRooted;
  public final String output;
  public final String error;
  private RootRequest request;

  // Singleton
  private static RootCheckResult instance;

  /** Get a singleton instance of this class. The root check will only be performed once. */
  public static RootCheckResult getInstance(PackageManager packageManager) {
    // The check runs only once; later calls return the cached result and ignore the PackageManager
    // they are given.
    if (instance == null) {
      instance = new RootCheckResult(new RootCheckSource(packageManager));
    }
    return instance;
  }

  private RootCheckResult(RootCheckSource source) {
    this.type = source.getType();
    this.file = source.getFile();
    this.permissions = source.getPermissions();
    this.isRooted = source.isRooted();
    this.output = source.getOutput();
    this.error = source.getError();
  }

  public RootRequest getRequest() {
    // Deferred so the superuser command runs only when a caller asks for it, not during the root
    // check itself.
    if (request == null) {
      request = new RootRequest();
    }
    return request;
  }

  // PARCELABLE BOILERPLATE
  RootCheckResult(Parcel in) {
    int t = in.readInt();
    // -1 maps back to null; any other value indexes CheckType.values(), so reordering the enum
    // constants changes what a parceled ordinal means.
    type = t == -1 ? null : CheckType.values()[t];
    file = in.readParcelable(AFile.class.getClassLoader());
    permissions = in.readParcelable(FilePermissions.class.getClassLoader());
    isRooted = in.readByte() != 0;
    output = in.readString();
    error = in.readString();
    request = in.readParcelable(RootRequest.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (type == null) {
      dest.writeInt(-1);
    } else {
      dest.writeInt(type.ordinal());
    }
    dest.writeParcelable(file, flags);
    dest.writeParcelable(permissions, flags);
    dest.writeByte((byte) (isRooted ? 1 : 0));
    dest.writeString(output);
    dest.writeString(error);
    // request is still null here if getRequest was never called.
    dest.writeParcelable(request, flags);
  }

  public static final Parcelable.Creator<RootCheckResult> CREATOR = new RootCheckResultCreator();
}
