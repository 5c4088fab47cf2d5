/*
 * Picks configuration values with fallbacks, where the variant given at construction decides
 * between two default text keys.
 */
package app.config;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import org.json.JSONObject;

import app.util.StringUtils;

public class ConfigReader {

    public int variant;

    public ConfigReader(int variant) {
        this.variant = variant;
    }

    /**
     * Input that StringUtils.isEmpty rejects and non-numeric input both give 2. For example, "7"
     * gives 7 and "x" gives 2.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int parseIntSafe(@Nullable String value) {
        try {
            return !StringUtils.isEmpty(value) ? Integer.parseInt(value) : 2;
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    /**
     * The first non-empty value of type and colorKey wins. If both are empty, variant 11 returns
     * specificKey and any other variant returns fallbackKey.
     */
    @NonNull
    public String pickText(@NonNull String type, @NonNull String colorKey,
                           @NonNull String specificKey, @NonNull String fallbackKey) {
        if (!StringUtils.isEmpty(type)) {
            return type;
        }
        if (!StringUtils.isEmpty(colorKey)) {
            return colorKey;
        }
        return variant == 11 ? specificKey : fallbackKey;
    }

    /**
     * A non-empty lightVal wins. Otherwise key is read from json, where optString yields "" for a
     * missing key, and only a null json gives "#E8E8E8".
     */
    @NonNull
    public String readColor(@Nullable String lightVal, @NonNull String key,
                            @Nullable JSONObject json) {
        if (lightVal != null && !StringUtils.isEmpty(lightVal)) {
            return lightVal;
        }
        return json != null ? json.optString(key) : "#E8E8E8";
    }
}
