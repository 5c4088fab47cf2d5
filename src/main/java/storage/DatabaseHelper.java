/*
 * SQLiteOpenHelper that takes the file name and schema version from its Database and passes the
 * create and upgrade callbacks to every registered table, in registration order.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a {@link Database}'s file and lets its tables create and upgrade themselves.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

  final Context context;
  private final Database database;

  public DatabaseHelper(Context context, Database database) {
    super(context, database.getName(), null, database.getVersion());
    this.context = context;
    this.database = database;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    for (DatabaseTable<?> table : database.getTables()) {
      table.onCreate(db);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Runs when the stored version is below getVersion(); every table sees the same old and new
    // versions.
    for (DatabaseTable<?> table : database.getTables()) {
      table.onUpgrade(db, oldVersion, newVersion);
    }
  }
}
