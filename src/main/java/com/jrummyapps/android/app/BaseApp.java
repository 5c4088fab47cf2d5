/*
 * Initialises AppContext in onCreate, after the framework's own setup, so it is set before any
 * activity starts.
 */
package com.jrummyapps.android.app;

import android.app.Application;

/**
 * Base of the application class: makes the application context available to code that has none
 * ({@link AppContext}).
 */
public class BaseApp extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    AppContext.init(this);
  }
}
