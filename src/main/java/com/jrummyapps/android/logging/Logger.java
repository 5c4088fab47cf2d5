/*
 * Provides one shared instance through get; each log call sends its message to logcat at debug
 * level.
 */
package com.jrummyapps.android.logging;

import android.util.Log;

/** The app's logger: writes to logcat under the tag "Logger". */
public final class Logger {

  private static final Logger INSTANCE = new Logger();

  private Logger() {
  }

  public static Logger get() {
    return INSTANCE;
  }

  public void log(String message) {
    Log.d("Logger", message);
  }
}
