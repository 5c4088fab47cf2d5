/*
 * Rebuilds OpenSourceLibrary objects from a Parcel through their Parcel constructor, and creates
 * typed arrays of them for the framework.
 */
package com.jrummyapps.android.attribution;

import android.os.Parcel;
import android.os.Parcelable;

class LibraryCreator implements Parcelable.Creator<OpenSourceLibrary> {

    @Override public OpenSourceLibrary createFromParcel(Parcel source) {
        return new OpenSourceLibrary(source);
    }

    @Override public OpenSourceLibrary[] newArray(int size) {
        return new OpenSourceLibrary[size];
    }
}
