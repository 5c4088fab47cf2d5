package com.jrummyapps.android.downloader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.net.URL;

/** A download task. */
public class Download implements Parcelable {

  /**
   * Fields are written to and read from a Parcel in a fixed order; any field added here must go
   * into both writeToParcel and the Parcel constructor at the same position.
   */
  final URL url;
  File file;          // Result of download
  File tempFile;      // Temp file during download

  final boolean notifyOnComplete; // If should notify user after download is complete
  final boolean resumable;        // If resumable
  final int bufferSize;           // Download buffer size
  final int maxRetries;           // Max number of retries
  final long timeoutMillis;       // Timeout in millis
  final boolean overwrite;        // If should overwrite original file
  final String referer;           // Referer
  final String userAgent;         // User agent
  final int connectTimeout;       // Timeout for connecting
  final int readTimeout;          // Timeout for downloading
  String etag;                    // Server resource ID
  String redirectUrl;             // Redirect URL
  boolean paused;                 // If is paused

  long totalBytes;                // Total length
  long downloadedBytes;           // Downloaded bytes so far
  long startOffset;               // Range start of download
  long lastModified;              // Last changed timestamp

  int progress;                   // Download progress percentage
  int speed;                      // Download speed
  int state;                      // Download state
  int errorCode;                  // Error code

  /** Constructs a Download from a {@code Parcel}. */
  protected Download(Parcel source) {
    // This read order must match writeToParcel exactly, because a Parcel is positional: a swap
    // would silently assign one field's bytes to another.
    url = (URL) source.readValue(URL.class.getClassLoader());
    file = (File) source.readValue(File.class.getClassLoader());
    tempFile = (File) source.readValue(File.class.getClassLoader());
    etag = source.readString();
    redirectUrl = source.readString();
    userAgent = source.readString();
    referer = source.readString();
    connectTimeout = source.readInt();
    readTimeout = source.readInt();
    bufferSize = source.readInt();
    maxRetries = source.readInt();
    progress = source.readInt();
    speed = source.readInt();
    state = source.readInt();
    errorCode = source.readInt();
    startOffset = source.readLong();
    downloadedBytes = source.readLong();
    totalBytes = source.readLong();
    lastModified = source.readLong();
    timeoutMillis = source.readLong();
    // Booleans travel as one byte each, 1 for true and 0 for false; any nonzero byte reads back as
    // true.
    resumable = source.readByte() != 0;
    paused = source.readByte() != 0;
    overwrite = source.readByte() != 0;
    notifyOnComplete = source.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeValue also records a type tag and accepts null, so the URL and the File fields may be
    // null.
    dest.writeValue(url);
    dest.writeValue(file);
    dest.writeValue(tempFile);
    dest.writeString(etag);
    dest.writeString(redirectUrl);
    dest.writeString(userAgent);
    dest.writeString(referer);
    dest.writeInt(connectTimeout);
    dest.writeInt(readTimeout);
    dest.writeInt(bufferSize);
    dest.writeInt(maxRetries);
    dest.writeInt(progress);
    dest.writeInt(speed);
    dest.writeInt(state);
    dest.writeInt(errorCode);
    dest.writeLong(startOffset);
    dest.writeLong(downloadedBytes);
    dest.writeLong(totalBytes);
    dest.writeLong(lastModified);
    dest.writeLong(timeoutMillis);
    dest.writeByte((byte) (resumable ? 1 : 0));
    dest.writeByte((byte) (paused ? 1 : 0));
    dest.writeByte((byte) (overwrite ? 1 : 0));
    dest.writeByte((byte) (notifyOnComplete ? 1 : 0));
  }

  public static final Parcelable.Creator<Download> CREATOR = new DownloadCreator();
}
