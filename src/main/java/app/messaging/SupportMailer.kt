/*
 * Builds a support email that carries device, app and purchase metadata both in its body and in a
 * text file attachment, then opens a chooser limited to email apps. All entry points end in
 * launchEmailIntent, which builds the metadata text, writes it with the display size and optional
 * prompt to a file in app storage, and collects that file's content URI plus any caller
 * attachments. It then posts the chooser launch to the main thread. sendSupportEmail runs this
 * work on a new single-thread executor, while sendEmailWithMetadata runs it on the caller's
 * thread.
 */
package app.messaging

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.core.content.FileProvider
import com.safedk.android.utils.Logger
import io.maplemedia.commons.android.MM_FileProvider
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.concurrent.Executors

object SupportMailer {
    /**
     * A null or empty purchase list shows as "No" on its metadata line.
     */
    data class MM_SupportMetadata(
        val appName: String,
        val inAppPurchases: List<String>?,
        val activeSubscriptions: List<String>?,
    )

    /**
     * Runs launchEmailIntent on the calling thread, so the package lookup and the file write
     * happen there; only the chooser start is posted to the main thread.
     */
    @JvmStatic
    fun sendEmailWithMetadata(
        metadata: MM_SupportMetadata,
        context: Context,
        supportOptions: SupportOptions?,
        priority: Boolean,
        message: String?,
        emailPrompt: String?,
        attachments: List<Uri>?,
        supportEmail: String,
    ) = launchEmailIntent(
        metadata,
        context,
        supportOptions,
        priority,
        message,
        emailPrompt,
        attachments,
        supportEmail,
    )

    /**
     * Takes every default of sendSupportEmail: no extra message, no attachments, normal priority
     * and the default prompt.
     */
    @JvmStatic
    fun contactSupport(
        context: Context,
        supportEmail: String,
        metadata: MM_SupportMetadata,
    ) = sendSupportEmail(context, supportEmail, metadata)

    @JvmStatic
    fun sendSupportEmail(
        context: Context,
        supportEmail: String,
        metadata: MM_SupportMetadata,
        supportOptions: SupportOptions? = null,
        priority: Boolean = false,
        message: String? = null,
        attachments: List<Uri>? = null,
        emailPrompt: String? = "Reason for contacting support:",
    ) {
        /**
         * Every call creates a new executor, so the package lookup and the file write stay off the
         * caller's thread; it is shut down once that one task is queued, so its thread then ends.
         */
        val executor = Executors.newSingleThreadExecutor()
        // the prompt opens the email body, the message goes into the metadata file
        executor.execute {
            launchEmailIntent(
                metadata,
                context,
                supportOptions,
                priority,
                emailPrompt,
                message,
                attachments,
                supportEmail,
            )
        }
        executor.shutdown()
    }

    private fun launchEmailIntent(
        metadata: MM_SupportMetadata,
        context: Context,
        supportOptions: SupportOptions?,
        priority: Boolean,
        message: String?,
        emailPrompt: String?,
        attachments: List<Uri>?,
        supportEmail: String,
    ) {
        val appName = metadata.appName
        val subject = "$appName Support Android"
        val metadataText = buildMetadataText(context, metadata, supportOptions, priority)
        val body = combineMessage(message, metadataText)
        val uriList = arrayListOf<Uri>()

        // The metadata file URI goes first, ahead of caller attachments; if the write failed it is
        // left out and the email still carries the metadata in its body.
        writeMetadataFile(context, metadataText, emailPrompt)?.let {
            uriList.add(
                FileProvider.getUriForFile(
                    context,
                    MM_FileProvider.getAuthority(context),
                    it,
                ),
            )
        }

        if (!attachments.isNullOrEmpty()) {
            uriList.addAll(attachments)
        }

        val intent =
            Intent(Intent.ACTION_SENDTO)
                .setData(Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, arrayOf(supportEmail))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body)

        // Intents with attachments switch to ACTION_SEND_MULTIPLE, which takes streams rather than
        // a data URI, so the mailto data is cleared and moved into the selector. The read grant
        // lets the receiving mail app open the content URIs.
        if (uriList.isNotEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.data = null
            // This brings up only email apps when sharing.
            intent.selector =
                Intent(Intent.ACTION_SENDTO).also {
                    it.data = Uri.parse("mailto:")
                }
        }

