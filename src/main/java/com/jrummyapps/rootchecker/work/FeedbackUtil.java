/*
 * Builds a mailto send intent, checks whether some app can handle it and, for sending, fills the
 * subject and body with app and device details before offering a chooser.
 */
package com.jrummyapps.rootchecker.work;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.jrummyapps.android.app.AppContext;
import com.jrummyapps.android.util.AppInfo;
import com.jrummyapps.rootchecker.R;

/** The feedback email: the user's email app with the app version and the device filled in. */
public final class FeedbackUtil {

  private FeedbackUtil() {
  }

  /** Whether an app on the device can send email. */
  public static boolean canSendEmail() {
    // Resolving the bare mailto intent tells whether any app that handles email addresses is
    // installed.
    return emailIntent().resolveActivity(AppContext.getContext().getPackageManager()) != null;
  }

  public static void sendEmail(Activity activity) {
    Intent intent = emailIntent()
        .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
        .putExtra(Intent.EXTRA_TEXT, "\n\nApp version: " + AppInfo.getPackageInfo().versionName
            + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
            + "\nAndroid: " + Build.VERSION.RELEASE);
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.email)));
  }

  private static Intent emailIntent() {
    // ACTION_SENDTO with a mailto: URI matches only apps that handle email addresses.
    return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
  }
}
