// Stand-in for Google Mobile Ads' InterstitialAd. No ad is ever served: a load fails with
// ERROR_CODE_NO_FILL, reported on the main thread to the listener set at that time, and an ad
// that is not loaded is never shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

  private String adUnitId;
  private AdListener adListener;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /**
   * No ad unit id is needed here, while Mobile Ads throws IllegalStateException when loadAd runs
   * before setAdUnitId.
   */
  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (adListener != null) {
        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
      }
    });
  }

  public boolean isLoaded() {
    return false;
  }

  public void show() {
  }
}
