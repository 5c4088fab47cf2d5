/*
 * Application that starts Fabric crash reporting on create and routes every resource lookup
 * through a themed wrapper around the platform resources.
 */
package com.jrummyapps.android.base;

import android.content.res.Resources;

import com.crashlytics.android.Crashlytics;
import com.jrummyapps.android.app.BaseApp;
import io.fabric.sdk.android.Fabric;
import theme.ThemedResources;

public class BaseApplication extends BaseApp {

  private ThemedResources wrappedResources;

  @Override
  public void onCreate() {
    super.onCreate();
    Fabric.with(this, new Crashlytics());
  }

  @Override
  public Resources getResources() {
    // The wrapper is built on the first call and the same instance is returned afterward.
    if (wrappedResources == null) {
      wrappedResources = new ThemedResources(super.getResources());
    }
    return wrappedResources;
  }
}
