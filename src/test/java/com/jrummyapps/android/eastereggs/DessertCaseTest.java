/*
 * Drives DessertCase through Robolectric and checks its tile view after setup and one idle of the
 * main looper. The view holds square tiles of 96 dp. No picture changes in the first 900 ms, some
 * change within the next five seconds, and none change for ten seconds after pause. The dream
 * component ends up enabled. changedTiles does the timing by snapshotting each tile's drawable,
 * advancing the main looper's clock and counting tiles whose drawable object differs.
 */
package com.jrummyapps.android.eastereggs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DessertCaseTest {

  @Test public void fillsWithTilesStartsAfterASecondStopsOnPauseAndEnablesTheDream() {
    ActivityController<DessertCase> controller = Robolectric.buildActivity(DessertCase.class).setup();
    shadowOf(getMainLooper()).idle();
    DessertCase activity = controller.get();
    DessertCaseView view = activity.content;
    assertTrue(view.getChildCount() > 0);
    // The tile side is 96 dp converted to pixels and rounded: at density 1.5 that is 144 px, at
    // 2.0 it is 192.
    int tileSize = Math.round(96 * activity.getResources().getDisplayMetrics().density);
    for (int i = 0; i < view.getChildCount(); i++) {
      assertEquals(tileSize, view.getChildAt(i).getWidth());
      assertEquals(tileSize, view.getChildAt(i).getHeight());
    }

    // The two waits follow each other on one clock: 900 ms with no change, then five more seconds
    // with at least one, so the first change falls after the first second.
    assertEquals(0, changedTiles(view, Duration.ofMillis(900)));
    assertTrue(changedTiles(view, Duration.ofSeconds(5)) > 0);

    controller.pause();
    assertEquals(0, changedTiles(view, Duration.ofSeconds(10)));

    ComponentName dream = new ComponentName(activity, DessertCaseDream.class);
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        activity.getPackageManager().getComponentEnabledSetting(dream));
  }

  /** Lets the main looper run for the given time and counts the tiles whose picture changed. */
  private static int changedTiles(DessertCaseView view, Duration time) {
    Drawable[] before = new Drawable[view.getChildCount()];
    for (int i = 0; i < before.length; i++) {
      before[i] = ((ImageView) view.getChildAt(i)).getDrawable();
    }
    shadowOf(getMainLooper()).idleFor(time);
    int changed = 0;
    for (int i = 0; i < before.length; i++) {
      // Drawables are compared by identity, so a tile given the same Drawable object again counts
      // as unchanged; every child must be an ImageView, and a child count that shrinks during the
      // wait makes getChildAt return null.
      changed += ((ImageView) view.getChildAt(i)).getDrawable() != before[i] ? 1 : 0;
    }
    return changed;
  }
}
