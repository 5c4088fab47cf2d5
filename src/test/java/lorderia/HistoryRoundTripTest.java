/*
 * Writes one row to a history table of RootCheckDatabase through its DatabaseTable and reads it
 * back with the table's own fromCursor. Each test joins every field of the result into one
 * space-separated string and compares it whole.
 */
package lorderia;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.jrummyapps.rootchecker.database.BusyboxCheckResult;
import com.jrummyapps.rootchecker.database.RootCheckResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.DatabaseTable;

/** A row written to each history table of the rootcheck database reads back the same. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRoundTripTest {

  private static <T> T roundTrip(String tableName, T row) {
    @SuppressWarnings("unchecked")
    DatabaseTable<T> table = (DatabaseTable<T>) RootCheckDatabase.getInstance().getTable(tableName);
    table.insert(row);
    // The query returns all columns of all rows with no order given; try-with-resources closes the
    // cursor after fromCursor has read it.
    try (Cursor cursor = table.getReadableDatabase().query(tableName, null, null, null, null, null, null)) {
      // The last row returned is taken to be the one just inserted.
      cursor.moveToLast();
      return table.fromCursor(cursor);
    }
  }

  @Test public void rootCheckRow() {
    RootCheckResult in = new RootCheckResult("dev", "model", 35, "build", 1234567890123L, true,
        "uid=0(root)", "/system/xbin/su", 42L, "2.0 su", "-rwsr-xr-x", "eu.dev25.supersu", true, 77L);
    RootCheckResult out = roundTrip("root_check_history", in);
    // Joining every field into one string lets a single assertion show every field that differs at
    // once.
    assertEquals("dev model 35 build 1234567890123 true uid=0(root) /system/xbin/su 42 2.0 su -rwsr-xr-x eu.dev25.supersu true 77",
        out.device + " " + out.model + " " + out.sdk + " " + out.build + " " + out.timestamp + " " + out.accessGranted
            + " " + out.stdout + " " + out.binaryPath + " " + out.binaryTimestamp + " " + out.binaryVersion
            + " " + out.binaryPermissions + " " + out.superuserApp + " " + out.selinux + " " + out.runtime);
  }

  @Test public void busyboxCheckRow() {
    BusyboxCheckResult in = new BusyboxCheckResult("dev", "model", 35, "build", 1234567890123L, false,
        null, 0L, null, null);
    BusyboxCheckResult out = roundTrip(BusyboxCheckHistory.DATABASE_TABLE, in);
    // Null text columns and a zero timestamp must come back as null and 0, so nulls are not turned
    // into empty text.
    assertEquals("dev model 35 build 1234567890123 false null 0 null null",
        out.device + " " + out.model + " " + out.sdk + " " + out.build + " " + out.timestamp + " " + out.isInstalled
            + " " + out.binaryPath + " " + out.binaryTimestamp + " " + out.binaryVersion + " " + out.binaryPermissions);
  }
}
