/*
 * Stores one file entry from a directory listing as an immutable record: inode, type character,
 * mode string, owner and group names, size and modification time, plus the canonical path and
 * readable and directory flags. getUid and getGid turn the owner and group text into numeric ids.
 * The Parcel constructor and writeToParcel share one field order, so both must change together.
 */
package com.jrummyapps.android.root.commands.ls;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable {

    public static final Parcelable.Creator<FileInfo> CREATOR = new FileInfoCreator();

    public final long inode;
    public final char fileType;
    public final String linkTarget;
    public final String path;
    public final String modeString;
    public final String userName;
    public final String groupName;
    public final long size;
    public final long lastModifiedTime;
    public final String canonicalPath;
    public final boolean readable;
    public final boolean directory;

    public FileInfo(long inode, char fileType, String canonicalPath, boolean readable, boolean directory, String linkTarget,
                    String path, String modeString, String userName, String groupName, long size, long lastModifiedTime) {
        this.inode = inode;
        this.fileType = fileType;
        this.canonicalPath = canonicalPath;
        this.readable = readable;
        this.directory = directory;
        this.linkTarget = linkTarget;
        this.path = path;
        this.modeString = modeString;
        this.userName = userName;
        this.groupName = groupName;
        this.size = size;
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Mirrors the order in writeToParcel. The type char travels as a one-character string and is
     * recovered with charAt(0). Each boolean travels as a byte, where any nonzero value reads back
     * as true.
     */
    FileInfo(Parcel parcel) {
        inode = parcel.readLong();
        fileType = parcel.readString().charAt(0);
        canonicalPath = parcel.readString();
        readable = parcel.readByte() != 0;
        directory = parcel.readByte() != 0;
        linkTarget = parcel.readString();
        path = parcel.readString();
        modeString = parcel.readString();
        userName = parcel.readString();
        groupName = parcel.readString();
        size = parcel.readLong();
        lastModifiedTime = parcel.readLong();
    }

    /**
     * Numeric text such as "1000" parses straight to 1000. A name such as "system" throws
     * NumberFormatException, so it falls back to android.os.Process.getGidForName. A null
     * groupName also throws NumberFormatException and reaches that lookup.
     */
    public int getGid() {
        try {
            return Integer.parseInt(groupName);
        } catch (NumberFormatException e) {
            return android.os.Process.getGidForName(groupName);
        }
    }

    /**
     * Same rule as getGid, applied to userName and android.os.Process.getUidForName.
     */
    public int getUid() {
        try {
            return Integer.parseInt(userName);
        } catch (NumberFormatException e) {
            return android.os.Process.getUidForName(userName);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(inode);
        // Appending "" turns the char into a one-character string, which the Parcel constructor
        // reads back with charAt(0).
        parcel.writeString(fileType + "");
        parcel.writeString(canonicalPath);
        parcel.writeByte((byte) (readable ? 1 : 0));
        parcel.writeByte((byte) (directory ? 1 : 0));
        parcel.writeString(linkTarget);
        parcel.writeString(path);
        parcel.writeString(modeString);
        parcel.writeString(userName);
        parcel.writeString(groupName);
        parcel.writeLong(size);
        parcel.writeLong(lastModifiedTime);
    }
}
