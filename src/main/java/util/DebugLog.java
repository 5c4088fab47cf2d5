/*
 * Sends debug and error messages to logcat under one shared tag.
 */
package util;

import android.util.Log;

/**
 * Debug messages of the app, written to logcat.
 */
public final class DebugLog {

  private static final String TAG = "DebugLog";

  private DebugLog() {
  }

  public static void log(String message) {
    Log.d(TAG, message);
  }

  public static void e(Throwable error) {
    // A null message is logged as the text null.
    Log.e(TAG, String.valueOf(error.getMessage()), error);
  }
}
