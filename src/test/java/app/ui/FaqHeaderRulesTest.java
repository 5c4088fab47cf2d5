/*
 * Tests how ExpandableFaqAdapter assigns header ids and how StickyHeaderDecoration places headers
 * over a RecyclerView. The first test checks that the 21 rows split into one group for positions 0
 * to 8 and another group for the rest. The second test builds the list in a plain activity and
 * reads the decoration through two helpers. offsetAbove asks getItemOffsets how much space a row
 * reserves above itself. headerTops records the vertical translations that onDrawOver applies to a
 * recording Canvas.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jrummyapps.rootchecker.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import decoration.StickyHeaderDecoration;

@RunWith(RobolectricTestRunner.class)
public class FaqHeaderRulesTest {

  @Test
  public void rowsAreGroupedUnderTheTwoHeaders() {
    ExpandableFaqAdapter adapter = new ExpandableFaqAdapter(null);
    assertEquals(21, adapter.getItemCount());
    for (int i = 0; i < adapter.getItemCount(); i++) {
      // Header ids are the header string resource ids themselves. Rows 0 to 8 therefore share one
      // id, and rows 9 to 20 share the other.
      assertEquals(i < 9 ? R.string.faq_header_root : R.string.faq_header_superuser, adapter.getHeaderId(i));
    }
  }

  @Test
  public void headersSitAboveEachGroupAndTheTopOneSticksUntilPushedUp() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView list = new RecyclerView(activity);
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    ExpandableFaqAdapter adapter = new ExpandableFaqAdapter(null);
    StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
    list.setLayoutManager(layoutManager);
    list.setAdapter(adapter);
    list.addItemDecoration(decoration);
    activity.setContentView(list);
    shadowOf(Looper.getMainLooper()).idle();

    // Only the first row of a group makes room for a header.
    int headerHeight = offsetAbove(list, decoration, 0);
    // headerHeight is the space that row 0 reserves above itself. The scroll offsets used later
    // are derived from it.
    assertTrue(headerHeight > 0);
    assertEquals(0, offsetAbove(list, decoration, 1));

    // Scrolled into the first group: its header is pinned at the top.
    layoutManager.scrollToPositionWithOffset(3, 0);
    shadowOf(Looper.getMainLooper()).idle();
    // With row 3 at the top, the first group's header is pinned at y 0, even though row 0 has
    // scrolled off.
    assertEquals(0, headerTops(list, decoration).get(0), 0);

    // The second group's header half way up the first one's place pushes it up.
    layoutManager.scrollToPositionWithOffset(9, headerHeight / 2);
    shadowOf(Looper.getMainLooper()).idle();
    List<Float> tops = headerTops(list, decoration);
    // Row 9 starts the second group and sits headerHeight/2 below the top, so its header is drawn
    // at that y. The first header is pushed up by the overlap. For example, with a height of 40
    // the two tops are -20 and 20.
    assertEquals(headerHeight / 2 - headerHeight, tops.get(0), 0);
    assertEquals(headerHeight / 2, tops.get(1), 0);
  }

  private static int offsetAbove(RecyclerView list, StickyHeaderDecoration decoration, int position) {
    Rect outRect = new Rect();
    // The row must be laid out, or there is no view holder to take the item view from.
    decoration.getItemOffsets(outRect, list.findViewHolderForAdapterPosition(position).itemView, list, null);
    return outRect.top;
  }

  private static List<Float> headerTops(RecyclerView list, StickyHeaderDecoration decoration) {
    final List<Float> tops = new ArrayList<>();
    // Records the header offsets: the translations made outside the headers' own drawing.
    decoration.onDrawOver(new Canvas() {
      @Override
      public void translate(float dx, float dy) {
        // A fresh Canvas starts with a save count of 1, so a count of 2 means exactly one save
        // made by the decoration. Translations inside a header's own drawing happen at deeper
        // levels and are not recorded.
        if (getSaveCount() == 2) {
          tops.add(dy);
        }
        super.translate(dx, dy);
      }
    }, list, null);
    return tops;
  }
}
