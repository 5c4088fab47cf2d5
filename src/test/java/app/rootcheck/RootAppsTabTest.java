/*
 * Installs a fake package in Robolectric's package manager that requests the superuser permission
 * and has a launcher activity. It then opens the second main-screen page and polls until that
 * page's list has an item. The su search paths point at an empty temporary folder during the test
 * and are restored afterwards, and an empty remote_address preference is stored before the
 * activity starts. The test checks the first item's package, label and installed flag, then checks
 * that tapping it starts the launcher component.
 */
package app.rootcheck;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jrummyapps.android.io.storage.SuSearchPaths;
import com.jrummyapps.rootchecker.activities.MainActivity;
import com.jrummyapps.rootchecker.models.RootAppInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.ui.RootAppAdapter;

/** an installed app asking for the superuser permission is listed, and a tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class RootAppsTabTest {

  /**
   * JUnit creates a fresh empty directory for each test and deletes it afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Captures the static search paths when the test object is built so tearDown can put them back.
   * PATHS is global state that other tests also see.
   */
  private final String[] searchPaths = SuSearchPaths.PATHS;

  @After public void tearDown() {
    SuSearchPaths.PATHS = searchPaths;
  }

  @Test public void installedSuperuserAppIsListedAndOpens() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    SuSearchPaths.PATHS = new String[] {tmp.getRoot().getPath()}; // no su: no grant records read
    // commit writes the preference synchronously, so the value is already stored before the
    // activity below is built.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putString("remote_address", "").commit();
    PackageInfo info = new PackageInfo();
    info.packageName = "org.example.rootapp";
    // Requesting this permission is what makes the package count as a superuser app for the list.
    info.requestedPermissions = new String[] {"android.permission.ACCESS_SUPERUSER"};
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = info.packageName;
    // The nonLocalizedLabel is the label the package manager reports for the app, and the test
    // later expects it as item.name.
    info.applicationInfo.nonLocalizedLabel = "Example root app";
    ShadowPackageManager packages = shadowOf(app.getPackageManager());
    packages.installPackage(info);
    // Registering a MAIN/LAUNCHER filter for this activity makes it the component that the final
    // assertion expects the tap to start.
    ComponentName launcher = new ComponentName(info.packageName, "org.example.rootapp.Main");
    packages.addActivityIfNotPresent(launcher);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    packages.addIntentFilterForActivity(launcher, filter);

    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewPager) activity.findViewById(com.jrummyapps.rootchecker.R.id.main_pager)).setCurrentItem(1);
    RecyclerView list = null;
    // Polls up to 200 times at 50 ms each, about 10 seconds. The list is looked up again each
    // round because the page's view may not exist yet. The loop stops as soon as the adapter
    // reports an item.
    for (int i = 0; i < 200 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
      Thread.sleep(50);
      shadowOf(getMainLooper()).idle();
      list = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
          .getFragments().stream().filter(f -> f instanceof SecondTabFragment).findFirst().get()
          .getView().findViewById(R.id.recycler_view);
    }

    // Only the fake package is listed, so it must be the item at position 0.
    RootAppInfo item = (RootAppInfo) ((RootAppAdapter) list.getAdapter()).getItem(0);
    assertEquals("org.example.rootapp", item.packageName);
    assertEquals("Example root app", item.name);
    assertTrue(item.installed);
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    shadowOf(getMainLooper()).idle();
    // getNextStartedActivity returns the intent that the tap started, and its component must be
    // the registered launcher activity.
    assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
  }
}
