/*
 * Tests the preferences activity in three ways. It checks the pager's three pages and their
 * fragment types, how scrolling between pages tints the status bar, and how a light toolbar colour
 * changes the inactive tab title colour. page reads one pager page through FragmentUtils, using
 * the platform fragment manager.
 */
package com.jrummyapps.android.common.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.jrummyapps.android.colorscheme.ColorScheme;
import com.jrummyapps.android.theme.ThemeOption;
import com.jrummyapps.android.util.FragmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.ColorUtil;

@RunWith(RobolectricTestRunner.class)
public class PrefsScreenTest {

  private Fragment page(ActivityBasePreferences activity, int position) {
    return FragmentUtils.getPagerFragment(activity.getFragmentManager(), activity.getViewPager(), position);
  }

  @Test public void showsSettingsAboutAndHelpTabs() {
    ActivityBasePreferences activity = Robolectric.buildActivity(ActivityBasePreferences.class).setup().get();
    // Idling lets the pager create its page fragments before they are fetched.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(3, activity.getTabs().length);
    assertTrue(page(activity, 0) instanceof SettingsFragment);
    assertTrue(page(activity, 1) instanceof AboutFragment);
    assertTrue(page(activity, 2) instanceof HelpFragment);
    assertTrue(((SettingsFragment) page(activity, 0)).findPreference("prompt_install_busybox") != null);
  }

  @Test public void scrollingBlendsTheTabColoursIntoTheStatusBar() {
    ActivityBasePreferences activity = Robolectric.buildActivity(ActivityBasePreferences.class).setup().get();

    // Position 0 with offset 0.5 is halfway from page 0 to page 1.
    activity.onPageScrolled(0, 0.5f, 0);

    // The expected colour comes from the same blend and darken steps with these inputs. The
    // assertion therefore checks the blend fraction, both end colours and the 0.85 darkening all
    // at once.
    int blended = ColorUtil.blend(0.5f, ColorScheme.getToolbarColor(), 0xFF00BCD4);
    assertEquals(ColorUtil.darken(blended, 0.85f), activity.getWindow().getStatusBarColor());
  }

  @Test public void lightTabColourGivesDarkInactiveTabs() {
    ActivityBasePreferences dark = Robolectric.buildActivity(ActivityBasePreferences.class).setup().get();
    // Under the default theme, an inactive tab's title is white.
    assertEquals(Color.WHITE, dark.getTabs()[1].getTabTitle().getCurrentTextColor());

    ThemeOption.getThemes().get(3).select(); // "Light": a light toolbar colour on the first tab
    ActivityBasePreferences light = Robolectric.buildActivity(ActivityBasePreferences.class).setup().get();
    TextView inactive = light.getTabs()[1].getTabTitle();
    // Once the first tab's toolbar colour is light, the inactive title must take the colour
    // 0xFF616161 instead of white.
    assertEquals(0xFF616161, inactive.getCurrentTextColor());
  }
}
