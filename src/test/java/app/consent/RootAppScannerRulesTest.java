/*
 * Tests the root-app scanner's decision rules and its three sources of granted packages: a
 * superuser manager's config file, an app-ops XML document and a superuser database query. Each
 * source test builds its input in a temporary folder or a string and compares the package names
 * that come back.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;

import com.jrummyapps.android.shell.superuser.sqlite.SQLiteDB;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RootAppScannerRulesTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private static final String SU = "android.permission.ACCESS_SUPERUSER";

  private static PackageInfo pkg(String name, String... permissions) {
    PackageInfo info = new PackageInfo();
    info.packageName = name;
    // Passing no permissions leaves requestedPermissions null, so the scanner also meets the null
    // case.
    info.requestedPermissions = permissions.length == 0 ? null : permissions;
    return info;
  }

  /**
   * The trailing names form the set of grant records passed to isRootApp.
   */
  private static boolean isRoot(PackageInfo info, Set<String> known, String... granted) {
    return RootAppScanner.isRootApp(info, known, new HashSet<>(Arrays.asList(granted)));
  }

  @Test public void isRootAppChecksOwnPackageFirstThenPermissionAndListThenGrantsWithPrefixes() {
    Set<String> none = Collections.emptySet();
    String self = RuntimeEnvironment.getApplication().getPackageName();
    // The app's own package is rejected even though it requests the superuser permission, is in
    // the known list and has a grant record.
    assertFalse(isRoot(pkg(self, SU), Collections.singleton(self), self));
    // Requesting the superuser permission is enough on its own.
    assertTrue(isRoot(pkg("com.google.tool", SU), none));
    // Being in the known list is enough without any permission.
    assertTrue(isRoot(pkg("com.android.tool"), Collections.singleton("com.android.tool")));
    // grant records only: entries ending in "." are prefixes, the others exact names
    assertFalse(isRoot(pkg("com.google.maps"), none, "com.google.maps"));
    assertFalse(isRoot(pkg("android"), none, "android"));
    // An exact entry matches only itself, so a longer name with a grant record still counts.
    assertTrue(isRoot(pkg("android.tool"), none, "android.tool"));
    assertTrue(isRoot(pkg("com.facebook.katana.lite"), none, "com.facebook.katana.lite"));
    assertFalse(isRoot(pkg("org.example.tool"), none));
  }

  @Test public void supersuCfgGivesOnlyWholeBracketedLinesMinusExcludedNames() throws Exception {
    File dataDir = tmp.newFolder("data");
    new File(dataDir, "files").mkdirs();
    String self = RuntimeEnvironment.getApplication().getPackageName();
    // The file mixes a CRLF line ending, a blank line, a key line, the app's own package and a
    // bracketed line followed by a space; only the first and last bracketed package names survive.
    Files.write(new File(dataDir, "files/supersu.cfg").toPath(),
        ("[com.example.app]\r\n\r\naccess=grant\n[app_user_10]\n[ADB shell]\n[default]\n[" + self
            + "]\n[com.example.spaced] \n[org.example.tool]\n").getBytes(StandardCharsets.UTF_8));
    PackageInfo manager = pkg("com.example.superuser");
    manager.applicationInfo = new ApplicationInfo();
    manager.applicationInfo.packageName = manager.packageName;
    manager.applicationInfo.dataDir = dataDir.getPath();
    // The installed manager package points its data directory at the temporary folder, where the
    // scanner reads files/supersu.cfg.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(manager);

    assertEquals(new TreeSet<>(Arrays.asList("com.example.app", "org.example.tool")),
        RootAppScanner.getSupersuConfigPackages("com.example.superuser"));
    // A manager package that is not installed yields an empty set.
    assertTrue(RootAppScanner.getSupersuConfigPackages("com.example.absent").isEmpty());
  }

  @Test public void appOpsGivesPackagesWithAnSuOpMinusExcludedNames() throws Exception {
    Set<String> packages = new TreeSet<>();
    // Only com.example.a has ops with the SU namespace; b has an op without it, and default is
    // excluded by name.
    RootAppScanner.addAppOpsSuPackages("<app-ops>"
        + "<pkg n=\"com.example.a\"><uid n=\"10001\"><op n=\"40\" ns=\"SU\"/><op n=\"41\" ns=\"SU\"/></uid></pkg>"
        + "<pkg n=\"com.example.b\"><uid n=\"10002\"><op n=\"40\"/></uid></pkg>"
        + "<pkg n=\"default\"><uid n=\"0\"><op n=\"40\" ns=\"SU\"/></uid></pkg>"
        + "</app-ops>", packages);
    assertEquals(Collections.singleton("com.example.a"), packages);
  }

  @Test public void superuserDbQueryKeepsWideIntegersAndRestoresSidecarModes() throws Exception {
    File db = tmp.newFile("su.sqlite");
    // The empty file is deleted so that SQLite creates the database itself.
    db.delete();
    SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db, null);
    database.execSQL("CREATE TABLE policy (until INTEGER)");
    // The stored value is beyond the 32-bit int range, so reading it as an int would change it.
    database.execSQL("INSERT INTO policy VALUES (?)", new Object[]{1700000000000L});
    File shm = new File(db.getPath() + "-shm");
    Files.write(shm.toPath(), new byte[0]);
    // The shared-memory sidecar file gets an owner-only mode, which must be unchanged after the
    // query.
    Files.setPosixFilePermissions(shm.toPath(), PosixFilePermissions.fromString("rw-------"));

    assertEquals("1700000000000", SQLiteDB.query(database, "policy", "until").get(0).toDisplayString());
    assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(shm.toPath())));
    database.close();
  }
}
