package com.jrummyapps.android.preferences.activities;

import static android.os.Looper.getMainLooper;
import static com.jrummyapps.android.colorscheme.picker.ActivityPalettePickerTest.actionBarColor;
import static com.jrummyapps.android.colorscheme.picker.ActivityPalettePickerTest.indexOf;
import static com.jrummyapps.android.colorscheme.picker.ActivityPalettePickerTest.isLightTheme;
import static com.jrummyapps.android.colorscheme.picker.ActivityPalettePickerTest.tile;
import static com.jrummyapps.android.colorscheme.picker.ActivityPalettePickerTest.windowColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.jrummyapps.android.theme.ThemeChangedEvent;
import com.jrummyapps.android.theme.ThemeOption;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import util.ColorUtil;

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
    ActivityController<ColorPaletteChooserActivity> controller = Robolectric.buildActivity(ColorPaletteChooserActivity.class).setup();
    ColorPaletteChooserActivity first = controller.get();
    GridView grid = first.findViewById(android.R.id.list);
    assertEquals("✓ Material", tile(grid, 0).getText().toString());
    assertTrue(isLightTheme(first));

    int red = indexOf("Red");
    grid.performItemClick(null, red, red);
    shadowOf(getMainLooper()).idle();
    // Rebuilt in the palette's colours.
    assertEquals(0xFFF44336, actionBarColor(controller.get()));
    grid = controller.get().findViewById(android.R.id.list);

    int dark = 0;
    while (!ThemeOption.getThemes().get(dark).dark) {
      dark++;
    }
    grid.performItemClick(null, dark, dark);
    shadowOf(getMainLooper()).idle();

    assertEquals("Dark", events.get(1).theme.name);
    assertEquals("Dark", ThemeOption.getSelected().name);
    List<Object> logged = com.a.a.a.a_2.c().getEvents();
    assertEquals("Dark", ((com.a.a.a.s) logged.get(logged.size() - 1)).attributes.get("theme"));
    Activity recreated = controller.get();
    assertNotSame(first, recreated);
    GridView newGrid = recreated.findViewById(android.R.id.list);
    assertEquals("✓ Dark", tile(newGrid, dark).getText().toString());
    assertFalse(isLightTheme(recreated));
    assertTrue(ColorUtil.isDark(windowColor(recreated), 0.5));
  }
}