        // Posting to the main looper starts the chooser on the main thread even when this method
        // runs on the executor thread created by sendSupportEmail.
        Handler(Looper.getMainLooper()).post {
            startChooser(context, intent)
        }
    }

    private fun startChooser(
        context: Context,
        intent: Intent,
    ) {
        val chooserIntent = Intent.createChooser(intent, null)

        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        startActivitySafely(context, chooserIntent)
    }

    /**
     * Reports the full size of the default display, system bars included, as width x height, e.g.
     * "1080x2400".
     */
    private fun getDisplayResolution(context: Context): String {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        return "${size.x}x${size.y}"
    }

    /**
     * A null message becomes an empty start, so the body begins with four line breaks; for "Hi" it
     * is "Hi", three blank lines, then the metadata block.
     */
    private fun combineMessage(
        message: String?,
        metadataText: String,
    ): String =
        StringBuilder(message ?: "")
            .append("\n\n\n\n")
            .append(metadataText)
            .toString()

    /**
     * Produces one "Label: value" line per item in a fixed order. If the package lookup fails,
     * versionName is null and the app version line reads "null".
     */
    private fun buildMetadataText(
        context: Context,
        metadata: MM_SupportMetadata,
        supportOptions: SupportOptions?,
        priority: Boolean,
    ): String {
        val appPackageInfo: PackageInfo? =
            try {
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }

        val apiVersion = Build.VERSION.SDK_INT
        var iapString = "No"
        var subscriptionsString = "No"

        // Joins with ", ", so ["pro", "ad_free"] gives "pro, ad_free"; an empty list joins to ""
        // and falls back to "No".
        if (metadata.inAppPurchases != null) {
            val iapList = metadata.inAppPurchases
            iapString = iapList.toList().joinToString(", ")
            if (iapString.isEmpty()) {
                iapString = "No"
            }
        }

        if (metadata.activeSubscriptions != null) {
            val subsList = metadata.activeSubscriptions
            subscriptionsString = subsList.toList().joinToString(", ")
            if (subscriptionsString.isEmpty()) {
                subscriptionsString = "No"
            }
        }

        val textBuilder =
            StringBuilder()
                .append("App ID: ")
                .append(context.packageName)
                .append("\n")
                .append("Platform: Android ")
                .append(Build.VERSION.RELEASE)
                .append(", API ")
                .append(apiVersion)
                .append("\n")
                .append("Device: ")
                .append(Build.MANUFACTURER)
                .append(" ")
                .append(Build.MODEL)
                .append("\n")
                .append("App version: ")
                .append(appPackageInfo?.versionName)
                .append("\n")
                .append("IAP: ")
                .append(iapString)
                .append("\n")
                .append("Subscriptions: ")
                .append(subscriptionsString)

        // The line is added only when priority is true, so it always reads "Priority Support:
        // true".
        if (priority) {
            textBuilder.append("\n\n").append("Priority Support: ").append(priority)
        }

        return textBuilder.toString()
    }

    /**
     * Appends the display size and, if given, the prompt text, and writes the result to
     * Metadata.txt in internal storage. Each call overwrites the previous file.
     */
    private fun writeMetadataFile(
        context: Context,
        metadataText: String,
        emailPromptText: String?,
    ): File? {
        val metadataDetailBuilder = StringBuilder(metadataText)
        metadataDetailBuilder.append("\n\n")
        metadataDetailBuilder.append("Display: ").append(getDisplayResolution(context))

        if (!emailPromptText.isNullOrEmpty()) {
            metadataDetailBuilder.append("\n").append(emailPromptText)
        }

        return try {
            val file = File(context.filesDir, "Metadata.txt")
            val metadataFileWriter = FileWriter(file)
            // Closing in finally releases the writer even if append or flush throws; that
            // IOException still reaches the outer catch.
            try {
                metadataFileWriter.append(metadataDetailBuilder.toString())
                metadataFileWriter.flush()
            } finally {
                metadataFileWriter.close()
            }
            file
        } catch (e: IOException) {
            // Returning null makes launchEmailIntent send the email without a metadata file.
            e.printStackTrace()
            null
        }
    }

    /**
     * Logs a fixed line, then starts the intent only when it is non-null; a null intent does
     * nothing.
     */
    @JvmStatic
    fun startActivitySafely(
        context: Context,
        intent: Intent?,
    ) {
        Logger.d(
            "SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V",
        )

        if (intent != null) {
            context.startActivity(intent)
        }
    }

    class SupportOptions
}
