/*
 * Extends File so that file attributes are computed lazily and cached. Nullable Boolean fields and
 * a -1 sentinel for the longs mean "not yet known". When a directory or a stat call cannot be read
 * directly, it falls back to LsCommand: listings become AFile objects built from FileInfo, and the
 * AFile(FileInfo) constructor pre-fills the caches so later queries skip the file system. Every
 * listing method returns AFile elements. Parcelling writes each cache, including a three-state
 * byte for each Boolean, so a restored instance keeps what it had already learned.
 */
package com.jrummyapps.android.root.io;

import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.exceptions.StatException;
import com.jrummyapps.android.io.FileCount;
import com.jrummyapps.android.io.FileProxy;
import com.jrummyapps.android.io.FileResolver;
import com.jrummyapps.android.root.commands.ls.FileInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

public class AFile extends File implements FileProxy<AFile> {

    /**
     * Both values are computed once at construction from File.getAbsolutePath and File.getName.
     */
    public final String absolutePath;
    public final String name;

    private FileInfo fileInfo;
    private FilePermissions permissions;
    private String canonicalPathCache;
    private String owner;
    private String group;
    private String linkTarget;
    private String fileName;
    private Boolean directoryCache;
    private Boolean hiddenCache;
    private Boolean readableCache;
    private Boolean writableCache;
    private Boolean executableCache;
    private Boolean existsCache;
    private Boolean symlinkCache;
    private FileCount fileCount;

    /**
     * -1 means "not yet computed" for both longs. Once a real value is stored it is returned
     * without calling File again.
     */
    private long length = -1;
    private long lastModifiedTime = -1;

    /**
     * fallbackAttempted limits the ls lookup in getPermissions to one try. permissionsLoaded makes
     * later calls return the stored result, even when that result is null.
     */
    private boolean fallbackAttempted;
    private boolean permissionsLoaded;

    public AFile(File file) {
        // Builds from the absolute path, so a relative File becomes absolute here.
        super(file.getAbsolutePath());
        absolutePath = getAbsolutePath();
        name = getName();
    }

    public AFile(String path) {
        super(path);
        absolutePath = getAbsolutePath();
        name = getName();
    }

    public AFile(String dirPath, String name) {
        super(dirPath, name);
        absolutePath = getAbsolutePath();
        this.name = getName();
    }

    /**
     * Seeds the caches from ls data so that length, lastModified, isDirectory and getCanonicalPath
     * need no file system call.
     */
    public AFile(FileInfo fileInfo) {
        this(fileInfo.path);
        this.fileInfo = fileInfo;
        this.length = fileInfo.size;
        this.lastModifiedTime = fileInfo.lastModifiedTime;
        this.directoryCache = fileInfo.directory;
        this.canonicalPathCache = fileInfo.canonicalPath;
        this.readableCache = fileInfo.readable;
    }

    /**
     * The new instance starts with empty caches. Nothing cached on this object carries over.
     */
    public AFile absoluteAFile() {
        return new AFile(getAbsolutePath());
    }

    @Override
    public File getAbsoluteFile() {
        return absoluteAFile();
    }

    public AFile canonicalAFile() {
        return new AFile(getCanonicalPath());
    }

    @Override
    public File getCanonicalFile() {
        return canonicalAFile();
    }

    @Override
    public String getCanonicalPath() {
        // If resolving throws IOException, absolutePath is stored instead. Later calls return that
        // value without retrying.
        if (canonicalPathCache == null) {
            try {
                canonicalPathCache = super.getCanonicalPath();
            } catch (IOException e) {
                canonicalPathCache = absolutePath;
            }
        }
        return canonicalPathCache;
    }

    public AFile parentAFile() {
        String parentPath = getParent();
        // getParent returns null at the root, for example for "/", so this returns null there too.
        return parentPath == null ? null : new AFile(parentPath);
    }

    @Override
    public File getParentFile() {
        return parentAFile();
    }

    @Override
    public boolean isDirectory() {
        // For a path whose parent is null or "/", such as "/system", the file type from
        // getPermissions is checked first, and a 'd' caches true. Every other case falls through
        // to File.isDirectory. Examples are "/data/app", whose parent is "/data", or null
        // permissions.
        if (directoryCache == null) {
            boolean isDirectory = true;
            String parent = getParent();
            if (parent == null || parent.equals(separator)) {
                FilePermissions permissions = getPermissions();
                if (permissions != null && permissions.fileType == 'd') {
                    directoryCache = isDirectory;
                    return directoryCache;
                }
            }

            directoryCache = super.isDirectory();
        }
        return directoryCache;
    }

