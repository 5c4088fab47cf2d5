/*
 * Reads and writes the app's own SharedPreferences file "app_prefs", opened in private mode
 * through the application context. A string set in it records permissions marked as permanently
 * denied. The premium check is answered by BillingPrefs instead.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.jrummyapps.rootchecker.util.BillingPrefs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's own records: permissions the user denied for good, and the purchase.
 */
public final class AppPrefs {

  private static final String NAME = "app_prefs";
  private static final String PERMANENTLY_DENIED = "permanently_denied_permissions";

  private AppPrefs() {
  }

  private static SharedPreferences prefs(Context context) {
    return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
  }

  public static void addPermanentlyDenied(Context context, String... permissions) {
    // The stored set is copied before adding, because SharedPreferences requires that the set it
    // returns is not modified. Adding a permission that is already recorded leaves the set as it
    // was.
    Set<String> denied = new HashSet<>(prefs(context).getStringSet(PERMANENTLY_DENIED, new HashSet<String>()));
    denied.addAll(Arrays.asList(permissions));
    prefs(context).edit().putStringSet(PERMANENTLY_DENIED, denied).apply();
  }

  /** null when no permission was ever recorded. */
  @Nullable
  public static Set<String> getPermanentlyDenied(Context context) {
    return prefs(context).getStringSet(PERMANENTLY_DENIED, null);
  }

  public static boolean isPremiumPurchased(Context context) {
    return BillingPrefs.isPurchased(context);
  }
}
