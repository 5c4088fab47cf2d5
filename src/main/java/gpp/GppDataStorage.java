package gpp;

import android.content.Context;

import androidx.annotation.NonNull;

import util.StringUtils;

import com.onetrust.otpublishers.headless.Internal.Log.OTLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores GPP keys in default SharedPreferences through PreferenceStore. dataTypes gives each known
 * key INT_TYPE or STRING_TYPE, which decides how addDataToJson reads it.
 */
public class GppDataStorage {

    public Context context;

    /**
     * These tags are only compared with equals. A key whose tag is neither one is removed by
     * addDataToJson but never copied.
     */
    public static final Integer INT_TYPE = 10;
    public static final Integer STRING_TYPE = 30;

    public prefs.PreferenceStore prefsStorage;
    /**
     * Filled by the constructor. Because the map is public, removeStoredKeys refills it if it has
     * been emptied.
     */
    public Map<String, Integer> dataTypes = new HashMap<>();

    public GppDataStorage(@NonNull Context context) {
        prefsStorage = new prefs.PreferenceStore(context);
        this.context = context;
        registerDataTypes();
    }

    /**
     * Saves the Gpp header data in default Shared Preferences.
     *
     * @param gppString          the Gpp string
     * @param sectionIds         the Gpp section ids
     * @param regionGPPSectionId the section id of the current region
     */
    public void saveGppData(@NonNull String gppString, @NonNull String sectionIds, String regionGPPSectionId) {
        // Each value is written by its own edit().apply(), so the four keys are not saved as one
        // unit. With SharedPreferences, a null regionGPPSectionId removes IABGPP_GppSID instead of
        // storing a value.
        OTLogger.a(3, "GppDataStorage", "Saving Gpp data to default Shared Preferences");

        OTLogger.a(3, "OneTrust", "Gpp string: " + gppString);
        prefsStorage.sharedPreferences.edit().putString("IABGPP_HDR_GppString", gppString).apply();

        // Gpp version
        OTLogger.a(3, "GppDataStorage", "Gpp version: " + 1);
        // The version is always 1 and is written as an int. This matches its INT_TYPE tag, so
        // addDataToJson reads it with getInt.
        prefsStorage.sharedPreferences.edit().putInt("IABGPP_HDR_Version", 1).apply();

        // Gpp section ids
        OTLogger.a(3, "GppDataStorage", "Gpp Section Ids: " + sectionIds);
        prefsStorage.sharedPreferences.edit().putString("IABGPP_HDR_Sections", sectionIds).apply();

        // save region gpp section ids
        OTLogger.a(3, "GppDataStorage", "Gpp current region section id: " + regionGPPSectionId);
        prefsStorage.sharedPreferences.edit().putString("IABGPP_GppSID", regionGPPSectionId).apply();
    }

    /**
     * Method to delete gpp keys stored data from Shared Preferences.
     */
    public void removeStoredKeys() {
        // If the map has been cleared, it is refilled so every known key is still removed.
        if (dataTypes.isEmpty()) {
            registerDataTypes();
        }
        if (!dataTypes.keySet().isEmpty()) {
            for (String dataKey : dataTypes.keySet()) {
                // Skips empty keys. None of the registered keys are empty, so this only affects
                // entries added to the public map from elsewhere.
                if (StringUtils.isNullOrEmpty(dataKey)) {
                    continue;
                }
                prefsStorage.remove(dataKey);
            }
        }
    }

