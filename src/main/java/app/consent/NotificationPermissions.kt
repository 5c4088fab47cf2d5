/*
 * Decides whether to ask for the notification-posting permission, which exists only from Android
 * 13 (TIRAMISU); below that it counts as granted and no request is made. requestPermission asks
 * when the system says a rationale applies, or otherwise only when AppPrefs has no record of the
 * permission being permanently denied. onRequestPermissionsResult keeps that record: permissions
 * denied with no rationale to show are stored, so later requestIfNeeded calls stop prompting. Both
 * request paths use request code 1.
 */
package app.consent

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.Size
import androidx.core.content.ContextCompat

object NotificationPermissions {

    @JvmStatic
    fun requestIfNeeded(activity: Activity) {
        if (!isGranted(activity)) {
            requestPermission(activity)
        }
    }

    @JvmStatic
    fun isGranted(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) true
        else areAllGranted(context, Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * all() returns true on an empty list, which is why at least one permission is required.
     */
    private fun areAllGranted(context: Context, @Size(min = 1) vararg permissions: String): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }

        // Pairs each result code with its permission and groups by code, e.g. results [0, -1] with
        // permissions [A, B] give {GRANTED: [A], DENIED: [B]}; zip stops at the shorter array.
        val result = grantResults.zip(permissions).groupBy({ it.first }, { it.second })

        val granted = result[PackageManager.PERMISSION_GRANTED] ?: emptyList()
        // Result codes other than granted and denied are left out of both lists.
        val denied = result[PackageManager.PERMISSION_DENIED] ?: emptyList()
        // denied without a rationale to show: the user asked not to be asked again
        val permanentlyDenied = denied.filter { !activity.shouldShowRequestPermissionRationale(it) }
        if (permanentlyDenied.isNotEmpty()) {
            AppPrefs.addPermanentlyDenied(activity, *permanentlyDenied.toTypedArray())
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun anyShouldShowRationale(activity: Activity, @Size(min = 1) vararg permissions: String): Boolean {
        return permissions.any {
            activity.shouldShowRequestPermissionRationale(it)
        }
    }

    private fun isPermanentlyDenied(context: Context, @Size(min = 1) vararg permissions: String): Boolean {
        // With no stored record, no permission counts as permanently denied.
        val denied = AppPrefs.getPermanentlyDenied(context) ?: return false
        return permissions.any { it in denied }
    }

    fun requestPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return

        if (anyShouldShowRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            // A rationale means the user declined before without blocking further prompts, so
            // asking again is allowed.
            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)

        } else if (!isPermanentlyDenied(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
    }
}
