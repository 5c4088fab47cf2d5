/*
 * Keeps one application context in a static field set by init. getContext throws
 * IllegalStateException until init has run, so calls made before the application starts fail at
 * once.
 */
package com.jrummyapps.android.app;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own. The application sets it
 * when it starts (BaseApp).
 */
public final class AppContext {

  private static Context context;

  private AppContext() {
  }

  public static void init(Context context) {
    // Falls back to the given context itself when getApplicationContext returns null.
    AppContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  public static Context getContext() {
    if (context == null) {
      throw new IllegalStateException("AppContext used before the application started");
    }
    return context;
  }
}
