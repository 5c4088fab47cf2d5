package com.jrummyapps.android.preferences.activities;

import static com.jrummyapps.android.colorscheme.picker.ActivityPalettePickerTest.tapPaletteThenDark;
import static org.junit.Assert.assertEquals;

import com.jrummyapps.android.theme.ThemeChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPaletteChooserActivityTest {

  private final List<ThemeChangedEvent> events = new ArrayList<>();

  @Subscribe public void onThemeChanged(ThemeChangedEvent event) {
    events.add(event);
  }

  @After public void tearDown() {
    EventBus.getDefault().unregister(this);
  }

  @Test public void tapSelectsThePalettePostsTheEventAndRecreatesInItsTheme() {
    EventBus.getDefault().register(this);
    tapPaletteThenDark(Robolectric.buildActivity(ColorPaletteChooserActivity.class).setup(), "Red", 0xFFF44336, events);
    List<Object> logged = com.crashlytics.android.answers.Answers.getInstance().getEvents();
    assertEquals("Dark", ((com.crashlytics.android.answers.CustomEvent) logged.get(logged.size() - 1)).attributes.get("theme"));
  }
}
