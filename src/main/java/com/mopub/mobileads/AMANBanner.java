/*
 * Serves banners for MoPub: each load passes the ad's extras to InitializeAMAN, creates the
 * AdLayout on first use with a size chosen from the requested dimensions and the device type,
 * builds targeting options, sizes the view in pixels and starts the fetch. The SDK then calls back
 * through the AdListener methods, which log and forward to MoPub's load or interaction listeners,
 * with SDK error codes translated by toMoPubErrorCode. The layout is kept between loads until
 * onInvalidate destroys it.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazonaman.device.ads.Ad;
import com.amazonaman.device.ads.AdError;
import com.amazonaman.device.ads.AdLayout;
import com.amazonaman.device.ads.AdListener;
import com.amazonaman.device.ads.AdProperties;
import com.amazonaman.device.ads.AdSize;
import com.amazonaman.device.ads.AdTargetingOptions;
import com.maplemedia.ivorysdk.core.PlatformHelper;
import com.mopub.common.LifecycleListener;
import com.mopub.common.logging.MoPubLog;

import java.util.Map;

/**
 * Amazon Mobile Ads (AMAN) adapter for MoPub's Banner ad format.
 */
public class AMANBanner extends BaseAd implements AdListener {
    private static final String logTag = "AMANBanner";
    /**
     * Created on the first load and reused afterwards, so its size is fixed at creation; a later
     * load asking for other dimensions still uses the first size.
     */
    private AdLayout adLayout;

    public AMANBanner() { }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull AdData adData) throws Exception {
        // SDK setup is not done here; load calls InitializeAMAN itself.
        return false;
    }

    @Override
    protected void load(@NonNull Context context, @NonNull AdData adData) throws Exception {
        Map<String, String> config = adData.getExtras();

        // Initialize Amazon Mobile Ads
        AMANAdapterConfiguration.InitializeAMAN(config);

        if (adLayout == null) {
            AdSize adSize = selectAdSize(adData);
            adLayout = new AdLayout(context, adSize);
            adLayout.setListener(this);
        }

        final AdTargetingOptions aOps = new AdTargetingOptions();

        // Add targeting options
        if (!config.containsKey("enableTesting")) {
            // Geolocation and the floor are only set when testing is off; the floor string is
            // parsed as a long, so "150" becomes 150.
            aOps.enableGeoLocation(true);
            String floor = config.get("floor");
            if (floor != null)  aOps.setFloorPrice(Long.parseLong(floor));       
        }

        // Scale the layout size by the screen density
        final DisplayMetrics metrics = new DisplayMetrics();
        // The density comes from the default display of the window service of the given context.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // The chosen ad size's width and height are multiplied by the screen density and rounded.
        // For example, 320 x 50 at density 2.0 becomes 640 x 100 pixels.
        final LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        Math.round(adLayout.getAdSize().getWidth() * metrics.density),
                        Math.round(adLayout.getAdSize().getHeight() * metrics.density));
        adLayout.setLayoutParams(layoutParams);

        // Fetch ad
        adLayout.loadAd(aOps);
    }

    @Override
    protected void onInvalidate() {
        if (adLayout != null) {
            // Clearing the field after destroy makes the next load build a fresh layout with a
            // newly chosen size.
            adLayout.destroy();
            adLayout = null;
        }
    }

    @Nullable
    @Override
    protected LifecycleListener getLifecycleListener() { return null; }

    @NonNull
    @Override
    protected String getAdNetworkId() { return null; }

    @Nullable
    @Override
    protected View getAdView() { return adLayout; }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        // Load, show attempted and show success are all logged at this point, since the view
        // returned by getAdView is what gets shown.
        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.LOAD_SUCCESS, logTag);
        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.SHOW_ATTEMPTED, logTag);
        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.SHOW_SUCCESS, logTag);
        if (mLoadListener != null) mLoadListener.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError adError) {
        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.LOAD_FAILED, logTag,
                adError.getCode(), adError.getMessage());
        if (mLoadListener != null) {
            // The SDK error is first translated into a MoPub code so the listener gets a value it
            // understands.
            mLoadListener.onAdLoadFailed(toMoPubErrorCode(adError));
        }
    }

    @Override
    public void onAdExpanded(Ad ad) {
        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.WILL_APPEAR, logTag);
        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.DID_APPEAR, logTag);
        // The SDK's expand event is passed on as MoPub's expanded interaction.
        if (mInteractionListener != null) mInteractionListener.onAdExpanded();
    }

    @Override
    public void onAdCollapsed(Ad ad) {
        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.WILL_DISAPPEAR, logTag);
        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.DID_DISAPPEAR, logTag);

        if (mInteractionListener != null) mInteractionListener.onAdCollapsed();

    }

    // Nothing to do on dismissal
    @Override
    public void onAdDismissed(Ad ad) { }

    private MoPubErrorCode toMoPubErrorCode(AdError error) {
        // Request and internal errors both become configuration errors; any code not listed falls
        // to UNSPECIFIED.
        switch (error.getCode()) {
            case NO_FILL:
                return MoPubErrorCode.NETWORK_NO_FILL;
            case REQUEST_ERROR:
            case INTERNAL_ERROR:
                return MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
            case NETWORK_ERROR:
                return MoPubErrorCode.NO_CONNECTION;
            case NETWORK_TIMEOUT:
                return MoPubErrorCode.NETWORK_TIMEOUT;
            default:
                return MoPubErrorCode.UNSPECIFIED;
        }
    }

    /**
     * Height decides first: 250 or more gives 300x250 on any device. Below that, a tablet with
     * height 90 and width 728 gets 728x90, but 600x90 on devices whose manufacturer matches the
     * check; a tablet below 90 gets 1024x50, and any other device 320x50. Missing dimensions count
     * as 0, so a tablet then gets 1024x50.
     */
    private AdSize selectAdSize(@NonNull AdData adData) {
        Integer width = 0, height = 0;
        if (adData.getAdWidth() != null) width = adData.getAdWidth();
        if (adData.getAdHeight() != null) height = adData.getAdHeight();

        AdSize adSize;
        if (height >= 250) {
            adSize = AdSize.SIZE_300x250;
        }
        else {
            int deviceType = PlatformHelper.Instance.GetDeviceType();
            // The device type is an int compared with the Tablet constant's ordinal.
            if (deviceType == PlatformHelper.DeviceType.Tablet.ordinal()) {
                if (height >= 90){
                    if (!Build.MANUFACTURER.equals("Amazon") && width >= 728) {
                        adSize = AdSize.SIZE_728x90;
                    } 
                    else {
                        adSize = AdSize.SIZE_600x90;
                    }
                } 
                else {
                    adSize = AdSize.SIZE_1024x50;
                }
            } 
            else {
                adSize = AdSize.SIZE_320x50;
            }
        }
        return adSize;
    }
}
