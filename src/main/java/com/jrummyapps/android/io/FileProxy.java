/*
 * Marker type for file objects that can be passed through a Parcel.
 */
package com.jrummyapps.android.io;

import android.os.Parcelable;

public interface FileProxy extends Parcelable {}
