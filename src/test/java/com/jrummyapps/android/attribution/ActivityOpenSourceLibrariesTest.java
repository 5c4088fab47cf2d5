/*
 * Checks the open-source libraries screen. Its list must come from a LibraryListFragment placed in
 * android.R.id.content, must survive recreation with all 13 entries and the same first project,
 * and the home menu item must finish the activity. listed fetches that fragment from the platform
 * fragment manager and casts its list adapter to an ArrayAdapter of OpenSourceLibrary.
 */
package com.jrummyapps.android.attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ActivityOpenSourceLibrariesTest {

  @Test public void listsTheLibrariesKeepsThemAcrossRecreationAndFinishesOnUp() {
    ActivityController<ActivityOpenSourceLibraries> controller =
        Robolectric.buildActivity(ActivityOpenSourceLibraries.class).setup();
    assertEquals("Kotlin Standard Library", listed(controller.get()).getItem(0).project);

    // After recreate, the controller holds a new activity instance, so the fragment and its
    // adapter are looked up again.
    controller.recreate();
    ListAdapter adapter = listed(controller.get());
    assertEquals(13, adapter.getCount());
    assertEquals("Kotlin Standard Library", ((OpenSourceLibrary) adapter.getItem(0)).project);

    // Selecting the android.R.id.home item must start finishing the activity.
    controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    assertTrue(controller.get().isFinishing());
  }

  /**
   * getListAdapter returns a plain ListAdapter, so the cast to the typed ArrayAdapter is
   * unchecked.
   */
  @SuppressWarnings("unchecked")
  private static android.widget.ArrayAdapter<OpenSourceLibrary> listed(ActivityOpenSourceLibraries activity) {
    LibraryListFragment fragment =
        (LibraryListFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    return (android.widget.ArrayAdapter<OpenSourceLibrary>) fragment.getListAdapter();
  }
}
