/*
 * Registers the shipped defaults with Firebase Remote Config once, when the class is initialised,
 * and reads each upgrade dialog value from Remote Config on every call, so a fetched and activated
 * value replaces its default.
 */
package upgrade;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Image, texts and target link of the upgrade dialog, read from the remote config, whose defaults
 * are the values the app ships.
 */
public final class UpgradeStrings {

  /**
   * Compile-time constants: reading a key from another class does not run the static block that
   * registers the defaults, but calling a getter does.
   */
  static final String KEY_IMAGE_URL = "upgrade_image_url";
  static final String KEY_TITLE = "upgrade_title";
  static final String KEY_BODY = "upgrade_body";
  static final String KEY_BUTTON_LABEL = "upgrade_button_label";
  static final String KEY_TARGET_URL = "upgrade_target_url";

  static {
    Map<String, Object> defaults = new HashMap<>();
    defaults.put(KEY_IMAGE_URL, "");
    defaults.put(KEY_TITLE, "Go Premium");
    defaults.put(KEY_BODY, "Remove all ads with a one-time upgrade.");
    defaults.put(KEY_BUTTON_LABEL, "Upgrade");
    defaults.put(KEY_TARGET_URL, "market://details?id=com.jrummyapps.rootchecker");
    // setDefaultsAsync registers the map in the background and returns at once.
    FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
  }

  private UpgradeStrings() {
  }

  public static String getImageUrl() {
    return FirebaseRemoteConfig.getInstance().getString(KEY_IMAGE_URL);
  }

  public static String getTitle() {
    return FirebaseRemoteConfig.getInstance().getString(KEY_TITLE);
  }

  public static String getBody() {
    return FirebaseRemoteConfig.getInstance().getString(KEY_BODY);
  }

  public static String getButtonLabel() {
    return FirebaseRemoteConfig.getInstance().getString(KEY_BUTTON_LABEL);
  }

  public static String getTargetUrl() {
    return FirebaseRemoteConfig.getInstance().getString(KEY_TARGET_URL);
  }
}
