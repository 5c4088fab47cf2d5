/*
 * Keeps a history of superuser root checks in the root_check_history table and reports each check
 * to analytics. logRootCheck turns a RootCheck into a RootCheckResult, sends it as a "Root Check"
 * event and inserts it through the table instance registered in RootCheckDatabase. The fourteen
 * column names are shared by onCreate, toContentValues and fromCursor, which must stay in step
 * with each other.
 */
package lorderia;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jrummyapps.android.shell.superuser.check.RootCheck;
import com.jrummyapps.rootchecker.database.RootCheckResult;

import storage.DatabaseTable;

import analytics.Analytics;

public class RootCheckHistory extends DatabaseTable<RootCheckResult> {

    public static void logRootCheck(RootCheck rootCheck) {
        // The cast relies on RootCheckDatabase.createHelper having registered a RootCheckHistory
        // under DATABASE_TABLE.
        RootCheckHistory db = (RootCheckHistory) RootCheckDatabase.getInstance().getTable(DATABASE_TABLE);

        RootCheckResult result = new RootCheckResult(rootCheck);

        // The analytics keys reuse the column names, and the event, including the captured stdout,
        // is sent before the insert.
        Analytics.newEvent("Root Check").putString("device", result.device).putString("model", result.model)
                .putInt("sdk", result.sdk).putString("build", result.build)
                .putLong("timestamp", result.timestamp).putBoolean("access_granted", result.accessGranted)
                .putString("stdout", result.stdout).putString("binary_path", result.binaryPath)
                .putLong("binary_timestamp", result.binaryTimestamp).putString("binary_version", result.binaryVersion)
                .putString("binary_permissions", result.binaryPermissions).putString("superuser_app", result.superuserApp)
                .putBoolean("selinux", result.selinux).putLong("runtime", result.runtime).log();

        db.insert(result);
    }

    /**
     * Private table name, used for both the CREATE statement and the lookup in logRootCheck.
     */
    private static final String DATABASE_TABLE = "root_check_history";

    private static final String DEVICE = "device";
    private static final String MODEL = "model";

    private static final String SDK = "sdk";
    private static final String BUILD = "build";
    private static final String TIMESTAMP = "timestamp";
    private static final String ACCESS_GRANTED = "access_granted";
    private static final String STDOUT = "stdout";
    private static final String BINARY_PATH = "binary_path";
    private static final String BINARY_TIMESTAMP = "binary_timestamp";
    private static final String BINARY_VERSION = "binary_version";
    private static final String BINARY_PERMISSIONS = "binary_permissions";
    private static final String SUPERUSER_APP = "superuser_app";
    private static final String SELINUX = "selinux";
    private static final String RUNTIME = "runtime";

    @Override
    public String getTableName() {
        return DATABASE_TABLE;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return RootCheckDatabase.getInstance().getHelper().getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return RootCheckDatabase.getInstance().getHelper().getWritableDatabase();
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // Fourteen untyped columns; SQLite keeps each value with the type it was bound with, so
        // longs, strings and 1/0 booleans come back as they were written.
        String sql = String.format(
                "CREATE TABLE %s (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)",
                getTableName(),
                DEVICE,
                MODEL,
                SDK,
                BUILD,
                TIMESTAMP,
                ACCESS_GRANTED,
                STDOUT,
                BINARY_PATH,
                BINARY_VERSION,
                BINARY_TIMESTAMP,
                BINARY_PERMISSIONS,
                SUPERUSER_APP,
                SELINUX,
                RUNTIME
        );
        db.execSQL(sql);

    }

    /**
     * The database version stays at 1 in RootCheckDatabase, and an upgrade here leaves the
     * existing columns untouched.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        // do nothing
    }

    @Override
    public ContentValues toContentValues(RootCheckResult obj) {
        // Keys must match the column names created in onCreate, because the insert addresses
        // columns by these names.
        ContentValues values = new ContentValues();
        values.put(DEVICE, obj.device);
        values.put(MODEL, obj.model);
        values.put(SDK, obj.sdk);
        values.put(BUILD, obj.build);
        values.put(TIMESTAMP, obj.timestamp);
        // Booleans such as ACCESS_GRANTED and SELINUX are bound as 1 or 0.
        values.put(ACCESS_GRANTED, obj.accessGranted);
        values.put(STDOUT, obj.stdout);
        values.put(BINARY_PATH, obj.binaryPath);
        values.put(BINARY_TIMESTAMP, obj.binaryTimestamp);
        values.put(BINARY_VERSION, obj.binaryVersion);
        values.put(BINARY_PERMISSIONS, obj.binaryPermissions);
        values.put(SUPERUSER_APP, obj.superuserApp);
        values.put(SELINUX, obj.selinux);
        // RUNTIME is stored as a long, matching the getLong read in fromCursor.
        values.put(RUNTIME, obj.runtime);
        return values;
    }

    @Override
    public RootCheckResult fromCursor(Cursor cursor) {
        // This is a positional constructor call, so swapping two arguments of the same type, such
        // as two of the string fields, would still compile but put data into the wrong fields.
        return new RootCheckResult(
                cursor.getString(cursor.getColumnIndex(DEVICE)),
                cursor.getString(cursor.getColumnIndex(MODEL)),
                cursor.getInt(cursor.getColumnIndex(SDK)),
                cursor.getString(cursor.getColumnIndex(BUILD)),
                cursor.getLong(cursor.getColumnIndex(TIMESTAMP)),
                cursor.getInt(cursor.getColumnIndex(ACCESS_GRANTED)) == 1,
                cursor.getString(cursor.getColumnIndex(STDOUT)),
                cursor.getString(cursor.getColumnIndex(BINARY_PATH)),
                cursor.getLong(cursor.getColumnIndex(BINARY_TIMESTAMP)),
                cursor.getString(cursor.getColumnIndex(BINARY_VERSION)),
                cursor.getString(cursor.getColumnIndex(BINARY_PERMISSIONS)),
                cursor.getString(cursor.getColumnIndex(SUPERUSER_APP)),
                cursor.getInt(cursor.getColumnIndex(SELINUX)) == 1,
                cursor.getLong(cursor.getColumnIndex(RUNTIME))
        );
    }
}
