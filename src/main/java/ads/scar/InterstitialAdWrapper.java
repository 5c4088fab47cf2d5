/*
 * Turns the interstitial ad's listener events into calls on the callback passed in, and also tells
 * an optional load listener when a load succeeds.
 */
package ads.scar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.unity3d.scar.adapter.common.g_2;

import ads.AdLoadListener;

public class InterstitialAdWrapper {

  private com.unity3d.scar.adapter.common.g_2 callback;
  private InterstitialAd interstitialAd;
  private AdListener adListener;
  private AdLoadListener listener;

  public InterstitialAdWrapper(InterstitialAd interstitialAd, g_2 callback) {
    this.interstitialAd = interstitialAd;
    this.callback = callback;
    // Built once; getAdListener returns this same instance on each call.
    adListener = new AdListener() {
      @Override
      public void onAdClicked() {
        InterstitialAdWrapper.this.callback.onAdClicked();
      }

      @Override
      public void onAdClosed() {
        InterstitialAdWrapper.this.callback.onAdClosed();
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Failures reach only the callback, with the error code and the error's string form; the
        // load listener is not told.
        InterstitialAdWrapper.this.callback.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
      }

      @Override
      public void onAdLoaded() {
        InterstitialAdWrapper.this.callback.onAdLoaded();
        if (listener != null) {
          listener.onAdLoaded();
        }
      }

      @Override
      public void onAdOpened() {
        InterstitialAdWrapper.this.callback.onAdOpened();
      }
    };
  }

  public AdListener getAdListener() {
    return adListener;
  }

  /**
   * Replaces any earlier listener, so only the latest one set hears later loads.
   */
  public void setListener(AdLoadListener listener) {
    this.listener = listener;
  }


}
