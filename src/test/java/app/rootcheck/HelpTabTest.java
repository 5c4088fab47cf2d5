package app.rootcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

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
    ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    controller.get().getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, new ItemListFragment()).commitNow();
    shadowOf(Looper.getMainLooper()).idle();

    View row = row(controller, 0);
    row.findViewById(R.id.faq_question).performClick();
    assertEquals(View.VISIBLE, row.findViewById(R.id.text).getVisibility());
    assertTrue(Analytics.getLoggedEvents().contains("faqs {faq=What is root?}"));

    controller.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, row(controller, 0).findViewById(R.id.text).getVisibility());
    assertEquals(View.GONE, row(controller, 1).findViewById(R.id.text).getVisibility());
  }

  @Test
  public void pageWhoseViewIsGoneSurvivesRecreation() {
    ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    FragmentManager fragments = controller.get().getSupportFragmentManager();
    ItemListFragment page = new ItemListFragment();
    fragments.beginTransaction().add(android.R.id.content, page, "help").commitNow();
    // A pager detaches the pages it does not show, which destroys their views.
    fragments.beginTransaction().detach(page).commitNow();

    controller.recreate();
    fragments = controller.get().getSupportFragmentManager();
    fragments.beginTransaction().attach(fragments.findFragmentByTag("help")).commitNow();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, row(controller, 0).findViewById(R.id.text).getVisibility());
  }

  private static View row(ActivityController<FragmentActivity> controller, int position) {
    RecyclerView list = controller.get().findViewById(R.id.recycler_view);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }
}
