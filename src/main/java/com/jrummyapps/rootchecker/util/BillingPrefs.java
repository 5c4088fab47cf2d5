/*
 * Stores the purchase flag as a boolean in a private shared preferences file; it reads false until
 * something sets it.
 */
package com.jrummyapps.rootchecker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The purchase record: set when the billing client reports a new purchase.
 */
public final class BillingPrefs {

  private static final String NAME = "billing";
  private static final String PURCHASED = "purchased";

  private BillingPrefs() {
  }

  private static SharedPreferences prefs(Context context) {
    // Uses the application context, so any context passed in reaches the same file.
    return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
  }

  public static void setPurchased(Context context, boolean purchased) {
    // apply writes to disk in the background, but a read right after already sees the new value in
    // memory.
    prefs(context).edit().putBoolean(PURCHASED, purchased).apply();
  }

  public static boolean isPurchased(Context context) {
    return prefs(context).getBoolean(PURCHASED, false);
  }
}
