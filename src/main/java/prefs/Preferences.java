/*
 * Process-wide wrapper over the application's default SharedPreferences, rebuilt by getInstance
 * whenever AppContext returns a different application context.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.jrummyapps.android.app.AppContext;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's default shared preferences.
 */
public final class Preferences {

  private static Preferences instance;

  private final Context context;
  private final SharedPreferences prefs;

  private Preferences(Context context) {
    this.context = context;
    prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static synchronized Preferences getInstance() {
    // made again when the application (and so its context) is another one
    if (instance == null || instance.context != AppContext.getContext()) {
      instance = new Preferences(AppContext.getContext());
    }
    return instance;
  }

  public boolean getBoolean(String key, boolean defValue) {
    return prefs.getBoolean(key, defValue);
  }

  public void putBoolean(String key, boolean value) {
    // apply updates the in-memory values at once and writes the file in the background.
    prefs.edit().putBoolean(key, value).apply();
  }

  public Set<String> getStringSet(String key, Set<String> defValues) {
    // Read with a null default so an absent key can be told apart; the caller's defValues set
    // itself is then returned, not a copy.
    Set<String> values = prefs.getStringSet(key, null);
    // a copy: the set that SharedPreferences returns must not be changed by the caller
    return values == null ? defValues : new HashSet<>(values);
  }

  public void putStringSet(String key, Set<String> values) {
    // Stored as a copy, so later changes to the caller's set are not saved; values must not be
    // null.
    prefs.edit().putStringSet(key, new HashSet<>(values)).apply();
  }
}
