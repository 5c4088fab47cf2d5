/*
 * Turns incoming Firebase data messages into status bar notifications. The "title" and "message"
 * entries become the notification text, and the "web_link" entry goes into the MainActivity intent
 * that opens on tap. The notification channel is created before each post, and the same fixed
 * notification id is used each time, so a new message replaces the one still shown.
 */
package com.jrummyapps.rootchecker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jrummyapps.rootchecker.activities.MainActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  /**
   * Keys looked up in the message's data payload; a missing key yields null for that field.
   */
  private final String titleKey = "title";
  private final String messageKey = "message";
  private final String webLinkKey = "web_link";

  private static void createNotificationChannel(Context context) {
    // Notification channels exist only from API 26; on older versions the channel id given to the
    // builder is ignored.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      String channelId = "com_example_lorderia_channel_general";
      String channelName = context.getResources().getString(R.string.notification_channel_general);
      int importance = NotificationManager.IMPORTANCE_DEFAULT;

      NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
      // Keeps these notifications from adding a badge to the launcher icon.
      notificationChannel.setShowBadge(false);
      notificationManager.createNotificationChannel(notificationChannel);
    }
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Map<String, String> data = remoteMessage.getData();
    // Messages with no data entries are dropped, so nothing is shown.
    if (data.isEmpty()) return;

    Intent intent = MainActivity.newIntent(this, data.get(webLinkKey));
    // FLAG_ONE_SHOT lets this pending intent be sent only once; FLAG_UPDATE_CURRENT gives it this
    // message's link; Android 12 and up require FLAG_IMMUTABLE or FLAG_MUTABLE.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    // Must run before notify so that the channel exists on API 26 and up; creating a channel whose
    // id already exists does not make a second one.
    createNotificationChannel(getApplicationContext());

    NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(this, "com_example_lorderia_channel_general")
            .setSmallIcon(R.drawable.ic_status_bar_icon)
            .setContentTitle(data.get(titleKey))
            .setContentText(data.get(messageKey))
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent);

    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Id 0 is used for every message, so each new notification replaces the earlier one instead of
    // stacking.
    notificationManager.notify(0, notificationBuilder.build());
  }
}
