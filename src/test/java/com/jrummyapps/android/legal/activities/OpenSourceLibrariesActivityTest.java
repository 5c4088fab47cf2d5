package com.jrummyapps.android.legal.activities;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class OpenSourceLibrariesActivityTest {

  @Test public void listsTheLibrariesKeepsThemAcrossRecreationAndFinishesOnUp() {
    ActivityController<OpenSourceLibrariesActivity> controller =
        Robolectric.buildActivity(OpenSourceLibrariesActivity.class).setup();
    controller.recreate();
    OpenSourceLibrariesActivity recreated = controller.get();
    ListAdapter adapter = ((ListView) recreated.findViewById(android.R.id.list)).getAdapter();
    assertEquals(13, adapter.getCount());
    assertEquals("AndroidX AppCompat", ((OpenSourceLibrary) adapter.getItem(0)).project);

    recreated.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    assertTrue(recreated.isFinishing());
  }
}
