/*
 * Final-field snapshot of a path's lstat result, with its mode decoded into a ten-character
 * string, the nine permission characters, an octal string and that string's parsed value. fromPath
 * gathers these, the public constructor takes them as given, and the Parcel constructor reads back
 * exactly the field order writeToParcel writes. Equality and hashing use only path, octal mode,
 * permission string, file type and owner ids; stat, inode, mode and modeValue are ignored.
 */
package com.jrummyapps.android.io;

import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.exceptions.FileStatException;

import java.util.Objects;

public class FilePermissions implements Parcelable {

    public final String path;
    public final char fileType;
    public final String mode;
    public final int modeValue;
    public final String octalMode;
    public final String permissions;
    public final StructStat stat;
    public final long inode;
    public final int uid;
    public final int gid;

    /**
     * Fails with FileStatException when lstat yields null or the mode string is not exactly ten
     * characters. lstat reports a symbolic link itself rather than its target.
     */
    public static FilePermissions fromPath(String filePath) throws FileStatException {
        StructStat stat = StructStat.lstat(filePath);

        if (stat == null) {
            throw new FileStatException("lstat failed for '" + filePath + "'");
        }

        String mode = FileModes.toModeString(stat.mode);
        if (mode == null || mode.length() != 10) {
            throw new FileStatException("Failed parsing st_mode. Expected 10 characters.");
        }
        // Dropping the leading type character leaves the nine characters after it.
        String permissions = mode.substring(1);
        String octalMode = FileModes.toOctalString(stat.mode);
        // Parsed in base 10, so an octal string "755" becomes the int 755, not 493.
        int modeValue = Integer.parseInt(octalMode);
        char fileType = mode.charAt(0);
        return new FilePermissions(
                filePath,
                stat,
                fileType,
                mode,
                modeValue,
                octalMode,
                permissions,
                stat.inode,
                stat.uid,
                stat.gid
        );
    }

    public FilePermissions(String path, StructStat stat, char fileType, String mode, int modeValue, String octalMode, String permissions, long inode, int uid, int gid) {
        this.path = path;
        this.stat = stat;
        this.fileType = fileType;
        this.mode = mode;
        this.modeValue = modeValue;
        this.octalMode = octalMode;
        this.permissions = permissions;
        this.inode = inode;
        this.uid = uid;
        this.gid = gid;
    }

    FilePermissions(Parcel src) {
        stat = src.readParcelable(StructStat.class.getClassLoader());
        mode = src.readString();
        path = src.readString();
        permissions = src.readString();
        octalMode = src.readString();
        // fileType is carried as a one-character string, matching the fileType + "" write below.
        fileType = src.readString().charAt(0);
        uid = src.readInt();
        gid = src.readInt();
        inode = src.readLong();
        modeValue = src.readInt();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof FilePermissions) {
            FilePermissions that = (FilePermissions) other;
            return that.path.equals(this.path) &&
                that.octalMode.equals(this.octalMode) &&
                that.permissions.equals(this.permissions) &&
                that.fileType == this.fileType &&
                that.gid == this.gid &&
                that.uid == this.uid;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(path, octalMode, permissions, fileType, gid, uid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must mirror the Parcel constructor exactly, starting with the nested
        // StructStat.
        dest.writeParcelable(stat, 0);
        dest.writeString(mode);
        dest.writeString(path);
        dest.writeString(permissions);
        dest.writeString(octalMode);
        dest.writeString(fileType + "");
        dest.writeInt(uid);
        dest.writeInt(gid);
        dest.writeLong(inode);
        dest.writeInt(modeValue);
    }

    public static final Creator<FilePermissions> CREATOR = new FilePermissionsCreator();
}
