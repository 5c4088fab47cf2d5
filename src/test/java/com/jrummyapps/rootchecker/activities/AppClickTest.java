/*
 * Posts an AppClickEvent on the default EventBus to a set-up MainActivity. It then checks that the
 * next activity MainActivity starts carries the data of the event's intent.
 */
package com.jrummyapps.rootchecker.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.consent.AppClickEvent;

/** an app-card click reaches MainActivity, which starts the event's intent after the ad step. */
@RunWith(RobolectricTestRunner.class)
public class AppClickTest {

  @Test public void appCardClickStartsTheEventsIntent() {
    // setup runs the whole start-up lifecycle, so the activity is created and resumed before the
    // event is posted.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/app"));

    EventBus.getDefault().post(new AppClickEvent(intent, AppClickEvent.ClickType.CLICK_ON_APP_CARD));
    // Idling the main looper lets any work queued there by the post run before the started
    // activity is read.
    shadowOf(getMainLooper()).idle();

    assertEquals(intent.getData(), shadowOf(activity).getNextStartedActivity().getData());
  }
}
