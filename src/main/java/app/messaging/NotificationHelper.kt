package app.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import org.json.JSONObject

/**
 * shows local android notifications built from push notification payloads.
 */
object NotificationHelper {

    /**
     * Any field the payload omits stays null and is passed to the builder as is.
     */
    data class MM_IvoryNotificationData(
        val title: String?,
        val body: String?,
        val clickAction: String?,
    )

    private fun createChannel(context: Context) {
        /**
         * Channels only exist from API 26. Creating a channel whose id already exists adds no
         * duplicate, so this runs on every show.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(
                    getChannelId(context),
                    "General",
                    NotificationManager.IMPORTANCE_DEFAULT,
                )
            channel.description = "General notifications"
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Example: package "com.example.app" gives "com.example.app.notification.channel.general". The
     * channel and the builder must both use this id.
     */
    private fun getChannelId(context: Context) = context.packageName + ".notification.channel.general"

    /**
     * extracts title, body, and click_action from the json payload.
     *
     * expected format:
     * {"info": "{\"notification\":{\"title\":\"...\",\"body\":\"...\",\"click_action\":\"...\"}}"}
     *
     * returns null if payload is blank or has no "info" string with a "notification" object;
     * missing title, body or click_action are returned as null
     */
    @JvmStatic
    fun parseNotificationData(payloadData: String?): MM_IvoryNotificationData? {
        // Null, empty and whitespace-only payloads all give null.
        if (payloadData.isNullOrBlank()) return null

        // "info" holds JSON as a string, so it is parsed a second time. Any failure at either
        // level, or a missing "notification" object, ends parsing with null.
        val notification = try {
            val payload = JSONObject(payloadData)
            val infoString = payload.getString("info")
            val info = JSONObject(infoString)
            info.getJSONObject("notification")
        } catch (e: Exception) {
            null
        } ?: return null

        // A missing key throws, and the field falls back to null instead of dropping the whole
        // notification.
        val title = try {
            notification.getString("title")
        } catch (e: Exception) {
            null
        }
        val body = try {
            notification.getString("body")
        } catch (e: Exception) {
            null
        }
        // click_action might be in the notification object or return null if not present
        val clickAction = try {
            notification.getString("click_action")
        } catch (e: Exception) {
            null
        }

        return MM_IvoryNotificationData(title, body, clickAction)
    }

    /**
     * shows a (local) android notification from a push notification payload
     *
     * @param context context (eg. in the listener class)
     * @param payload push notification payload content
     * @param iconRes resource id of the notification icon
     * @param color color value for the notification icon
     * @param notificationClickIntent intent started when the notification is clicked
     * @param notificationId unique id for the notification
     */
    @JvmStatic
    fun showNotificationFromPayload(
        context: Context,
        payload: String?,
        @DrawableRes iconRes: Int,
        @ColorInt color: Int,
        notificationClickIntent: Intent,
        notificationId: Int = 1,
    ) {
        // An unparseable payload shows nothing and reports nothing.
        val notificationData = parseNotificationData(payload) ?: return
        // With the default id 1, each new notification replaces the one still shown.
        showNotification(
            context = context,
            notificationData = notificationData,
            iconRes = iconRes,
            color = color,
            notificationClickIntent = notificationClickIntent,
            notificationId = notificationId,
        )
    }

    /**
     * shows a (local) android notification from parsed push notification data
     *
     * this function only displays the notification if it's either on Android below 13, or on Android 13 and above
     * where the permission was already granted and notifications are enabled. Otherwise the notification is not
     * displayed
     *
     * @param context context (eg. in the listener class)
     * @param notificationData parsed notification data from [parseNotificationData]
     * @param iconRes resource id of the notification icon
     * @param color color value for the notification icon
     * @param notificationClickIntent intent started when the notification is clicked
     * @param notificationId unique id for the notification
     */
    @JvmStatic
    fun showNotification(
        context: Context,
        notificationData: MM_IvoryNotificationData,
        @DrawableRes iconRes: Int,
        @ColorInt color: Int,
        notificationClickIntent: Intent,
        notificationId: Int,
    ) {
        // POST_NOTIFICATIONS permission is required for Android 13+ (TIRAMISU);
        // without it, or with notifications disabled, nothing is shown
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val hasPermission =
                ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED
            // Without the permission the call just returns, with no request and no error.
            if (!hasPermission) {
                return
            }
            // The user can turn notifications off even after granting the permission.
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                return
            }
        }

        createChannel(context)

        // This changes the caller's Intent itself. NEW_TASK is needed because the context may not
        // be an Activity.
        notificationClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A blank click_action adds no extra. One already on a reused Intent stays.
        if (!notificationData.clickAction.isNullOrBlank()) {
            notificationClickIntent.putExtra("click_action", notificationData.clickAction)
        }
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                0, // don't use notification id here
                notificationClickIntent,
                PendingIntentFlags.create(0),
            )

        val notificationBuilder =
            NotificationCompat.Builder(context, getChannelId(context))
                .setContentTitle(notificationData.title)
                .setContentText(notificationData.body)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setSmallIcon(iconRes)
                .setColor(color)
                .setAutoCancel(true)

        // this call is safe here because we checked permission above on android 13+
        NotificationManagerCompat.from(context).notify(notificationId, notificationBuilder.build())
    }
}
