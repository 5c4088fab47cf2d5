/*
 * Records whether a superuser shell runs as root: the no-argument constructor runs "id" through
 * SuperUser and keeps its stdout, while the Parcel constructor restores both fields in the order
 * writeToParcel writes them.
 */
package com.jrummyapps.android.root.checker;

import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.root.shell.su.SuperUser;

/** A superuser request. */
public class RootRequest implements Parcelable {
  public final boolean isRootUid;
  public final String uidOutput;

  protected RootRequest() {
    uidOutput = SuperUser.run(new String[]{"id"}).stdout;
    // A null stdout gives false; otherwise true only when the output contains "uid=0".
    isRootUid = uidOutput != null && uidOutput.contains("uid=0");
  }

  protected RootRequest(Parcel source) {
    isRootUid = source.readByte() != 0;
    uidOutput = source.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (isRootUid ? 1 : 0));
    dest.writeString(uidOutput);
  }

  public static final Parcelable.Creator<RootRequest> CREATOR = new RootRequestCreator();
}
