/*
 * Shares a text message about the device's root state, optionally with a PNG of the current
 * window, through an ACTION_SEND intent. The AsyncTask steps split the work: onPreExecute captures
 * the window into bitmap on the main thread, doInBackground writes it to the cache and builds the
 * intent, and onPostExecute logs an analytics event and starts the activity. The Activity is held
 * through a WeakReference, and the later steps give up when it is gone or finishing.
 */
package app.consent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import analytics.Analytics;

import appinfo.VersionInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jrummyapps.android.shell.superuser.check.RootCheck;
import com.jrummyapps.android.shell.superuser.check.BusyboxCheck;
import com.safedk.android.utils.Logger;

import com.jrummyapps.rootchecker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import system.version.AndroidVersion;
import utils.IntentUtils;

public class ShareScreenshotTask extends AsyncTask<Void, Void, Intent> {

  private final WeakReference<Activity> activityRef;
  private boolean includeScreenshot;
  /**
   * Written in onPreExecute on the main thread and read in doInBackground; AsyncTask finishes
   * onPreExecute before doInBackground starts.
   */
  private Bitmap bitmap;

  /** Draws the window's root view on the main thread, which owns the view hierarchy. */
  @MainThread
  @Override
  protected void onPreExecute() {
    Activity context = activityRef.get();
    // When the screenshot is off or the activity is gone, bitmap stays null.
    if (!includeScreenshot || context == null) {
      return;
    }
    try {
      View rootView = context.findViewById(android.R.id.content).getRootView();
      rootView.setDrawingCacheEnabled(true);
      Bitmap drawingCache = rootView.getDrawingCache();
      // Any failure leaves bitmap null; saveScreenshot then throws in doInBackground, and the
      // share falls back to text only.
      bitmap = Bitmap.createBitmap(drawingCache);
      rootView.setDrawingCacheEnabled(false);
    } catch (Exception ignored) {
    }
  }

  /**
   * Writes the screenshot drawn in onPreExecute to cache/shared_images/screenshot.png, replacing
   * any earlier one. The file is exposed through FileProvider, whose configured paths must cover
   * this directory or getUriForFile throws.
   */
  @WorkerThread
  private Uri saveScreenshot(Activity context) throws IOException {
    File cachePath = new File(context.getCacheDir(), "shared_images");
    cachePath.mkdirs();
    File file = new File(cachePath, "screenshot.png");
    FileOutputStream fileOutputStream = new FileOutputStream(file);
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
    fileOutputStream.flush();
    fileOutputStream.close();

    return androidx.core.content.FileProvider.getUriForFile(context, com.jrummyapps.android.files.FileProvider.AUTHORITY, file);
  }

  @Override
  protected Intent doInBackground(Void... params) {
    Activity context = activityRef.get();
    // Returning null makes onPostExecute do nothing.
    if (context == null || context.isFinishing()) {
      return null;
    }

    final Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
    intent.setType("text/plain");
    String versionName = VersionInfo.from(context).getVersionName();
    String sdk = AndroidVersion.getCurrentVersionName();
    // Uses the stored RootCheck instance instead of running a new check.
    RootCheck rootCheck = RootCheck.getInstance();
    if (rootCheck.isRoot) {
      intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.rooted_message, versionName, sdk));
    } else {
      intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.not_rooted_message, versionName, sdk));
    }

    if (includeScreenshot) {
      try {
        Uri uri = saveScreenshot(context);

        final Intent intentWithImage = new Intent(Intent.ACTION_SEND);
        intentWithImage.setType("image/png");
        intentWithImage.putExtra(Intent.EXTRA_STREAM, uri);

        // The probe intent checks that some app accepts image/png; if none does, the share stays
        // text only.
        if (IntentUtils.isResolvable(intentWithImage)) {
          // setDataAndType replaces the text/plain type with the provider's type for the uri. The
          // read-grant flag lets the receiving app open the content uri.
          intent.setDataAndType(uri, context.getContentResolver().getType(uri));
          intent.putExtra(Intent.EXTRA_STREAM, uri);
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
      } catch (Exception ignored) {
      }
    }

    return intent;
  }

  @MainThread
  @Override
  protected void onPostExecute(Intent intent) {
    Activity activity = activityRef.get();
    if (activity == null || intent == null || activity.isFinishing()) {
      return;
    }

    // ActivityNotFoundException shows a snackbar; any other exception is reported only when
    // performance consent is given.
    try {
      RootCheck rootCheck = RootCheck.getInstance();
      Analytics.event("shared app").put("rooted", rootCheck.isRoot).put("busybox", BusyboxCheck.getInstance().exists).log();
      safeStartActivity(activity, intent);
    } catch (ActivityNotFoundException e) {
      UiHelper.showSnackbarRes(activity, R.string.failed_to_share_screenshot);
    } catch (Exception e) {
      if (IvoryManager.hasPerformanceConsent()) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
  }

  /**
   * The constructor is private, so share is the only way to create and run a task.
   */
  private ShareScreenshotTask(Activity activity, boolean includeScreenshot) {
    this.activityRef = new WeakReference<>(activity);
    this.includeScreenshot = includeScreenshot;
  }

  public static void share(Activity activity, boolean includeScreenshot) {
    // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on the
    // serial default executor.
    new ShareScreenshotTask(activity, includeScreenshot).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public static void safeStartActivity(Activity activity, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
    // A null intent is ignored, but the Logger line is written either way.
    if (intent != null) {
      activity.startActivity(intent);
    }
  }

}
