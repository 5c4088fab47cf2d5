package com.jrummyapps.android.base;

import android.content.res.Resources;

import b.a.a.a.f;

import com.jrummyapps.android.app.BaseApp;
import theme.ThemedResources;

public class BaseApplication extends BaseApp {

  private ThemedResources wrappedResources;

  @Override
  public void onCreate() {
    super.onCreate();
    f.a(this, new com.a.a.a_2());
  }

  @Override
  public Resources getResources() {
    // Wrapped once on first call and reused, so every caller gets the same ThemedResources
    // instance.
    if (wrappedResources == null) {
      wrappedResources = new ThemedResources(super.getResources());
    }
    return wrappedResources;
  }
}
