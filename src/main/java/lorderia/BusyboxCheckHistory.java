/*
 * Stores BusyBox check results in the busybox_check_history table of RootCheckDatabase and reports
 * each one as an analytics event. logBusyboxCheck builds a BusyboxCheckResult, logs it, then
 * inserts it through the table instance that RootCheckDatabase registered. toContentValues and
 * fromCursor map the same ten columns in both directions, and onCreate declares them, so a new
 * field has to be added in all three places.
 */
package lorderia;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jrummyapps.rootchecker.database.BusyboxCheckResult;
import com.jrummyapps.android.shell.superuser.check.BusyboxCheck;

import storage.DatabaseTable;

import analytics.Analytics;

public class BusyboxCheckHistory extends DatabaseTable<BusyboxCheckResult> {

    public static void logBusyboxCheck(BusyboxCheck busyboxCheck) {
        // The table is looked up by name and cast back, which relies on
        // RootCheckDatabase.createHelper having registered a BusyboxCheckHistory under
        // DATABASE_TABLE.
        BusyboxCheckHistory db = (BusyboxCheckHistory) RootCheckDatabase.getInstance().getTable(DATABASE_TABLE);

        BusyboxCheckResult result = new BusyboxCheckResult(busyboxCheck);

        // The analytics keys reuse the column names, and the event is sent before the row is
        // inserted.
        Analytics.newEvent("BusyBox Check").putString("device", result.device).putString("model", result.model)
                .putInt("sdk", result.sdk)
                .putString("build", result.build).putLong("timestamp", result.timestamp)
                .putBoolean("is_installed", result.isInstalled)
                .putString("binary_path", result.binaryPath).putLong("binary_timestamp", result.binaryTimestamp)
                .putString("binary_version", result.binaryVersion)
                .putString("binary_permissions", result.binaryPermissions).log();

        db.insert(result);
    }

    /**
     * Shared by getTableName, the CREATE statement and the lookup in logBusyboxCheck.
     */
    public static final String DATABASE_TABLE = "busybox_check_history";

    private static final String DEVICE = "device";
    private static final String MODEL = "model";

    private static final String SDK = "sdk";
    private static final String BUILD = "build";
    private static final String TIMESTAMP = "timestamp";
    private static final String IS_INSTALLED = "is_installed";
    private static final String BINARY_PATH = "binary_path";
    private static final String BINARY_TIMESTAMP = "binary_timestamp";
    private static final String BINARY_VERSION = "binary_version";
    private static final String BINARY_PERMISSIONS = "binary_permissions";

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
        // Columns are declared without types, so SQLite keeps each value as it was bound; binary
        // version and timestamp appear in swapped order here, which does not matter because rows
        // are written and read by column name.
        String sql = String.format(
                "CREATE TABLE %s (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s)",
                getTableName(),
                DEVICE,
                MODEL,
                SDK,
                BUILD,
                TIMESTAMP,
                IS_INSTALLED,
                BINARY_PATH,
                BINARY_VERSION,
                BINARY_TIMESTAMP,
                BINARY_PERMISSIONS
        );
        db.execSQL(sql);
    }

    /**
     * Version changes leave this table exactly as it was created.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        // do nothing
    }

    @Override
    public ContentValues toContentValues(BusyboxCheckResult obj) {
        ContentValues values = new ContentValues();
        values.put(DEVICE, obj.device);
        values.put(MODEL, obj.model);
        values.put(SDK, obj.sdk);
        values.put(BUILD, obj.build);
        values.put(TIMESTAMP, obj.timestamp);
        // A Boolean in ContentValues is bound as 1 or 0, which fromCursor turns back into a
        // boolean with == 1.
        values.put(IS_INSTALLED, obj.isInstalled);
        values.put(BINARY_PATH, obj.binaryPath);
        values.put(BINARY_TIMESTAMP, obj.binaryTimestamp);
        values.put(BINARY_VERSION, obj.binaryVersion);
        values.put(BINARY_PERMISSIONS, obj.binaryPermissions);
        return values;
    }

    @Override
    public BusyboxCheckResult fromCursor(Cursor cursor) {
        // Each column is found by name through getColumnIndex, so the cursor must include all ten,
        // and the argument order must match the BusyboxCheckResult constructor.
        return new BusyboxCheckResult(
                cursor.getString(cursor.getColumnIndex(DEVICE)),
                cursor.getString(cursor.getColumnIndex(MODEL)),
                cursor.getInt(cursor.getColumnIndex(SDK)),
                cursor.getString(cursor.getColumnIndex(BUILD)),
                cursor.getLong(cursor.getColumnIndex(TIMESTAMP)),
                cursor.getInt(cursor.getColumnIndex(IS_INSTALLED)) == 1,
                cursor.getString(cursor.getColumnIndex(BINARY_PATH)),
                cursor.getLong(cursor.getColumnIndex(BINARY_TIMESTAMP)),
                cursor.getString(cursor.getColumnIndex(BINARY_VERSION)),
                cursor.getString(cursor.getColumnIndex(BINARY_PERMISSIONS))
        );
    }
}
