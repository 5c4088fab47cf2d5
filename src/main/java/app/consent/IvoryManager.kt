/*
 * Runs SDK start-up behind the consent flow: initialize starts the consent process once, and when
 * it calls back the remaining set-up is posted to the main thread. That set-up initializes ads
 * only when AdsHelper allows them, then analytics and notifications, sets the notification tag
 * from performance consent, and listens for later consent changes to refresh that tag. The
 * initializing and initialized flags and the stored completion callback are shared state that
 * makes repeated initialize calls either wait for the running flow or complete at once.
 */
package app.consent

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.ads.AdsHelper
import app.messaging.NotificationHelper
import com.jrummyapps.lorderia.R
import com.jrummyapps.rootchecker.activities.MainActivity
import com.maplemedia.ivorysdk.core.Ivory_Java
import com.maplemedia.ivorysdk.core.Ivory_Java.ConsentCategory
import com.maplemedia.ivorysdk.core.Ivory_Java.ConsentStatus.ConsentGiven
import com.maplemedia.ivorysdk.core.Ivory_Java.Instance
import com.maplemedia.ivorysdk.core.PlatformHelper

object IvoryManager {

    /**
     * Created on first use; posting through it makes onConsentGiven run on the main thread
     * whatever thread the consent callback arrives on.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var initializing = false
    private var initialized = false
    /**
     * Only the latest callback is kept, so a second initialize call made while the flow is running
     * replaces the first callback, which then never runs.
     */
    private var onCompletion: (() -> Unit)? = null

    @JvmStatic
    fun hasPerformanceConsent(): Boolean {
        return Instance.Consents.GetUserConsentStatus(ConsentCategory.Performance) == ConsentGiven
    }

    @JvmStatic
    fun loadConfig(context: Context) {
        try {
            // Reads the whole raw config as UTF-8 text for the SDK; any exception here leaves the
            // config unloaded without signalling the caller.
            val stream = context.resources.openRawResource(R.raw.ivory_config)
            val bytes = stream.readBytes()
            stream.close()

            val configString = bytes.toString(Charsets.UTF_8)
            Instance.LoadConfig(configString)
        } catch (e: Exception) {
            // failures are ignored
        }
    }

    @JvmStatic
    fun initialize(context: Context, onCompletion: () -> Unit) {
        // Stored before the flag checks, so that a call made during a running flow becomes the
        // callback invoked when that flow finishes.
        this.onCompletion = onCompletion
        if (initialized) {
            onCompletion.invoke()
            return
        } else if (initializing) {
            return
        }

        initializing = true
        PlatformHelper.Instance.StartConsentProcess { onConsentFlow(context, it) }
    }

    private fun onConsentFlow(context: Context, result: String) {
        // Whatever result string the flow reports, set-up continues on the main thread.
        mainHandler.post { onConsentGiven(context) }
    }

    private fun onConsentGiven(context: Context) {
        // Flags are flipped before the callback runs, so an initialize call made from inside the
        // callback completes immediately instead of returning silently.
        initializing = false
        initialized = true

        val shouldInitializeAds = AdsHelper.shouldShowAds(context)
        if (shouldInitializeAds) {
            Instance.Ads.Initialize()
        }

        Instance.Analytics.Initialize()
        initNotifications(context)
        updateConsentTag()

        Instance.Events.AddSystemEventListener(Ivory_Java.SystemEvents.CONSENTS_SdkConsentChanged) { _, _ ->
            onConsentChanged()
        }

        onCompletion?.invoke()
    }

    private fun initNotifications(context: Context) {
        Instance.Notifications.Initialize()
        Instance.Events.AddSystemEventListener(Ivory_Java.SystemEvents.NOTIFICATIONS_MESSAGE_Received) { _, message ->
            onNotificationReceived(context, message)
        }
    }

    private fun onNotificationReceived(context: Context, message: String) {
        val intent = Intent(context, MainActivity::class.java)
        NotificationHelper.showNotificationFromPayload(
            context,
            message,
            R.drawable.ic_notification,
            context.resources.getColor(R.color.iris),
            intent,
        )
    }

    private fun onConsentChanged() {
        updateConsentTag()
    }

    private fun updateConsentTag() {
        // The tag "main-production" is set only with performance consent; without it the tag is
        // cleared to an empty string.
        if (hasPerformanceConsent()) {
            Instance.Notifications.SetTag("main-production")
        } else {
            Instance.Notifications.SetTag("")
        }
    }
}
