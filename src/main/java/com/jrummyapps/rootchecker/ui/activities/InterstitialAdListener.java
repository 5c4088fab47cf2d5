/*
 * Turns an interstitial's load result into a log line tagged with the activity's full class name.
 */
package com.jrummyapps.rootchecker.ui.activities;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.jrummyapps.android.logging.Logger;

/** Logs the outcome of a screen's interstitial request. */
class InterstitialAdListener extends AdListener {

  private final String screen;

  InterstitialAdListener(Activity activity) {
    // Stores only the name, so the listener keeps no reference to the activity.
    screen = activity.getClass().getName();
  }

  @Override public void onAdLoaded() {
    Logger.get().log(screen + ": interstitial loaded");
  }

  @Override public void onAdFailedToLoad(int errorCode) {
    // The numeric error code is logged as given.
    Logger.get().log(screen + ": interstitial failed to load, error " + errorCode);
  }
}