    @Override
    public long lastModified() {
        // When fileInfo is null the value comes from File.lastModified. Otherwise it comes from
        // the ls data, which getPermissions may have stored after a failed stat.
        if (lastModifiedTime == -1) {
            if (fileInfo == null) {
                lastModifiedTime = super.lastModified();
            } else {
                lastModifiedTime = fileInfo.lastModifiedTime;
            }
        }
        return lastModifiedTime;
    }

    @Override
    public long length() {
        // Checks run in this order: the cached value, then FileResolver for non-directory files
        // under /proc or /acct, then the ls size, then 0 for directories, and finally File.length.
        // A FileResolver exception is swallowed, so the later steps still apply.
        if (length != -1) return length;

        // Files under /proc and /acct are measured through FileResolver instead of File.length().
        if ((absolutePath.startsWith("/proc/") || absolutePath.startsWith("/acct/")) && !isDirectory()) {
            try {
                length = FileResolver.resolve(this).length();
                return length;
            } catch (Exception ignored) {
            }
        }

        if (fileInfo != null) {
            length = fileInfo.size;
            return length;
        }

        // Directories report 0 here rather than whatever File.length would give.
        if (isDirectory()) {
            length = 0;
            return length;
        }

        length = super.length();
        return length;
    }

    @Override
    public String[] list() {
        // An unreadable directory takes its names from the AFile listing. For a directory with no
        // entries the result is null, not an empty array. Readable directories and plain files use
        // File.list.
        if (!canRead() && isDirectory()) {
            AFile[] aFiles = listFilesWithRoot();
            if (aFiles == null) {
                return null;
            }
            String[] names = new String[aFiles.length];
            for (int i = 0; i < aFiles.length; i++) {
                names[i] = aFiles[i].name;
            }
            return names;
        }
        return super.list();
    }

    @Override
    public File[] listFiles() {
        // Always goes through listFilesWithRoot, so the elements are AFile objects even though the
        // declared type is File[].
        return listFilesWithRoot();
    }

    public AFile[] listFilesWithRoot() {
        // Directories that cannot be read directly are listed through the ls command.
        if (canRead()) {
            // File.listFiles returns null for a non-directory or on an I/O error. That case falls
            // through to the final return of null.
            File[] files = super.listFiles();
            if (files != null) {
                int length = files.length;
                AFile[] array = new AFile[length];
                for (int i = 0; i < length; i++) {
                    AFile f = new AFile(files[i]);
                    array[i] = f;
                }
                return array;
            }
        } else {
            // A trailing slash is added before calling ls, so "/data" becomes "/data/". An empty
            // ls result returns null, the same as a failure.
            String path = absolutePath.endsWith("/") ? absolutePath : absolutePath + "/";
            List<FileInfo> files = com.jrummyapps.android.root.commands.ls.LsCommand.getInstance().list(path);
            if (!files.isEmpty()) {
                int length = files.size();
                AFile[] array = new AFile[length];
                for (int i = 0; i < length; i++) {
                    FileInfo fileInfo = files.get(i);
                    AFile f = new AFile(fileInfo);
                    array[i] = f;
                }
                return array;
            }
        }
        return null;
    }

    @Override
    public File[] listFiles(FileFilter fileFilter) {
        return listFilteredAFiles(fileFilter);
    }

    @Override
    public File[] listFiles(FilenameFilter filenameFilter) {
        return listFilteredAFiles(filenameFilter);
    }

    public AFile[] listFilteredAFiles(FileFilter filter) {
        // Filtered listings call File's filter methods directly and have no ls fallback for
        // unreadable directories.
        return wrapFiles(super.listFiles(filter));
    }

    public AFile[] listFilteredAFiles(FilenameFilter filter) {
        return wrapFiles(super.listFiles(filter));
    }

    public FilePermissions getPermissions() {
        // Order of sources: the cached result first, then the ls data if present, then stat on the
        // path. On a StatException, one ls lookup is made. Any outcome, including null, is cached
        // through permissionsLoaded. A non-null value restored from a Parcel is kept as it is.
        if (permissionsLoaded) return permissions;

        if (permissions == null) {
            if (fileInfo == null) {
                try {
                    permissions = new FilePermissions(absolutePath);
                } catch (StatException e) {
                    boolean getFileInfoData = !fallbackAttempted;
                    if (getFileInfoData) {
                        // The fetched ls data is kept on this object, so lastModified and later
                        // calls reuse it.
                        fileInfo = com.jrummyapps.android.root.commands.ls.LsCommand.getFileInfo(absolutePath);
                        fallbackAttempted = true;
                        if (fileInfo != null) {
                            permissions = new FilePermissions(fileInfo);
                        }
                    }
                }
            } else {
                permissions = new FilePermissions(fileInfo);
            }
        }
        permissionsLoaded = true;
        return permissions;
    }

