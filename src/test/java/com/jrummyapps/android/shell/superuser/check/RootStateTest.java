/*
 * Each test installs its own su through FakeSu, builds a RootCheck or SuCheck and reads the
 * resulting state. The original search paths are captured per test instance and put back
 * afterwards.
 */
package com.jrummyapps.android.shell.superuser.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jrummyapps.android.io.storage.SuSearchPaths;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** The root states and the su lookup, with su binaries of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class RootStateTest {

  /**
   * The folder is created under the relative target directory, which must exist in the working
   * directory when the rule runs.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder(new File("target"));
  private final String[] searchPaths = SuSearchPaths.PATHS;

  @After public void restorePaths() throws Exception {
    // Clearing the cached SuCheck comes first, so no later test reuses one built from this test's
    // directory; the paths are restored afterwards, overwriting the ones install set.
    FakeSu.install(tmp.getRoot(), null);
    SuSearchPaths.PATHS = searchPaths;
  }

  @Test public void noSuIsNotRooted() throws Exception {
    FakeSu.install(tmp.getRoot(), null);
    RootCheck check = RootCheck.create();
    assertFalse(check.isRoot);
    assertEquals(RootCheck.RootState.NOT_ROOTED, check.state);
    assertNull(check.suCheck.binary);
  }

  @Test public void refusingSuFollowsRootAccessSetting() throws Exception {
    FakeSu.install(tmp.getRoot(), FakeSu.DENYING);
    RootCheck check = RootCheck.create();
    assertFalse(check.isRoot);
    assertTrue(check.suCheck.executable);
    assertEquals(RootCheck.RootState.ROOTED_AND_DENIED, check.state);

    // With the same refusing su, a root_access property of 0 turns the state from denied into
    // disabled.
    ShadowSystemProperties.override("persist.sys.root_access", "0");
    assertEquals(RootCheck.RootState.ROOTED_AND_DISABLED, RootCheck.create().state);
  }

  @Test public void suLookupTakesFirstSuFoundEvenIfItWillNotRun() throws Exception {
    File third = tmp.newFolder("third");
    FakeSu.install(third, FakeSu.GRANTING);
    File second = tmp.newFolder("second");
    File su = new File(second, "su");
    try (FileWriter w = new FileWriter(su)) {
      w.write("not a program");
    }
    // The search order is empty, then second with a plain file, then third with a granting su. The
    // earlier install already cleared the cache, so the lookup below uses these paths.
    SuSearchPaths.PATHS = new String[]{tmp.newFolder("empty").getPath(), second.getPath(), third.getPath()};

    SuCheck check = SuCheck.create();
    assertTrue(check.exists);
    assertEquals(su.getAbsolutePath(), check.binary.path);
    // The file in second is never made executable, so it is found but cannot run and reports no
    // version, while third's working su is never reached.
    assertFalse(check.executable);
    assertNull(check.version);
  }
}
