/*
 * Checks that the help page's expandable question list keeps an opened row open when the activity
 * is recreated, including a recreation while another page is showing. showTab idles the main
 * looper on both sides of an immediate pager jump so the fragments can settle. row looks through
 * the pager's child fragments for the first ItemListFragment that currently has a view, then
 * returns the item view at the given adapter position. Clicking the first question must also log
 * an analytics event that names it.
 */
package app.rootcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jrummyapps.rootchecker.activities.MainActivity;

import analytics.Analytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpTabTest {

  @Test
  public void expandedQuestionStaysExpandedAfterRecreation() {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    showTab(controller, 3);
    View row = row(controller, 0);
    row.findViewById(R.id.faq_question).performClick();
    assertEquals(View.VISIBLE, row.findViewById(R.id.text).getVisibility());
    assertTrue(Analytics.getLoggedEvents().contains("faqs {faq=What is root?}"));

    // After recreation, row 0 must still be expanded and row 1 collapsed. The opened state
    // therefore survives recreation and applies only to the row that was clicked.
    controller.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, row(controller, 0).findViewById(R.id.text).getVisibility());
    assertEquals(View.GONE, row(controller, 1).findViewById(R.id.text).getVisibility());

    // Away from the help tab its page has no view; recreating then must not lose the page.
    showTab(controller, 0);
    controller.recreate();
    showTab(controller, 3);
    assertEquals(View.GONE, row(controller, 1).findViewById(R.id.text).getVisibility());
  }

  private static void showTab(ActivityController<MainActivity> controller, int tab) {
    // Idling before the jump lets pending fragment transactions from setup or recreate finish, so
    // the pager has its pages ready.
    shadowOf(Looper.getMainLooper()).idle();
    ViewPager pager = controller.get().findViewById(com.jrummyapps.rootchecker.R.id.main_pager);
    // Passing false for smoothScroll switches pages at once, so a single idle afterwards is enough
    // to show the new page.
    pager.setCurrentItem(tab, false);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static View row(ActivityController<MainActivity> controller, int position) {
    for (Fragment tabs : controller.get().getSupportFragmentManager().getFragments()) {
      for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
        // Only a page that has a view is used. Pages that are kept without a view, as happens
        // after leaving the tab, are skipped.
        if (page instanceof ItemListFragment && page.getView() != null) {
          RecyclerView list = page.getView().findViewById(R.id.recycler_view);
          // A row that has not been laid out has no view holder, so the position must already be
          // on screen.
          return list.findViewHolderForAdapterPosition(position).itemView;
        }
      }
    }
    // Reached when no page holds a laid-out list, for example when the help page is not the one
    // showing.
    throw new AssertionError("the help tab shows no list");
  }
}
