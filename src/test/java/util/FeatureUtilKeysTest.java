/*
 * Checks the map from FeatureUtil.getBuildProperties. SUPPORTED_ABIS appears as "SUPPORTED ABIS",
 * so no key keeps an underscore. Array fields are joined with a comma and a space, and no value is
 * empty or Build.UNKNOWN.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeatureUtilKeysTest {

  @Test
  public void buildPropertiesKeyedWithSpacesAndListsJoined() {
    Map<String, String> features = FeatureUtil.getBuildProperties();
    assertEquals(Build.FINGERPRINT, features.get("FINGERPRINT"));
    assertEquals(TextUtils.join(", ", Build.SUPPORTED_ABIS), features.get("SUPPORTED ABIS"));
    for (Map.Entry<String, String> entry : features.entrySet()) {
      // The key is the failure message, so a failing assertion names the entry.
      assertFalse(entry.getKey(), entry.getKey().contains("_"));
      assertFalse(entry.getKey(), entry.getValue().isEmpty() || entry.getValue().equals(Build.UNKNOWN));
    }
  }
}
