/*
 * Feeds data messages to MyFirebaseMessagingService and reads what it posts through the shadow
 * NotificationManager. The tap test then launches MainActivity with the notification's saved
 * content intent and checks that it opens the link of the latest message. A message with no data
 * must post nothing.
 */
package com.jrummyapps.rootchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.jrummyapps.rootchecker.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

  /**
   * Built once per test instance from the application's NotificationManager, the same one the
   * service posts to.
   */
  private final ShadowNotificationManager notifications = shadowOf((NotificationManager)
      RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

  @Test
  public void dataMessagePostsNotificationThatOpensItsLink() {
    MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    service.onMessageReceived(new RemoteMessage.Builder("app").addData("web_link", "https://example.org/old").build());
    // A second message before the first is tapped: its notification opens its own link.
    service.onMessageReceived(
        new RemoteMessage.Builder("app").addData("title", "News").addData("message", "Read it")
            .addData("web_link", "https://example.org/news").build());

    // The notification under id 0 must be the second message's: it has the News title and the
    // general channel.
    Notification notification = notifications.getNotification(0);
    assertEquals("com_example_lorderia_channel_general", notification.getChannelId());
    assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
    // The saved intent is what a tap would deliver; the PendingIntent itself is never sent.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

    // The notification permission is granted before MainActivity starts, so the launch runs with
    // it held.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
    // ACTION_VIEW with the news link shows that MainActivity turns the tapped intent's web_link
    // into the data of the activity it starts.
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals("https://example.org/news", opened.getDataString());
  }

  @Test
  public void messageWithoutDataPostsNothing() {
    // A message built with no data at all.
    Robolectric.setupService(MyFirebaseMessagingService.class)
        .onMessageReceived(new RemoteMessage.Builder("app").build());
    assertTrue(notifications.getAllNotifications().isEmpty());
  }
}
