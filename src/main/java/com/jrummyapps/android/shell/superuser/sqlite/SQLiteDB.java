/*
 * Opens an SQLite database file read-write and reads table rows into a flat list of Field cells,
 * widening file modes for the duration when the process cannot read or write the files.
 * grantReadWrite saves each file's current mode in a shared static map before widening it, and
 * restorePermissions puts that mode back and drops the entry. So each grant must be paired with a
 * restore on the same list of files, which open and query do in finally blocks. Field carries one
 * cell, including its Cursor type code, across Parcel boundaries.
 */
package com.jrummyapps.android.shell.superuser.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.io.files.LocalFile;
import com.jrummyapps.android.io.permissions.FilePermission;
import com.jrummyapps.android.io.storage.SuSearchPaths;
import com.jrummyapps.android.shell.tools.PermissionSetter;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import utils.IoUtils;

public class SQLiteDB implements Closeable {

  public SQLiteDatabase database;
  public LocalFile dbFile;
  /**
   * Upper bound used as the LIMIT of every query, so at most this many rows are read per call.
   */
  private static int rowLimit = 10000;
  /** Each file's mode before grantReadWrite widened it, by path, for restorePermissions. */
  private static final Map<String, FilePermission> originalPermissions = new ConcurrentHashMap<>();
  /**
   * Restoring sidecar permissions on close happens only while this is true.
   */
  private boolean permissionsChanged;

  /** Opens the database file, granting read and write for the opening if needed (see open). */
  public SQLiteDB(LocalFile dbFile) {
    this.dbFile = dbFile;
    this.database = open(dbFile.path);
  }

  /**
   * Returns one Field per column per row, in row order, so 3 columns over 2 rows give 6 Fields;
   * columns and tableName are inserted into the SQL text as given, so they must already be valid
   * SQL fragments.
   */
  public static ArrayList<Field> query(SQLiteDatabase database, String tableName, String columns) {
    List<LocalFile> sidecarFiles = getSidecarFiles(new LocalFile(database.getPath()));
    ArrayList<Field> fields = new ArrayList<>();
    Cursor cursor = null;
    try {
      grantReadWrite(sidecarFiles);
      // With columns "a,b" and table "t" the text becomes SELECT a,b FROM t LIMIT 10000.
      String query = String.format(Locale.ENGLISH, "SELECT %s FROM %s LIMIT %d", columns, tableName, rowLimit);
      cursor = database.rawQuery(query, null);
      String[] columnNames = cursor.getColumnNames();
      if (cursor.moveToFirst()) {
        do {
          for (String name : columnNames) {
            int index = cursor.getColumnIndex(name);
            int type = cursor.getType(index);
            Object value = null;
            // INTEGER cells become Long, FLOAT cells become Float, and NULL cells keep a null
            // value while still producing a Field.
            switch (type) {
              case Cursor.FIELD_TYPE_NULL:
                break;
              case Cursor.FIELD_TYPE_INTEGER:
                value = cursor.getLong(index);
                break;
              case Cursor.FIELD_TYPE_FLOAT:
                value = cursor.getFloat(index);
                break;
              case Cursor.FIELD_TYPE_STRING:
                value = cursor.getString(index);
                break;
              case Cursor.FIELD_TYPE_BLOB:
                value = cursor.getBlob(index);
                break;
            }
            fields.add(new Field(name, index, type, value));
          }
        } while (cursor.moveToNext());
      }
    } finally {
      // Runs even when the query throws, so the cursor is closed and the widened sidecar modes are
      // put back before the exception leaves.
      IoUtils.closeCursor(cursor);
      restorePermissions(sidecarFiles);
    }
    return fields;
  }

  public static SQLiteDatabase open(String path) {
    SQLiteDatabase database;
    LocalFile dbFile = new LocalFile(path);
    // The fast path changes no modes; only a file the process cannot both read and write goes
    // through the grant and restore steps.
    if (dbFile.canRead() && dbFile.canWrite()) {
      database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    } else {
      List<LocalFile> files = new ArrayList<>();
      files.add(dbFile);
      // grant temporary read and write permission to the main db file and any sidecar files
      List<LocalFile> sidecarFiles = getSidecarFiles(dbFile);
      files.addAll(sidecarFiles);
      grantReadWrite(files);
      try {
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
      } finally {
        // Modes are restored right after the open attempt, whether it succeeded or threw, so the
        // widened modes last only for the opening.
        restorePermissions(files);
      }
    }
    return database;
  }

