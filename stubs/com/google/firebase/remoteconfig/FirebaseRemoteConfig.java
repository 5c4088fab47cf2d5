// Stand-in for Firebase Remote Config's FirebaseRemoteConfig, which no registry here serves. Nothing
// is fetched here, so every value is the default the app set (an empty string when none).
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {

  private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

  private final Map<String, Object> defaults = new HashMap<>();

  private FirebaseRemoteConfig() {
  }

  public static FirebaseRemoteConfig getInstance() {
    return INSTANCE;
  }

  /**
   * Firebase applies defaults asynchronously and returns a Task; here they apply at once.
   */
  public synchronized void setDefaultsAsync(Map<String, Object> values) {
    defaults.clear();
    defaults.putAll(values);
  }

  public synchronized String getString(String key) {
    Object value = defaults.get(key);
    return value != null ? String.valueOf(value) : "";
  }
}
