/*
 * One end-to-end test. It installs a granting fake su in a temporary folder, subscribes this test
 * object to the default event bus and starts the task. It then polls for the event before checking
 * the stored row's fields.
 */
package app.consent;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import com.jrummyapps.android.io.storage.SuSearchPaths;
import com.jrummyapps.android.shell.superuser.check.FakeSu;
import com.jrummyapps.android.shell.superuser.check.RootCheck;
import com.jrummyapps.rootchecker.database.RootCheckResult;

import java.io.File;

import lorderia.RootCheckDatabase;
import storage.DatabaseTable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The root check: RootCheckTask runs the check, logs one history row and posts the result. */
@RunWith(RobolectricTestRunner.class)
public class RootCheckTaskFlowTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder(new File("target"));
  /**
   * Saved so that tearDown can put back the global su search paths, which are a public static
   * array.
   */
  private final String[] searchPaths = SuSearchPaths.PATHS;
  /**
   * Set by onEvent when the event bus delivers the result.
   */
  private RootCheck posted;

  @Subscribe public void onEvent(RootCheck check) {
    posted = check;
  }

  @After public void tearDown() throws Exception {
    EventBus.getDefault().unregister(this);
    // Installing with null and restoring the paths undoes the fake su for later tests.
    FakeSu.install(tmp.getRoot(), null);
    SuSearchPaths.PATHS = searchPaths;
  }

  @Test public void grantedCheckIsLoggedAndPosted() throws Exception {
    File su = FakeSu.install(tmp.getRoot(), FakeSu.GRANTING);
    EventBus.getDefault().register(this);

    RootCheckTask.start();
    // Polls for at most 600 rounds of 50 ms, about 30 seconds, and idles the main looper each
    // round so that work queued there can run.
    for (int i = 0; i < 600 && posted == null; i++) {
      Thread.sleep(50);
      shadowOf(getMainLooper()).idle();
    }

    assertNotNull(posted);
    assertEquals(RootCheck.RootState.ROOTED_AND_GRANTED, posted.state);
    @SuppressWarnings("unchecked")
    DatabaseTable<RootCheckResult> table = (DatabaseTable<RootCheckResult>)
        RootCheckDatabase.getInstance().getTable("root_check_history");
    try (Cursor cursor = table.getReadableDatabase().query(table.getTableName(), null, null, null, null, null, null)) {
      assertEquals(1, cursor.getCount());
      cursor.moveToFirst();
      RootCheckResult row = table.fromCursor(cursor);
      assertTrue(row.accessGranted);
      assertEquals(su.getAbsolutePath(), row.binaryPath);
      // The path and the version come from the fake binary the test installed.
      assertEquals("2.0 test-su", row.binaryVersion);
      assertTrue(row.stdout.contains("uid="));
    }
  }
}
