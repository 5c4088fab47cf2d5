/*
 * Drives the palette picker through tapPaletteThenDark, a public helper that other picker tests
 * can call with their own controller. The helper taps the named palette and checks the rebuilt
 * screen's action bar colour. It then taps the first dark theme and checks the posted event, the
 * selected option, the new activity instance, its tick label and its dark window. The other
 * helpers read results off the screen by pixel sampling, adapter views and theme attributes.
 * Native graphics mode makes drawing produce real pixels for the action bar check.
 */
package com.jrummyapps.android.colorscheme.picker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jrummyapps.android.theme.ThemeChangedEvent;
import com.jrummyapps.android.theme.ThemeOption;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import util.ColorUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityPalettePickerTest {

  @Test public void tapSelectsThePalettePostsTheEventAndRecreatesInItsTheme() {
    tapPaletteThenDark(Robolectric.buildActivity(ActivityPalettePicker.class).setup(), "Teal", 0xFF009688);
  }

  /** The theme events that the bus posts while registered. */
  public static class ThemeEvents {
    /**
     * Events are kept in delivery order: index 0 comes from the palette tap and index 1 from the
     * Dark tap.
     */
    final List<ThemeChangedEvent> events = new ArrayList<>();

    @Subscribe public void onThemeChanged(ThemeChangedEvent event) {
      events.add(event);
    }
  }

  /**
   * Both pickers' job: on a grid under the default palette, a tap on the named palette recreates
   * the screen in its primary colour, and a tap on Dark posts its event and gives a dark screen.
   */
  public static void tapPaletteThenDark(ActivityController<? extends Activity> controller, String palette,
                                        int primary) {
    ThemeEvents posted = new ThemeEvents();
    // Registered before any tap and unregistered in finally, so a failed assertion never leaves
    // the collector on the shared bus.
    EventBus.getDefault().register(posted);
    try {
      Activity first = controller.get();
      GridView grid = first.findViewById(android.R.id.list);
      // Before any tap, position 0 must be the Material palette, and its tick marks it as the
      // current selection.
      assertEquals("✓ Material", tile(grid, 0).getText().toString());
      assertTrue(isLightTheme(first));

      int chosen = indexOf(palette);
      // Position and id are both the index in ThemeOption.getThemes, so the grid's order must
      // match that list.
      grid.performItemClick(null, chosen, chosen);
      shadowOf(getMainLooper()).idle();
      // Rebuilt in the palette's colours.
      assertEquals(primary, actionBarColor(controller.get()));
      // The grid is fetched again from controller.get(), because the tap replaced the activity and
      // the old grid belonged to the old activity.
      grid = controller.get().findViewById(android.R.id.list);

      // Finds the first theme flagged dark. At least one dark theme must exist, or get throws
      // IndexOutOfBoundsException.
      int dark = 0;
      while (!ThemeOption.getThemes().get(dark).dark) {
        dark++;
      }
      grid.performItemClick(null, dark, dark);
      shadowOf(getMainLooper()).idle();

      assertEquals("Dark", posted.events.get(1).theme.name);
      assertEquals("Dark", ThemeOption.getSelected().name);
      Activity recreated = controller.get();
      // assertNotSame checks that the Dark tap produced a new activity instance.
      assertNotSame(first, recreated);
      GridView newGrid = recreated.findViewById(android.R.id.list);
      assertEquals("✓ Dark", tile(newGrid, dark).getText().toString());
      assertFalse(isLightTheme(recreated));
      // The window background must count as dark under ColorUtil.isDark with a threshold of 0.5.
      assertTrue(ColorUtil.isDark(windowColor(recreated), 0.5));
    } finally {
      EventBus.getDefault().unregister(posted);
    }
  }

  /** The position of the named palette in the offered list. */
  private static int indexOf(String name) {
    int index = 0;
    // Searches the list by name. An unknown name runs past the end and throws
    // IndexOutOfBoundsException.
    while (!ThemeOption.getThemes().get(index).name.equals(name)) {
      index++;
    }
    return index;
  }

  public static int windowColor(Activity activity) {
    // The decor background must be a ColorDrawable, or the cast throws ClassCastException.
    return ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
  }

  private static TextView tile(GridView grid, int position) {
    // Builds a fresh tile from the adapter instead of reading a child of the grid, so the text can
    // be checked even for positions that are not on screen.
    return (TextView) grid.getAdapter().getView(position, null, grid);
  }

  /** The colour drawn in the middle of the action bar's top edge. */
  private static int actionBarColor(Activity activity) {
    View decor = activity.getWindow().getDecorView();
    // Renders the whole decor view into an ARGB bitmap of its own size. The decor must already be
    // laid out with a non-zero width and height.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    View bar = activity.findViewById(androidx.appcompat.R.id.action_bar_container);
    int[] at = new int[2];
    bar.getLocationInWindow(at);
    // Samples the pixel at the bar's horizontal centre, 2 pixels below its top edge in window
    // coordinates. For example, a bar at (0, 63) that is 1080 wide gives the pixel at (540, 65).
    return bitmap.getPixel(at[0] + bar.getWidth() / 2, at[1] + 2);
  }

  private static boolean isLightTheme(Activity activity) {
    TypedValue value = new TypedValue();
    activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
    // The attribute resolves to a boolean, and its data is non-zero when the value is true.
    return value.data != 0;
  }
}