    /**
     * Adds the stored Gpp data to the given JSON object and removes it from Shared Preferences.
     *
     * @param objData the JSON object to fill
     *
     * @throws JSONException In case of JSON data storage mishaps
     */
    public final void addDataToJson(JSONObject objData) throws JSONException {
        // Unlike removeStoredKeys, this never refills dataTypes. An empty map adds nothing to the
        // JSON and removes nothing.
        for (String dataKey : dataTypes.keySet()) {
            if (StringUtils.isNullOrEmpty(dataKey)) {
                continue;
            }
            Integer dataType = dataTypes.get(dataKey);

            // check for appropriate data type
            if (INT_TYPE.equals(dataType)) {
                // Keys that are absent are left out of the JSON rather than written with a
                // default.
                if (prefsStorage.sharedPreferences.contains(dataKey)) {
                    objData.put(dataKey, prefsStorage.getInt(dataKey));
                }
            }

            if (STRING_TYPE.equals(dataType)) {
                if (prefsStorage.sharedPreferences.contains(dataKey)) {
                    objData.put(dataKey, prefsStorage.getString(dataKey));
                }
            }

            // Runs for every registered key, whether or not it was copied. After this loop no
            // registered key remains in preferences.
            prefsStorage.remove(dataKey); // remove the stored data
        }
    }

    /**
     * Stores the string value of the key from the JSON object, if present.
     *
     * @param objData is JSONObject type
     * @param key     the key to restore
     */
    public final void restoreDataFromJson(@NonNull JSONObject objData, @NonNull String key) {
        // The value is always written as a string, whatever type dataTypes gives the key. A
        // missing key leaves preferences unchanged.
        if (objData.has(key)) {
            this.prefsStorage.sharedPreferences.edit().putString(key, objData.optString(key)).apply();
        }
    }

    /**
     * Uses HashMap.put, so calling this again overwrites the same keys without duplicating them.
     * Iteration follows no registration order.
     */
    public final void registerDataTypes() {
        // Gpp string data
        dataTypes.put("IABGPP_HDR_GppString", STRING_TYPE);
        dataTypes.put("IABGPP_HDR_Version", INT_TYPE);
        dataTypes.put("IABGPP_HDR_Sections", STRING_TYPE);

        // region GPP section ID
        dataTypes.put("IABGPP_GppSID", STRING_TYPE);

        // Other Section String data
        dataTypes.put("IABGPP_2_String", STRING_TYPE);
        // Listing order is irrelevant here, since the HashMap keeps none.
        dataTypes.put("IABGPP_6_String", STRING_TYPE);
        dataTypes.put("IABGPP_7_String", STRING_TYPE);
        dataTypes.put("IABGPP_8_String", STRING_TYPE);
        dataTypes.put("IABGPP_9_String", STRING_TYPE);
        dataTypes.put("IABGPP_10_String", STRING_TYPE);
        dataTypes.put("IABGPP_12_String", STRING_TYPE);
        dataTypes.put("IABGPP_11_String", STRING_TYPE);

        // TCFEU2 data
        dataTypes.put("IABGPP_TCFEU2_CmpSdkID", INT_TYPE);
        dataTypes.put("IABGPP_TCFEU2_CmpSdkVersion", INT_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PolicyVersion", INT_TYPE);
        dataTypes.put("IABGPP_TCFEU2_gdprApplies", INT_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherCC", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PurposeOneTreatment", INT_TYPE);
        dataTypes.put("IABGPP_TCFEU2_UseNonStandardStacks", INT_TYPE);
        dataTypes.put("IABGPP_TCFEU2_VendorConsents", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_VendorLegitimateInterests", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PurposeConsents", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PurposeLegitimateInterests", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_SpecialFeaturesOptIns", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherRestrictions", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherConsent", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherLegitimateInterests", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherCustomPurposesConsents", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherCustomPurposesLegitimateInterests", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherRestrictions1", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherRestrictions2", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherRestrictions3", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherRestrictions4", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherRestrictions5", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherRestrictions6", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherRestrictions7", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherRestrictions8", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherRestrictions9", STRING_TYPE);
        dataTypes.put("IABGPP_TCFEU2_PublisherRestrictions10", STRING_TYPE);

        // USP1 data
        dataTypes.put("IABGPP_USP1_Version", INT_TYPE);
        dataTypes.put("IABGPP_USP1_Notice", STRING_TYPE);
        dataTypes.put("IABGPP_USP1_OptOut", STRING_TYPE);
        dataTypes.put("IABGPP_USP1_LSPACovered", STRING_TYPE);
    }
}
