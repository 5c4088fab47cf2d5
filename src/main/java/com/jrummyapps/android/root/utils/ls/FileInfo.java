/*
 * Immutable record of one file entry from ls output: inode, type character, link target, hidden
 * and symlink flags, SELinux context, path, mode string, owner and group (each a name or a
 * number), size and mtime. It resolves the owner and group to numeric ids and converts itself into
 * FilePermissions, and it is parceled field by field in one fixed order.
 */
package com.jrummyapps.android.root.utils.ls;

import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.io.FilePermissions;
import com.jrummyapps.android.io.ModeUtils;
import com.jrummyapps.android.io.StructStat;

/**
 * Class representing the information from one line of ls output.
 */
public class FileInfo implements Parcelable {

    /**
     * File inode
     */
    public final long inode;

    /**
     * File type
     */
    public final char type;

    /**
     * Link target of symbolic file
     */
    public final String linkTarget;

    /**
     * If the file is hidden
     */
    public final boolean isHidden;

    /**
     * If the file is a symbolic link
     */
    public final boolean isSymlink;

    /**
     * SELinux context of the file
     */
    public final String context;

    /**
     * File path
     */
    public final String path;

    /**
     * File permissions
     */
    public final String modeString;

    /**
     * File owner, as a user name or user id
     */
    public final String userName;

    /**
     * File group, as a group name or group id
     */
    public final String groupName;

    /**
     * Size of the file in bytes.
     */
    public final long size;

    /**
     * File mtime
     */
    public final long mtime;


    /**
     * Stores every value exactly as given, with no parsing or checks.
     */
    public FileInfo(long inode, char type, String linkTarget, boolean isHidden, boolean isSymlink, String context, String path, String modeString, String userName, String groupName, long size, long mtime) {
        this.inode = inode;
        this.type = type;
        this.linkTarget = linkTarget;
        this.isHidden = isHidden;
        this.isSymlink = isSymlink;
        this.context = context;
        this.path = path;
        this.modeString = modeString;
        this.userName = userName;
        this.groupName = groupName;
        this.size = size;
        this.mtime = mtime;
    }

    /**
     * A numeric group string is parsed directly, e.g. "1000" gives 1000. Any other string is
     * resolved by name through Process.getGidForName.
     */
    public int getGid() {
        try {
            return Integer.parseInt(groupName);
        } catch (NumberFormatException e) {
            return android.os.Process.getGidForName(groupName);
        }
    }

    /**
     * The owner follows the same rule: digits are parsed, and names go through
     * Process.getUidForName.
     */
    public int getUid() {
        try {
            return Integer.parseInt(userName);
        } catch (NumberFormatException e) {
            return android.os.Process.getUidForName(userName);
        }
    }

    /**
     * Combines a fresh lstat of the path with values taken from the mode string.
     * ModeUtils.toOctal's string is read by Integer.parseInt in base 10, so its digits keep their
     * written form; a string with non-digits throws NumberFormatException. The mode string minus
     * its first character is passed on as well, e.g. "-rwxr-x---" gives "rwxr-x---".
     */
    public FilePermissions toPermissions() {
        StructStat stat = StructStat.lstat(path);
        String commaPermissions = ModeUtils.toOctal(modeString);
        String stringPermissions = modeString.substring(1);

        int octal = Integer.parseInt(commaPermissions);

        return new FilePermissions(path, stat, type, modeString, octal, commaPermissions, stringPermissions, inode, getUid(), getGid());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.inode);
        // The type char travels as a one-character string, and the reader takes charAt(0).
        dest.writeString(type + "");
        dest.writeString(this.linkTarget);
        dest.writeByte(this.isHidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSymlink ? (byte) 1 : (byte) 0);
        dest.writeString(this.context);
        dest.writeString(this.path);
        dest.writeString(this.modeString);
        dest.writeString(this.userName);
        dest.writeString(this.groupName);
        dest.writeLong(this.size);
        dest.writeLong(this.mtime);
    }

    public static final Parcelable.Creator<FileInfo> CREATOR = new FileInfoCreator();

    /**
     * Package-private, so only code in this package can call it. It reads fields in the exact
     * order writeToParcel writes them.
     */
    FileInfo(Parcel in) {
        this.inode = in.readLong();
        this.type = in.readString().charAt(0);
        this.linkTarget = in.readString();
        this.isHidden = in.readByte() != 0;
        this.isSymlink = in.readByte() != 0;
        this.context = in.readString();
        this.path = in.readString();
        this.modeString = in.readString();
        this.userName = in.readString();
        this.groupName = in.readString();
        this.size = in.readLong();
        this.mtime = in.readLong();
    }
}
