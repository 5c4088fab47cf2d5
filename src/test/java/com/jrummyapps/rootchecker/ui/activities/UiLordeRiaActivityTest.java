/*
 * Checks LordeRiaActivity's options menu with and without an email app. With none, the email item
 * is absent and preferences still opens ActivityBasePreferences. Once a mailto handler is
 * registered with the shadow PackageManager, the email item appears and starts a chooser wrapping
 * a SENDTO mailto intent. optionsMenu builds a fresh menu on each call, so the current package
 * state decides which items appear.
 */
package com.jrummyapps.rootchecker.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.PopupMenu;

import com.jrummyapps.android.common.preferences.ActivityBasePreferences;
import com.jrummyapps.rootchecker.R;
import com.jrummyapps.rootchecker.layouts.LordeRiaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiLordeRiaActivityTest {

  private static PopupMenu optionsMenu(LordeRiaActivity activity) {
    // The PopupMenu only supplies an empty Menu tied to the activity; it is never shown, and
    // onCreateOptionsMenu fills it as it would the action bar's menu.
    PopupMenu popup = new PopupMenu(activity, activity.getWindow().getDecorView());
    activity.onCreateOptionsMenu(popup.getMenu());
    return popup;
  }

  @Test public void showsTheTabsAndOpensPreferences() {
    LordeRiaActivity activity = Robolectric.buildActivity(LordeRiaActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LordeRiaFragment);
    assertNotNull(activity.findViewById(R.id.main_pager)); // the main tabs are shown
    // The shadow package manager has no activity for SENDTO mailto yet, so the email item must be
    // left out.
    assertNull(optionsMenu(activity).getMenu().findItem(R.id.menu_item_email)); // no email app

    assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_preferences));
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(ActivityBasePreferences.class.getName(), started.getComponent().getClassName());
  }

  @Test public void emailItemSendsFeedbackWhenAnEmailAppExists() {
    LordeRiaActivity activity = Robolectric.buildActivity(LordeRiaActivity.class).setup().get();
    IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
    filter.addDataScheme("mailto");
    // CATEGORY_DEFAULT is needed for implicit activity intents to match this filter.
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
    // The activity is registered before a filter is attached to it.
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, filter);

    assertNotNull(optionsMenu(activity).getMenu().findItem(R.id.menu_item_email));
    assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_email));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    // The chooser carries the real email intent in EXTRA_INTENT, and that inner intent is the one
    // checked.
    Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, email.getAction());
    assertEquals("mailto", email.getData().getScheme());
  }
}
