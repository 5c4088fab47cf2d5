/*
 * Describes a file's type, permission bits and numeric owner, built either from stat data or from
 * an ls FileInfo. From the ten-character mode string it derives permissionBits (the string without
 * its type character), an octal string from FileModes, and modeValue. AFile.getPermissions tries
 * the path constructor first and uses the FileInfo constructor when stat fails. equals and
 * hashCode compare path, both mode strings, type and ids.
 */
package com.jrummyapps.android.root.io;

import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.exceptions.StatException;
import com.jrummyapps.android.root.commands.ls.FileInfo;
import com.jrummyapps.android.system.StructStat;

import java.io.File;
import java.util.Objects;

public class FilePermissions implements Parcelable {

    public static final Parcelable.Creator<FilePermissions> CREATOR = new FilePermissionsCreator();

    /**
     * Holds whatever StructStat.fromPath returned. Only the path constructor rejects null, so an
     * instance built from FileInfo can carry a null stat.
     */
    public final StructStat stat;
    public final String modeString;
    public final String permissionBits;
    public final String octalMode;
    public final int modeValue;
    public final String path;
    public final int uid;
    public final int gid;
    public final long inode;
    public final char fileType;

    public FilePermissions(File file) throws StatException {
        this(file.getAbsolutePath());
    }

    /**
     * Mode, ids and inode come from ls data, but stat is still looked up from the path. getUid and
     * getGid resolve numeric or named owners.
     */
    public FilePermissions(FileInfo fileInfo) {
        stat = StructStat.fromPath(fileInfo.path);
        modeString = fileInfo.modeString;
        path = fileInfo.path;
        uid = fileInfo.getUid();
        gid = fileInfo.getGid();
        inode = fileInfo.inode;
        // Drops the leading type character, so "drwxr-x--x" becomes "rwxr-x--x".
        permissionBits = modeString.substring(1);
        octalMode = FileModes.toOctalString(fileInfo.modeString);
        // The octal digits are read as a decimal number, so "755" gives 755, not 493.
        modeValue = Integer.parseInt(octalMode);
        fileType = fileInfo.fileType;
    }

    /**
     * Mirrors writeToParcel. fileType travels as a one-character string and is recovered with
     * charAt(0).
     */
    FilePermissions(Parcel parcel) {
        stat = parcel.readParcelable(StructStat.class.getClassLoader());
        modeString = parcel.readString();
        path = parcel.readString();
        permissionBits = parcel.readString();
        octalMode = parcel.readString();
        fileType = parcel.readString().charAt(0);
        uid = parcel.readInt();
        gid = parcel.readInt();
        inode = parcel.readLong();
        modeValue = parcel.readInt();
    }

    /**
     * Constructs a FilePermissions object from the stat data of the given path.
     *
     * @param path the absolute path to the file
     * @throws StatException if the stat data is missing or its mode cannot be parsed
     */
    public FilePermissions(String path) throws StatException {
        stat = StructStat.fromPath(path);

        // Throwing here is what sends AFile.getPermissions to its ls fallback.
        if (stat == null) {
            throw new com.jrummyapps.android.exceptions.StatException("Failed getting StructStat for " + path);
        }

        modeString = FileModes.toModeString(stat.st_mode);

        // Requires one type character plus nine permission characters, such as "-rw-r--r--". This
        // guarantees that substring(1) and charAt(0) below are valid.
        if (modeString == null || modeString.length() != 10) {
            throw new com.jrummyapps.android.exceptions.StatException("Failed parsing st_mode. Expected 10 characters.");
        }

        this.path = path;
        uid = stat.st_uid;
        gid = stat.st_gid;
        inode = stat.st_ino;
        permissionBits = modeString.substring(1);
        octalMode = FileModes.toOctalString(stat.st_mode);
        modeValue = Integer.parseInt(octalMode);
        // The first character gives the type. For example, '-' is a regular file and 'd' a
        // directory, which is the value AFile.isDirectory tests for.
        fileType = modeString.charAt(0);
    }

    @Override
    public boolean equals(Object o) {
        // stat, inode, modeString and modeValue are left out. Two instances built from different
        // sources are equal when their path, octal mode, bits, type and ids match.
        if (o instanceof FilePermissions) {
            FilePermissions p = (FilePermissions) o;
            return p.path.equals(path) &&
                    p.octalMode.equals(octalMode) &&
                    p.permissionBits.equals(permissionBits) &&
                    p.fileType == fileType &&
                    p.gid == gid &&
                    p.uid == uid;
        } else return false;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal instances get equal hash codes.
        return Objects.hash(path, octalMode, permissionBits, fileType, gid, uid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // stat is written with flags 0 instead of the flags passed in by the caller.
        parcel.writeParcelable(stat, 0);
        parcel.writeString(modeString);
        parcel.writeString(path);
        parcel.writeString(permissionBits);
        parcel.writeString(octalMode);
        parcel.writeString("" + fileType);
        parcel.writeInt(uid);
        parcel.writeInt(gid);
        parcel.writeLong(inode);
        parcel.writeInt(modeValue);
    }
}
