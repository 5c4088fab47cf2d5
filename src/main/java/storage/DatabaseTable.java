/*
 * Base class for one table: subclasses supply the name, schema callbacks, database handles and row
 * conversion, and insert combines them.
 */
package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table of a {@link Database}: its schema and the mapping between rows and objects.
 *
 * @param <T> the type of one row
 */
public abstract class DatabaseTable<T> {

  public abstract String getTableName();

  public abstract SQLiteDatabase getReadableDatabase();

  public abstract SQLiteDatabase getWritableDatabase();

  /** Creates the table in a new database. */
  protected abstract void onCreate(SQLiteDatabase db);

  protected abstract void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion);

  public abstract ContentValues toContentValues(T obj);

  /** The object of the cursor's current row. */
  public abstract T fromCursor(Cursor cursor);

  /** Adds one row; returns its row id, or -1 on error. */
  public long insert(T obj) {
    // SQLiteDatabase.insert catches SQL errors such as a constraint violation and returns -1
    // instead of throwing; an object that maps to empty ContentValues also fails, since no
    // nullColumnHack is given.
    return getWritableDatabase().insert(getTableName(), null, toContentValues(obj));
  }
}
