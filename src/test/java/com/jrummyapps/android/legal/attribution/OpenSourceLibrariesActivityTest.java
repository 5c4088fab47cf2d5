/*
 * Checks OpenSourceLibrariesActivity and the loader behind it. The activity shows the same 13
 * libraries, first AndroidX AppCompat, both before and after a recreate, and it finishes on the up
 * item. loadLibraries returns the raw resource's entries in case-insensitive project order, with
 * each entry's fields parsed.
 */
package com.jrummyapps.android.legal.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.jrummyapps.android.R;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class OpenSourceLibrariesActivityTest {

  @Test public void listsTheLibrariesKeepsThemAcrossRecreationAndFinishesOnUp() {
    ActivityController<OpenSourceLibrariesActivity> controller =
        Robolectric.buildActivity(OpenSourceLibrariesActivity.class).setup();
    ListAdapter adapter = ((ListView) controller.get().findViewById(android.R.id.list)).getAdapter();
    assertEquals(13, adapter.getCount());
    assertEquals("AndroidX AppCompat", ((OpenSourceLibrary) adapter.getItem(0)).project);

    controller.recreate();
    OpenSourceLibrariesActivity recreated = controller.get();
    adapter = ((ListView) recreated.findViewById(android.R.id.list)).getAdapter();
    assertEquals(13, adapter.getCount());
    assertEquals("AndroidX AppCompat", ((OpenSourceLibrary) adapter.getItem(0)).project);

    recreated.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    assertTrue(recreated.isFinishing());
  }

  @Test public void loadsEveryEntrySortedByProjectIgnoringCase() {
    List<OpenSourceLibrary> libraries = OpenSourceLibrary.loadLibraries(R.raw.open_source_libraries);
    // Only neighbouring pairs are compared; <= 0 lets two projects that differ just in case sit
    // side by side in either order.
    for (int i = 1; i < libraries.size(); i++) {
      assertTrue(libraries.get(i - 1).project.compareToIgnoreCase(libraries.get(i).project) <= 0);
    }
    // Index 7 depends on the sort order above and on the resource's contents: adding a library
    // that sorts before EventBus moves it.
    OpenSourceLibrary eventBus = libraries.get(7);
    assertEquals("EventBus", eventBus.project);
    assertEquals("greenrobot", eventBus.authors);
    assertEquals("http://www.apache.org/licenses/LICENSE-2.0.txt", eventBus.licenseUrl);
    // The range ends at the current year, read from the clock when the test runs, so the expected
    // string changes every year.
    assertEquals("2012 - " + Calendar.getInstance().get(Calendar.YEAR), eventBus.getYearRange());
  }
}
