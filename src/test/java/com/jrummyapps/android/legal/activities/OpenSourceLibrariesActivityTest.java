/*
 * Starts OpenSourceLibrariesActivity, recreates it at once and checks only the recreated instance.
 * Its list shows 13 libraries headed by AndroidX AppCompat, its window colour is not dark by
 * ColorUtil at threshold 0.5, and choosing the home item finishes it.
 */
package com.jrummyapps.android.legal.activities;

import static com.jrummyapps.android.colorscheme.picker.ActivityPalettePickerTest.windowColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.jrummyapps.android.legal.attribution.OpenSourceLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import util.ColorUtil;

@RunWith(RobolectricTestRunner.class)
public class OpenSourceLibrariesActivityTest {

  @Test public void listsTheLibrariesKeepsThemAcrossRecreationAndFinishesOnUp() {
    ActivityController<OpenSourceLibrariesActivity> controller =
        Robolectric.buildActivity(OpenSourceLibrariesActivity.class).setup();
    // recreate tears the activity down and builds a new instance, so controller.get() afterwards
    // returns the new activity, not the one made by setup.
    controller.recreate();
    OpenSourceLibrariesActivity recreated = controller.get();
    ListAdapter adapter = ((ListView) recreated.findViewById(android.R.id.list)).getAdapter();
    assertEquals(13, adapter.getCount());
    assertEquals("AndroidX AppCompat", ((OpenSourceLibrary) adapter.getItem(0)).project);
    // The default palette is light: a light window under the theme's dark text.
    assertFalse(ColorUtil.isDark(windowColor(recreated), 0.5));

    // A RoboMenuItem with android.R.id.home stands for the action bar's up button being chosen.
    recreated.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    assertTrue(recreated.isFinishing());
  }
}
