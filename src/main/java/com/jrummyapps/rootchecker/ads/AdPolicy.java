/*
 * Keeps a launch counter in private preferences and bases the interstitial decision on the premium
 * flag alone.
 */
package com.jrummyapps.rootchecker.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.jrummyapps.android.app.AppContext;

import app.consent.AppPrefs;

/** When the main screens show ads: only while the upgrade has not been bought. */
public final class AdPolicy {

  private static final String LAUNCH_COUNT = "main_screen_launches";

  private AdPolicy() {
  }

  /** Counts a start of a main screen. */
  public static void recordLaunch() {
    SharedPreferences prefs = AppContext.getContext().getSharedPreferences("ad_policy", Context.MODE_PRIVATE);
    // Reads the count and writes it back plus one with apply, which writes in the background; a
    // missing count starts from 0, so the first launch stores 1.
    prefs.edit().putInt(LAUNCH_COUNT, prefs.getInt(LAUNCH_COUNT, 0) + 1).apply();
  }

  public static boolean shouldShowInterstitial() {
    return !AppPrefs.isPremiumPurchased(AppContext.getContext());
  }
}
