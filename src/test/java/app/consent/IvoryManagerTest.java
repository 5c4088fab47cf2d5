/*
 * Robolectric tests that start the main activity and check three things: the SDK is initialised at
 * start-up, a received message payload becomes a system notification whose tap opens the payload's
 * link, and the notification tag follows performance consent.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jrummyapps.rootchecker.activities.MainActivity;
import com.maplemedia.ivorysdk.core.Ivory_Java;
import com.maplemedia.ivorysdk.core.Ivory_Java.ConsentCategory;
import com.maplemedia.ivorysdk.core.Ivory_Java.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IvoryManagerTest {

  /**
   * The SDK is a process-wide singleton shared by all tests here.
   */
  private final Ivory_Java ivory = Ivory_Java.Instance;
  private MainActivity activity;

  @Before
  public void startFresh() {
    // The SDK and IvoryManager live as long as the process, which here outlasts one test.
    ReflectionHelpers.setStaticField(IvoryManager.class, "initialized", false);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Idling the main looper runs the work posted during start-up before any assertion.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void startUpInitialisesSdkAndTurnsPayloadIntoNotification() {
    assertTrue(ivory.Ads.IsInitialized());
    assertTrue(ivory.Analytics.IsInitialized());
    assertTrue(ivory.Notifications.IsInitialized());
    assertTrue(ivory.GetConfig().contains("banner_1"));
    // Without performance consent, the notification tag is empty.
    assertEquals("", ivory.Notifications.GetTag());

    // The permission is granted before the payload is emitted, so the notification is allowed to
    // be posted.
    shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    // The payload's info field is a JSON string that itself holds a notification object with a
    // title, a body and a click_action.
    ivory.Events.SystemEmit(Ivory_Java.SystemEvents.NOTIFICATIONS_MESSAGE_Received,
        "{\"info\":\"{\\\"notification\\\":{\\\"title\\\":\\\"Sale\\\",\\\"body\\\":\\\"Now\\\","
            + "\\\"click_action\\\":\\\"https://probe.example/sale\\\"}}\"}");

    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification is looked up under id 1.
    Notification notification = shadowOf(manager).getNotification(1);
    assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Now", notification.extras.getString(Notification.EXTRA_TEXT));
    Intent click = shadowOf(notification.contentIntent).getSavedIntent();
    // The tap intent targets the main activity rather than a browser.
    assertEquals(MainActivity.class.getName(), click.getComponent().getClassName());
    // The notification opens the main screen, which opens the payload's link.
    Intent view = shadowOf(Robolectric.buildActivity(MainActivity.class, click).setup().get())
        .getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("https://probe.example/sale", view.getDataString());

    notification.contentIntent.cancel(); // tapped and gone: the next one gets its own extras
    ivory.Events.SystemEmit(Ivory_Java.SystemEvents.NOTIFICATIONS_MESSAGE_Received,
        "{\"info\":\"{\\\"notification\\\":{\\\"title\\\":\\\"Hi\\\"}}\"}");
    // Reading id 1 again gets the second notification, which replaced the first.
    click = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
    view = shadowOf(Robolectric.buildActivity(MainActivity.class, click).setup().get())
        .getNextStartedActivity(); // the permission request at most
    // The second payload has no click_action, so no view intent may start; a null result counts as
    // none.
    assertNotEquals(Intent.ACTION_VIEW, view == null ? null : view.getAction());
  }

  @Test
  public void consentTagFollowsPerformanceConsent() {
    ivory.Consents.SetUserConsentStatus(ConsentCategory.Performance, ConsentStatus.ConsentGiven);
    // Giving performance consent sets a non-empty tag, and withdrawing it clears the tag again.
    assertEquals("main-production", ivory.Notifications.GetTag());
    ivory.Consents.SetUserConsentStatus(ConsentCategory.Performance, ConsentStatus.ConsentNotGiven);
    assertEquals("", ivory.Notifications.GetTag());
  }
}
