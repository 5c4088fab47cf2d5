/*
 * Tests what the main activity does with a refused notification permission. A refusal without
 * rationale is stored as permanent and stops further requests, while a refusal with rationale
 * stores nothing.
 */
package app.consent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jrummyapps.rootchecker.activities.MainActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionsTest {

  private static final String[] PERMISSIONS = {Manifest.permission.POST_NOTIFICATIONS};
  private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

  /**
   * Starts the main activity and runs the queued main-thread work, which includes the first
   * permission request.
   */
  private MainActivity start() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  @Test
  public void permanentlyDeniedIsRecordedAndNotAskedAgain() {
    MainActivity activity = start();
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertArrayEquals(PERMISSIONS, request.requestedPermissions);

    // A refusal with no rationale to show is treated as a permanent denial.
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
    activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, DENIED);

    // The stored set holds exactly the refused permission.
    assertEquals(Collections.singleton(PERMISSIONS[0]), AppPrefs.getPermanentlyDenied(activity));
    NotificationPermissions.requestIfNeeded(activity);
    // Getting the same request object back shows that no new request was made.
    assertSame(request, shadowOf(activity).getLastRequestedPermission());
  }

  @Test
  public void deniedWithRationaleIsNotRecorded() {
    MainActivity activity = start();
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
    activity.onRequestPermissionsResult(1, PERMISSIONS, DENIED);
    // A refusal with rationale leaves the stored set null rather than empty.
    assertNull(AppPrefs.getPermanentlyDenied(activity));
  }
}
