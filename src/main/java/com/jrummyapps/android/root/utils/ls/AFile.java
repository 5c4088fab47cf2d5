/*
 * File subclass that answers type, size, listing, owner, group and permission queries. It falls
 * back to a directory lister or ls-based helpers when a path cannot be read directly. Results are
 * kept in mutable fields that come from a FileInfo record, from a Parcel, or from the first call
 * that computes them; once set, a value is returned without checking the file system again.
 * Listing and the File overrides hand back AFile objects, so children and parents get the same
 * caching and fallbacks. The Parcel constructor must read fields in the order writeToParcel writes
 * them.
 */
package com.jrummyapps.android.root.utils.ls;

import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.exceptions.StatException;
import com.jrummyapps.android.io.FileCount;
import com.jrummyapps.android.io.FileNames;
import com.jrummyapps.android.io.FilePermissions;
import com.jrummyapps.android.io.FileProxy;
import com.jrummyapps.android.root.utils.LsUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

/**
 * An extension of {@link File} designed to work with files and directories that require root permissions to access.
 * <p>
 * To enable this class to work with root directories, many of the standard methods in {@link File} have been overridden to add a fallback which uses
 * root.
 * </p>
 */
public class AFile extends File implements FileProxy<AFile> {

    public static final Parcelable.Creator<AFile> CREATOR = new AFileCreator();

    /** File meta data */
    private FileInfo info;
    /**
     * The absolute path and name are fixed at construction. The Parcel carries only the absolute
     * path to identify the file.
     */
    public final String absolutePath;
    public final String fileName;
    private String canonicalPath;
    private String linkTarget;
    private String contentType;
    private String owner;
    private String group;
    /**
     * Boolean caches have three states: null means not yet known. In a Parcel, null is written as
     * byte 2.
     */
    private Boolean directoryCache;
    private Boolean hiddenCache;
    private Boolean executableCache;
    private Boolean readableCache;
    private Boolean writableCache;
    private Boolean symlinkCache;
    private Boolean regularCache;
    /**
     * -1 means not yet computed; length and lastModified test for exactly this value.
     */
    private long lengthCache = -1;
    private long lastModifiedCache = -1;
    private FileCount fileCount;

    /** file metadata that requires root **/
    private FilePermissions permissions;
    /**
     * permissionsLoaded records that the single lister lookup in getPermissions has been tried.
     * permissionsCached records that getPermissions has finished once; after that its result, even
     * null, is returned without another lookup.
     */
    private boolean permissionsLoaded;
    private boolean permissionsCached;

    /**
     * Overrides that return File call the AFile-typed methods, so callers using the plain File API
     * still get AFile objects.
     */
    @Override
    public File getAbsoluteFile() {
        return toAbsoluteAFile();
    }

    @Override
    public File getCanonicalFile() {
        return toCanonicalAFile();
    }

    @Override
    public File getParentFile() {
        return getParentAFile();
    }

    @Override
    public File[] listFiles() {
        return listChildren();
    }

    @Override
    public File[] listFiles(FileFilter filter) {
        return listFiltered(filter);
    }

    @Override
    public File[] listFiles(FilenameFilter filter) {
        return listFiltered(filter);
    }

    /**
     * Built from the absolute path, so a relative File is resolved against the process working
     * directory first.
     */
    public AFile(File file) {
        super(file.getAbsolutePath());
        absolutePath = getAbsolutePath();
        fileName = getName();
    }

    public AFile(String pathname) {
        super(pathname);
        absolutePath = getAbsolutePath();
        fileName = getName();
    }

    public AFile(String parent, String child) {
        super(parent, child);
        absolutePath = getAbsolutePath();
        fileName = getName();
    }

    /**
     * Caches are seeded from a lister record. Type 'd' marks a directory, the record's link target
     * becomes the cached canonical path, and size and mtime fill the length and time caches.
     * Example: a record with size 4096 makes length() return 4096 straight away.
     */
    public AFile(FileInfo info) {
        this(info.path);
        this.info = info;
        lengthCache = info.size;
        lastModifiedCache = info.mtime;
        directoryCache = info.type == 'd';
        canonicalPath = info.linkTarget;
        hiddenCache = info.isHidden;
    }