  /**
   * Only sidecars that exist on disk are returned, so the list may be empty; names are the
   * database path plus each suffix, e.g. app.db-wal.
   */
  static ArrayList<LocalFile> getSidecarFiles(LocalFile dbFile) {
    ArrayList<LocalFile> sidecarFiles = new ArrayList<>();
    for (String ext : new String[]{"-journal", "-wal", "-shm"}) {
      LocalFile file = new LocalFile(dbFile.path + ext);
      if (file.exists()) {
        sidecarFiles.add(file);
      }
    }
    return sidecarFiles;
  }

  static void grantReadWrite(List<LocalFile> files) {
    for (LocalFile file : files) {
      // Files for which SuSearchPaths.isSearchPath is true are never changed here or in
      // restorePermissions.
      if (!SuSearchPaths.isSearchPath(file)) {
        FilePermission permission = file.getPermission();
        if (permission != null) {
          // putIfAbsent keeps the first saved mode, so granting a file twice before restoring
          // still restores the mode it had before any grant.
          originalPermissions.putIfAbsent(file.path, permission);
          String symbolic = permission.symbolicNotation;
          StringBuilder newPerms = new StringBuilder();
          // Character positions 0, 3 and 6 become r and 1, 4 and 7 become w, leaving the others as
          // they were; a nine-character r-x------ becomes rwxrw-rw-.
          for (int i = 0, length = symbolic.length(); i < length; i++) {
            char c = symbolic.charAt(i);
            if (i == 0 || i == 3 || i == 6) {
              c = 'r';
            } else if (i == 1 || i == 4 || i == 7) {
              c = 'w';
            }
            newPerms.append(c);
          }
          PermissionSetter.setPermissions(FilePermission.parse(newPerms.toString()), new File[]{file});
        }
      }
    }
  }

  static void restorePermissions(List<LocalFile> files) {
    for (LocalFile file : files) {
      if (!SuSearchPaths.isSearchPath(file)) {
        // Removing the entry means a second restore of the same file finds nothing and changes
        // nothing; files never granted are skipped.
        FilePermission permission = originalPermissions.remove(file.path);
        if (permission != null) {
          PermissionSetter.setPermissions(FilePermission.parse(permission.symbolicNotation), new File[]{file});
        }
      }
    }
  }

  @Override
  public void close() {
    // The finally block still runs if closing the database throws.
    try {
      if (database.isOpen()) {
        database.close();
      }
    } finally {
      if (permissionsChanged) {
        restorePermissions(getSidecarFiles(dbFile));
      }
    }
  }

  public static class Field implements Parcelable {

    public final String name;
    public final int index;
    public final int type;
    /**
     * Holds the raw cell value in the Java type query chose for the type code; it is null for NULL
     * cells.
     */
    Object value;

    protected Field(String name, int index, int type, Object value) {
      this.name = name;
      this.index = index;
      this.type = type;
      this.value = value;
    }

    public String toDisplayString() {
      // A null value prints as null whatever the type code, so the casts and toString calls below
      // never see null.
      if (value == null) {
        return "null";
      }
      switch (type) {
        case Cursor.FIELD_TYPE_NULL:
          return "null";
        case Cursor.FIELD_TYPE_INTEGER:
          return value.toString();
        case Cursor.FIELD_TYPE_FLOAT:
          return value.toString();
        case Cursor.FIELD_TYPE_STRING:
          return (String) value;
        case Cursor.FIELD_TYPE_BLOB:
          // Blob bytes are never shown; they print only as this placeholder.
          return "(data)";
        default:
          return value.toString();
      }
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the fields.
     */
    protected Field(Parcel in) {
      name = in.readString();
      index = in.readInt();
      type = in.readInt();
      value = in.readValue(Object.class.getClassLoader());
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(name);
      dest.writeInt(index);
      dest.writeInt(type);
      dest.writeValue(value);
    }

    public static final Parcelable.Creator<Field> CREATOR = new Parcelable.Creator<Field>() {
      @Override
      public Field createFromParcel(Parcel in) {
        return new Field(in);
      }

      @Override
      public Field[] newArray(int size) {
        return new Field[size];
      }
    };
  }
}
