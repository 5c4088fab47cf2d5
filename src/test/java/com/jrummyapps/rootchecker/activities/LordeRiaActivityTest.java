/*
 * Starts LordeRiaActivity, idles the main looper and checks three steps. First, its content
 * fragment and main pager are in place, with an ad-load failure logged last. Next, the preferences
 * menu item logs a preferences view and starts ActivityBasePreferences. Finally, back finishes the
 * activity.
 */
package com.jrummyapps.rootchecker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.jrummyapps.android.common.preferences.ActivityBasePreferences;
import com.jrummyapps.rootchecker.R;
import com.jrummyapps.rootchecker.layouts.LordeRiaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LordeRiaActivityTest {

  @Test public void showsTheTabsLeavesOnBackAndOpensPreferences() {
    LordeRiaActivity activity = Robolectric.buildActivity(LordeRiaActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LordeRiaFragment);
    assertNotNull(activity.findViewById(R.id.main_pager)); // the main tabs are shown
    // Only the latest Answers event is checked, so the ad failure must be logged after everything
    // else that start-up logs.
    Object last = Answers.getInstance().getEvents().get(Answers.getInstance().getEvents().size() - 1);
    assertEquals("admob_fail_to_load", ((ContentViewEvent) last).contentType);

    // clickMenuItem is true when the activity reports the item with this id as handled.
    assertTrue(shadowOf(activity).clickMenuItem(R.string.preferences));
    last = Answers.getInstance().getEvents().get(Answers.getInstance().getEvents().size() - 1);
    assertEquals("preferences", ((ContentViewEvent) last).contentType);
    // getNextStartedActivity takes the oldest start not yet read, so this is the preferences
    // launch only if nothing was started earlier.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(ActivityBasePreferences.class.getName(), started.getComponent().getClassName());

    activity.onBackPressed(); // no interstitial was loaded: back leaves
    assertTrue(activity.isFinishing());
  }
}
