/*
 * Registers the ad network's app key with AdRegistration and reports the outcome to MoPub's
 * initialization listener. initializeNetwork and InitializeAMAN share the static appKeySet flag,
 * so only the first non-empty key either one sees is passed to setAppKey and later keys are
 * ignored. initializeNetwork ends every path with one listener call, either success or a
 * configuration error. InitializeAMAN, called by the banner on each load, also switches testing
 * and logging on or off on every call.
 */
package com.mopub.mobileads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazonaman.device.ads.AdRegistration;
import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.OnNetworkInitializationFinishedListener;
import com.mopub.common.logging.MoPubLog;

import java.util.Map;

public class AMANAdapterConfiguration extends BaseAdapterConfiguration {
    /**
     * Shared across all instances and both entry points; once true, setAppKey is not called again
     * for the life of the class.
     */
    private static boolean appKeySet;

    @Override
    public String getAdapterVersion() { return "6.0.0.0"; }

    @Nullable
    @Override
    public String getBiddingToken(@NonNull Context context) {
            return null;
    }

    @NonNull
    @Override
    public String getMoPubNetworkName() {
        return "AmazonMobileAdNetwork";
    }

    @NonNull
    @Override
    public String getNetworkSdkVersion() {
        return AdRegistration.getVersion();
    }

    @Override
    public void initializeNetwork(
            @NonNull final Context context,
            @Nullable Map<String, String> configuration,
            @NonNull final OnNetworkInitializationFinishedListener listener
    ) {
        // With no configuration map there is no key to read, so initialization finishes with a
        // configuration error.
        if (configuration == null) {
            MoPubLog.AdapterLogEvent logEvent = MoPubLog.AdapterLogEvent.CUSTOM;
            MoPubLog.log(logEvent, "AMANAdapterConfiguration", MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            listener.onNetworkInitializationFinished(AMANAdapterConfiguration.class, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
        else {
            final String appKey = configuration.get("appKey");
            // A missing key and an empty string are treated the same way and end in a
            // configuration error.
            if (appKey == null || appKey.isEmpty()) {
                MoPubLog.AdapterLogEvent logEvent = MoPubLog.AdapterLogEvent.CUSTOM;
                MoPubLog.log(logEvent, "AMANAdapterConfiguration", "Could not retrieve the Amazon Mobile Ad Network appKey from `configuration` or AndroidManifest.xml");
                listener.onNetworkInitializationFinished(AMANAdapterConfiguration.class, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            } else {
                // Success is reported even when a key was registered earlier, so a second call
                // with a different key keeps the first one.
                if (!appKeySet) {
                    appKeySet = true;
                    AdRegistration.setAppKey(appKey);
                }
                MoPubLog.AdapterLogEvent logEvent = MoPubLog.AdapterLogEvent.CUSTOM;
                MoPubLog.log(logEvent, "AMANAdapterConfiguration", MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
                listener.onNetworkInitializationFinished(AMANAdapterConfiguration.class, MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
            }
        }
    }

    /**
     * Unlike initializeNetwork, a missing or empty key is skipped without any error, and the
     * testing and logging flags are still applied; config is read directly, so it must not be
     * null.
     */
    public static void InitializeAMAN(Map<String, String> config) {
        if (!appKeySet) {
            final String appKey = config.get("appKey");
            if (appKey != null && !appKey.isEmpty()) {
                appKeySet = true;
                AdRegistration.setAppKey(appKey);
            }
        }
        // Only the key's presence matters, so a value such as "false" still turns testing on; a
        // call without the key turns it back off.
        if (config.containsKey("enableTesting")) {
            AdRegistration.enableTesting(true);
        }
        else {
            AdRegistration.enableTesting(false);
        }
        if (config.containsKey("enableLogging")) {
            AdRegistration.enableLogging(true);
        }
        else {
            AdRegistration.enableLogging(false);
        }
    }
}
