/*
 * Runs the shared tapPaletteThenDark check against ColorPaletteChooserActivity with the Red
 * palette. It then requires that the last Answers event is a CustomEvent whose theme attribute is
 * Dark.
 */
package com.jrummyapps.android.preferences.activities;

import static com.jrummyapps.android.colorscheme.picker.ActivityPalettePickerTest.tapPaletteThenDark;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPaletteChooserActivityTest {

  @Test public void tapSelectsThePalettePostsTheEventAndRecreatesInItsTheme() {
    tapPaletteThenDark(Robolectric.buildActivity(ColorPaletteChooserActivity.class).setup(), "Red", 0xFFF44336);
    // Only the newest logged event is inspected, so the dark choice must be logged after anything
    // the palette tap logs.
    List<Object> logged = com.crashlytics.android.answers.Answers.getInstance().getEvents();
    assertEquals("Dark", ((com.crashlytics.android.answers.CustomEvent) logged.get(logged.size() - 1)).attributes.get("theme"));
  }
}
