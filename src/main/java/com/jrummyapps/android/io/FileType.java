/*
 * Classifies files into broad kinds by matching their extension, case-insensitively, against
 * per-kind lists. Directories map to FOLDER, and anything unmatched or without an extension maps
 * to UNKNOWN. Constants are checked in declaration order, so when an extension appears in several
 * lists the earlier constant wins. Parceling writes only the ordinal.
 */
package com.jrummyapps.android.io;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public enum FileType implements Parcelable {

  AUDIO(FileExtensions.AUDIO),
  VIDEO(FileExtensions.VIDEO),
  BITMAP(FileExtensions.BITMAP),
  CAMERA(FileExtensions.CAMERA),
  VECTOR(FileExtensions.VECTOR),
  MSWORD(FileExtensions.MSWORD),
  MSEXCEL(FileExtensions.MSEXCEL),
  MSPOWERPOINT(FileExtensions.MSPOWERPOINT),
  APK(FileExtensions.APK),
  JAR(FileExtensions.JAR),
  RAR(FileExtensions.RAR),
  TAR(FileExtensions.TAR),
  ZIP(FileExtensions.ZIP),
  SEVENZIP(FileExtensions.SEVENZIP),
  ARCHIVE(FileExtensions.ARCHIVE),
  PDF(FileExtensions.PDF),
  SVG(FileExtensions.SVG),
  FONT(FileExtensions.FONT),
  DATABASE(FileExtensions.DATABASE),
  EBOOK(FileExtensions.EBOOK),
  DISK(FileExtensions.DISK),
  EXECUTABLE(FileExtensions.EXECUTABLE),
  SPREADSHEET(FileExtensions.SPREADSHEET),
  DOCUMENT(FileExtensions.DOCUMENT),
  TEXT(FileExtensions.TEXT),
  WEB(FileExtensions.WEB),
  SYS(FileExtensions.SYS),
  SHELL(FileExtensions.SHELL),
  SOURCE(FileExtensions.SOURCE),
  /**
   * FOLDER and UNKNOWN pass no extensions, so their varargs array is empty and the lookup skips
   * them.
   */
  FOLDER, UNKNOWN;

  public final String[] extensions;

  FileType(String... extensions) {
    this.extensions = extensions;
  }

  /**
   * Returns the matching {@link com.jrummyapps.android.io.FileType} for a file.
   *
   * @param file the file to check
   * @return the matching {@link com.jrummyapps.android.io.FileType}
   */
  public static FileType fromFile(File file) {
    // Directories are decided before the extension check, so a folder named "x.zip" still yields
    // FOLDER.
    if (file.isDirectory()) {
      return FOLDER;
    }
    return fromExtension(FileNames.extensionOf(file));
  }

  /**
   * Returns the matching {@link FileType} for a file extension.
   *
   * @param extension the file extension
   * @return the matching {@link FileType}
   */
  public static FileType fromExtension(String extension) {
    // A null or empty extension returns UNKNOWN without scanning.
    if (TextUtils.isEmpty(extension)) {
      return UNKNOWN;
    }

    for (FileType fileType : values()) {
      if (fileType.extensions == null || fileType.extensions.length == 0) {
        continue;
      }

      for (String e : fileType.extensions) {
        if (extension.equalsIgnoreCase(e)) {
          return fileType;
        }
      }
    }

    return UNKNOWN;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // Only the ordinal is written, so reordering constants changes which value a given ordinal
    // stands for.
    parcel.writeInt(ordinal());
  }

  public static final Creator<FileType> CREATOR = new FileTypeCreator();
}
