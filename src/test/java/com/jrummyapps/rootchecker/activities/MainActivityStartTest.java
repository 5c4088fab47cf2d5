/*
 * Launches MainActivity, idles the main looper and walks its view and fragment trees. The drawer
 * holds the main ViewPager, whose TabsPagerAdapter has four pages titled in order from string
 * resources, and the support action bar is set. The LordeRiaFragment in main_content has a
 * RootCheckFragment among its child fragments.
 */
package com.jrummyapps.rootchecker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jrummyapps.rootchecker.R;
import com.jrummyapps.rootchecker.layouts.LordeRiaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.rootcheck.RootCheckFragment;
import app.ui.TabsPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

  @Test
  public void launcherShowsTheFourTabsInsideTheDrawer() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    // The pager is looked up inside the drawer, so it must be a descendant of drawer_layout, not
    // merely somewhere in the window.
    ViewPager pager = drawer.findViewById(R.id.main_pager);
    PagerAdapter adapter = pager.getAdapter();
    assertTrue(adapter instanceof TabsPagerAdapter);
    assertEquals(4, adapter.getCount());
    // Each title is compared with a string fetched by its resource id, so changing a tab's title
    // resource or the tab order fails here.
    assertEquals(activity.getString(2131886572), adapter.getPageTitle(0));
    assertEquals(activity.getString(2131886212), adapter.getPageTitle(1));
    assertEquals(activity.getString(2131886203), adapter.getPageTitle(2));
    assertEquals(activity.getString(2131886378), adapter.getPageTitle(3));
    assertNotNull(activity.getSupportActionBar());

    // the pager has put the first tab's fragment up: the root check
    LordeRiaFragment tabs = (LordeRiaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    boolean rootCheckShown = false;
    for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
      // The OR across all child fragments passes if any one of them is a RootCheckFragment,
      // whatever their order or number.
      rootCheckShown |= page instanceof RootCheckFragment;
    }
    assertTrue(rootCheckShown);
  }
}
