/*
 * Builds a view intent for a web address and checks whether any activity on the device can handle
 * a given intent.
 */
package utils;

import android.content.Intent;
import android.net.Uri;

import com.jrummyapps.android.app.AppContext;

/** Intent helpers. */
public class IntentUtils {

  /** An intent that views the given web address. */
  public static Intent forUrl(String url) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  }

  /** True when some installed activity handles the intent. */
  public static boolean isResolvable(Intent intent) {
    // Uses the application context's package manager, so no activity is needed.
    return !AppContext.getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
  }
}
