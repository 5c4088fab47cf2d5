/*
 * Confirms that the manifest's application class is a BaseApplication, that it is the shared
 * AppContext, and that it wraps its resources in ThemedResources.
 */
package com.jrummyapps.android.base;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jrummyapps.android.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import theme.ThemedResources;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationStartTest {

  @Test
  public void manifestApplicationStartsAndSharesItsContext() {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof BaseApplication);
    assertSame(app, AppContext.getContext());
    assertTrue(app.getResources() instanceof ThemedResources);
    // getResources must return the same wrapper on every call rather than building a new one each
    // time.
    assertSame(app.getResources(), app.getResources());
  }
}