    /**
     * Fields are read in writeToParcel order. Each Boolean cache is rebuilt from a byte where 2
     * means null, 1 true and 0 false.
     */
    public AFile(Parcel in) {
        this(in.readString());
        info = in.readParcelable(FileInfo.class.getClassLoader());
        permissions = in.readParcelable(FilePermissions.class.getClassLoader());
        canonicalPath = in.readString();
        contentType = in.readString();
        linkTarget = in.readString();
        owner = in.readString();
        group = in.readString();
        byte tmpDirectoryCache = in.readByte();
        directoryCache = tmpDirectoryCache == 2 ? null : tmpDirectoryCache != 0;
        byte tmpHiddenCache = in.readByte();
        hiddenCache = tmpHiddenCache == 2 ? null : tmpHiddenCache != 0;
        byte tmpExecutableCache = in.readByte();
        executableCache = tmpExecutableCache == 2 ? null : tmpExecutableCache != 0;
        byte tmpReadableCache = in.readByte();
        readableCache = tmpReadableCache == 2 ? null : tmpReadableCache != 0;
        byte tmpWritableCache = in.readByte();
        writableCache = tmpWritableCache == 2 ? null : tmpWritableCache != 0;
        byte tmpSymlinkCache = in.readByte();
        symlinkCache = tmpSymlinkCache == 2 ? null : tmpSymlinkCache != 0;
        byte tmpRegularCache = in.readByte();
        regularCache = tmpRegularCache == 2 ? null : tmpRegularCache != 0;
        fileCount = in.readParcelable(FileCount.class.getClassLoader());
        lengthCache = in.readLong();
        lastModifiedCache = in.readLong();

        permissionsLoaded = in.readByte() != 0;
        permissionsCached = in.readByte() != 0;
    }

    public AFile toAbsoluteAFile() {
        return new AFile(getAbsolutePath());
    }

    public AFile toCanonicalAFile() {
        return new AFile(getCanonicalPath());
    }

    @Override
    public String getCanonicalPath() {
        // If the canonical lookup throws IOException, the absolute path is cached in its place, so
        // later calls do not retry.
        if (canonicalPath == null) {
            try {
                canonicalPath = super.getCanonicalPath();
            } catch (IOException ignored) {
                canonicalPath = absolutePath;
            }
        }
        return canonicalPath;
    }

    /** @see File#getParent() */
    public AFile getParentAFile() {
        String parent = getParent();
        return parent == null ? null : new AFile(parent);
    }

    @Override
    public boolean isDirectory() {
        // For the filesystem root and its direct children (for example /data, whose parent is
        // "/"), a permissions type of 'd' settles the answer. Any other result falls back to
        // File.isDirectory, and either outcome is cached.
        if (directoryCache == null) {
            // For the filesystem root and its direct children, check the file type in the permissions first.
            String parentPath = getParent();
            if (parentPath == null || parentPath.equals(separator)) {
                FilePermissions permissions = getPermissions();
                if (permissions != null && permissions.fileType == 'd') {
                    directoryCache = true;
                    return true;
                }
            }
            directoryCache = super.isDirectory();
        }
        return directoryCache;
    }

    /** @see File#lastModified() */
    @Override
    public long lastModified() {
        // Uses the record's mtime when a record exists, otherwise File.lastModified, and caches
        // whichever it gets.
        if (lastModifiedCache == -1) {
            lastModifiedCache = info == null ? super.lastModified() : info.mtime;
        }
        return lastModifiedCache;
    }

    @Override
    public long length() {
        if (lengthCache != -1)
            return lengthCache;

        // Non-directories under /proc/ and /acct/ are measured through FileNames.getProcFile. Any
        // exception there falls through to the record size or File.length.
        if ((absolutePath.startsWith("/proc/") || absolutePath.startsWith("/acct/")) && !isDirectory()) {
            try { lengthCache = FileNames.getProcFile(this).length(); return lengthCache; } catch (Exception ignored) {}
        }

        if (info != null) {
            return lengthCache = info.size;
        }

        // Directories report 0 here rather than what File.length gives.
        lengthCache = isDirectory() ? 0 : super.length();
        return lengthCache;
    }

    @Override
    public String[] list() {
        // Only an unreadable directory goes through listChildren and the lister. Any other case
        // uses File.list, which returns null for a non-directory.
        if (!canRead() && isDirectory()) {
            AFile[] children = listChildren();
            if (children == null) {
                return null;
            }
            String[] names = new String[children.length];
            for (int i = 0; i < children.length; i++) {
                names[i] = children[i].fileName;
            }
            return names;
        } else {
            return super.list();
        }
    }

