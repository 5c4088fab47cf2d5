/*
 * Checks that sharing from the main activity sends an image share intent whose text names the root
 * state, the app version and the Android version. It also checks that a non-empty screenshot is
 * attached through the file provider, that an analytics event is logged and that views are drawn
 * only on the main thread.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import analytics.Analytics;

import com.jrummyapps.android.files.FileProvider;
import com.jrummyapps.android.shell.superuser.check.RootCheck;
import com.jrummyapps.rootchecker.R;
import com.jrummyapps.rootchecker.activities.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import system.version.AndroidVersion;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenshotTaskTest {

  @Test
  public void sharesRootStateTextWithVersionsAndScreenshot() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // Start-up intents are cleared so that the polling below finds the share intent first.
    shadowOf(activity).clearNextStartedActivities();

    // FileProvider caches each authority's roots statically; each test has its own cache dir.
    ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.Share");
    // A fake activity that accepts ACTION_SEND of PNG images lets the share intent resolve.
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
    IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataType("image/png");
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);

    // The screenshot draws the window's views, which only the main thread may touch.
    final boolean[] drawnOffMain = new boolean[1];
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(new View(activity) {
      @Override protected void onDraw(Canvas canvas) {
        drawnOffMain[0] |= Looper.myLooper() != Looper.getMainLooper();
      }
    }, 10, 10);
    // Idling attaches the probe view before the share starts.
    shadowOf(Looper.getMainLooper()).idle();
    ShareScreenshotTask.share(activity, true);

    Intent sent = null;
    // Polls up to 1000 times with 10 ms sleeps, about 10 seconds in all.
    for (int i = 0; i < 1000 && sent == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
      sent = shadowOf(activity).getNextStartedActivity();
    }
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    // The expected text depends on whichever root state the shared RootCheck currently holds.
    int text = RootCheck.getInstance().isRoot ? R.string.rooted_message : R.string.not_rooted_message;
    assertEquals(activity.getString(text, version, AndroidVersion.getCurrentVersionName()),
        sent.getStringExtra(Intent.EXTRA_TEXT));
    Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals(FileProvider.AUTHORITY, stream.getAuthority());
    // The screenshot is written to shared_images/screenshot.png in the cache directory.
    assertTrue(new File(activity.getCacheDir(), "shared_images/screenshot.png").length() > 0);
    assertTrue(Analytics.getLoggedEvents().toString().contains("shared app"));
    // Any draw call made off the main thread would have set this flag.
    assertFalse(drawnOffMain[0]);
  }
}