    private AFile[] wrapFiles(File[] files) {
        // A null input stays null. Otherwise each element is wrapped in a new AFile with empty
        // caches.
        if (files == null) {
            return null;
        } else {
            int length = files.length;
            AFile[] array = new AFile[length];
            for (int i = 0; i < length; i++) {
                AFile f = new AFile(files[i]);
                array[i] = f;
            }
            return array;
        }
    }

    public static final Parcelable.Creator<AFile> CREATOR = new AFileCreator();

    /**
     * Reads fields in writeToParcel order, beginning with the path, which AFile(String) turns back
     * into absolutePath and name.
     */
    public AFile(Parcel parcel) {
        this(parcel.readString());
        fileInfo = (FileInfo) parcel.readParcelable(FileInfo.class.getClassLoader());
        permissions = (FilePermissions) parcel.readParcelable(FilePermissions.class.getClassLoader());
        canonicalPathCache = parcel.readString();
        owner = parcel.readString();
        group = parcel.readString();
        linkTarget = parcel.readString();
        fileName = parcel.readString();
        byte b = parcel.readByte();
        // Three-state byte: 2 restores null (not yet computed), 1 restores true and 0 restores
        // false.
        directoryCache = b == 2 ? null : b != 0;
        b = parcel.readByte();
        hiddenCache = b == 2 ? null : b != 0;
        b = parcel.readByte();
        readableCache = b == 2 ? null : b != 0;
        b = parcel.readByte();
        writableCache = b == 2 ? null : b != 0;
        b = parcel.readByte();
        executableCache = b == 2 ? null : b != 0;
        b = parcel.readByte();
        existsCache = b == 2 ? null : b != 0;
        b = parcel.readByte();
        symlinkCache = b == 2 ? null : b != 0;
        fileCount = parcel.readParcelable(FileCount.class.getClassLoader());
        length = parcel.readLong();
        lastModifiedTime = parcel.readLong();
        fallbackAttempted = parcel.readByte() != 0;
        permissionsLoaded = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only absolutePath is written for the path. name is recomputed on read.
        parcel.writeString(absolutePath);
        parcel.writeParcelable(fileInfo, i);
        parcel.writeParcelable(permissions, i);
        parcel.writeString(canonicalPathCache);
        parcel.writeString(owner);
        parcel.writeString(group);
        parcel.writeString(linkTarget);
        parcel.writeString(fileName);
        // 2 marks a cache that was never computed, so the reader restores null instead of false.
        if (directoryCache == null) {
            parcel.writeByte((byte) 2);
        } else {
            parcel.writeByte((byte) (directoryCache ? 1 : 0));
        }
        if (hiddenCache == null) {
            parcel.writeByte((byte) 2);
        } else {
            parcel.writeByte((byte) (hiddenCache ? 1 : 0));
        }
        if (readableCache == null) {
            parcel.writeByte((byte) 2);
        } else {
            parcel.writeByte((byte) (readableCache ? 1 : 0));
        }
        if (writableCache == null) {
            parcel.writeByte((byte) 2);
        } else {
            parcel.writeByte((byte) (writableCache ? 1 : 0));
        }
        if (executableCache == null) {
            parcel.writeByte((byte) 2);
        } else {
            parcel.writeByte((byte) (executableCache ? 1 : 0));
        }
        if (existsCache == null) {
            parcel.writeByte((byte) 2);
        } else {
            parcel.writeByte((byte) (existsCache ? 1 : 0));
        }
        if (symlinkCache == null) {
            parcel.writeByte((byte) 2);
        } else {
            parcel.writeByte((byte) (symlinkCache ? 1 : 0));
        }
        parcel.writeParcelable(fileCount, i);
        parcel.writeLong(length);
        parcel.writeLong(lastModifiedTime);
        parcel.writeByte((byte) (fallbackAttempted ? 1 : 0));
        parcel.writeByte((byte) (permissionsLoaded ? 1 : 0));
    }
}