    public AFile[] listChildren() {
        AFile[] files = null;

        // A readable path is listed with File.listFiles. A null there (not a directory, or an I/O
        // error) leaves the result null.
        if (canRead()) {
            final File[] fileArray = super.listFiles();
            if (fileArray != null) {
                final int length = fileArray.length;
                files = new AFile[length];
                for (int i = 0; i < length; ++i) {
                    files[i] = new AFile(fileArray[i]);
                }
            }
        } else {
            // A trailing separator is added before the lister call, e.g. /data becomes /data/. An
            // empty listing returns null, not an empty array.
            final String path = absolutePath.endsWith(separator) ? absolutePath : absolutePath + separator;
            List<FileInfo> fileInfoList = FileLister.getInstance().listDirectory(path);
            if (!fileInfoList.isEmpty()) {
                final int length = fileInfoList.size();
                files = new AFile[length];
                for (int i = 0; i < length; ++i) {
                    files[i] = new AFile(fileInfoList.get(i));
                }
            }
        }

        return files;
    }

    /**
     * Both filtered listings always use File.listFiles, without the lister fallback that
     * listChildren has.
     */
    public AFile[] listFiltered(FilenameFilter filter) {
        return toAFiles(super.listFiles(filter));
    }

    public AFile[] listFiltered(FileFilter filter) {
        return toAFiles(super.listFiles(filter));
    }

    /**
     * Directories return null unless an owner is already cached. Readable files ask FileNames and
     * others ask LsUtils. A null answer is not cached, so the next call asks again.
     */
    public String getOwner() {
        if (this.owner != null) {
            return this.owner;
        } else if (isDirectory()) {
            return null;
        } else {
            if (canRead()) {
                this.owner = FileNames.getOwner(this);
            } else {
                this.owner = LsUtils.getOwner(this);
            }
            return this.owner;
        }
    }

    /**
     * Same rules as getOwner, applied to the group.
     */
    public String getGroup() {
        if (this.group != null) {
            return group;
        } else if (isDirectory()) {
            return null;
        } else {
            if (canRead()) {
                this.group = FileNames.getGroup(this);
            } else {
                this.group = LsUtils.getGroup(this);
            }
            return this.group;
        }
    }

    /**
     * Lookup order: the cached result; then a stat of the path through FilePermissions.fromPath;
     * and, on StatException, one lister lookup whose record is stored in info and converted. When
     * a record is already present, it is converted directly.
     */
    public FilePermissions getPermissions() {
        if (permissionsCached) {
            return permissions;
        }

        if (permissions == null) {
            if (info == null) {
                try {
                    permissions = FilePermissions.fromPath(absolutePath);
                } catch (StatException ignored) {
                    if (!permissionsLoaded) {
                        info = FileLister.getInfo(absolutePath);
                        permissionsLoaded = true;
                        if (info != null) {
                            permissions = info.toPermissions();
                        }
                    }
                }
            } else {
                permissions = info.toPermissions();
            }
        }

        // Set on every path, even when permissions stayed null, so a failed lookup is not retried
        // for this instance.
        permissionsCached = true;
        return permissions;
    }

    /**
     * Wraps each File in a new AFile; a null array returns null.
     */
    private AFile[] toAFiles(File[] fileArray) {
        if (fileArray == null) {
            return null;
        }

        final int length = fileArray.length;
        AFile[] files = new AFile[length];
        for (int i = 0; i < length; ++i) {
            files[i] = new AFile(fileArray[i]);
        }

        return files;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the Parcel layout; nested Parcelables pass the caller's flags
        // through.
        dest.writeString(this.absolutePath);
        dest.writeParcelable(this.info, flags);
        dest.writeParcelable(this.permissions, flags);
        dest.writeString(this.canonicalPath);
        dest.writeString(this.contentType);
        dest.writeString(this.linkTarget);
        dest.writeString(this.owner);
        dest.writeString(this.group);
        // Each Boolean cache becomes one byte: 2 for null, 1 for true, 0 for false.
        if (this.directoryCache == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (this.directoryCache ? 1 : 0));
        }
        if (this.hiddenCache == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (this.hiddenCache ? 1 : 0));
        }
        if (this.executableCache == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (this.executableCache ? 1 : 0));
        }
        if (this.readableCache == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (this.readableCache ? 1 : 0));
        }
        if (this.writableCache == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (this.writableCache ? 1 : 0));
        }
        if (this.symlinkCache == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (this.symlinkCache ? 1 : 0));
        }
        if (this.regularCache == null) {
            dest.writeByte((byte) 2);
        } else {
            dest.writeByte((byte) (this.regularCache ? 1 : 0));
        }
        dest.writeParcelable(this.fileCount, flags);
        dest.writeLong(this.lengthCache);
        dest.writeLong(this.lastModifiedCache);
        // Both permission flags travel too, so a receiver does not repeat a lookup the sender
        // already finished.
        dest.writeByte((byte) (this.permissionsLoaded ? 1 : 0));
        dest.writeByte((byte) (this.permissionsCached ? 1 : 0));
    }
}
