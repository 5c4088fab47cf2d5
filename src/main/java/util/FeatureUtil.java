/*
 * Builds an ordered map of the device's build properties by reading the public static fields of
 * Build through reflection.
 */
package util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FeatureUtil {

  private FeatureUtil() {
  }

  /**
   * The device's build properties (android.os.Build), keyed by field name with spaces for
   * underscores, e.g. "SUPPORTED ABIS" -> "arm64-v8a, armeabi-v7a". Empty and unknown values are
   * left out.
   */
  public static Map<String, String> getBuildProperties() {
    Map<String, String> features = new LinkedHashMap<>();
    for (Field field : Build.class.getFields()) {
      // Instance fields and the UNKNOWN marker itself are skipped, because field.get(null) below
      // needs a static field.
      if (!Modifier.isStatic(field.getModifiers()) || field.getName().equals("UNKNOWN")) {
        continue;
      }
      try {
        Object value = field.get(null);
        String text = null;
        if (value instanceof String) {
          text = (String) value;
        } else if (value instanceof String[]) {
          // Array fields become one comma-separated string; values of any other type leave text
          // null and are dropped.
          text = TextUtils.join(", ", (String[]) value);
        }
        // The LinkedHashMap keeps the order in which getFields returned the fields.
        if (!TextUtils.isEmpty(text) && !Build.UNKNOWN.equals(text)) {
          features.put(field.getName().replace('_', ' '), text);
        }
      } catch (IllegalAccessException ignored) {
        // public fields only
      }
    }
    return features;
  }
}
