package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's Logger (the SafeDK SDK instruments calls and logs them), which no registry
 * here serves. Writes the message to logcat.
 */
public class Logger {

  public static void d(String message) {
    Log.d("SafeDK", message);
  }
}
