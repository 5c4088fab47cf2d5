/*
 * Checks which tab events TabsPagerAdapter posts on the default EventBus as pages are selected.
 * The test object subscribes to the three event types and collects them in the order they arrive.
 * It is unregistered after each test so it does not collect events from later tests. The expected
 * sequence shows that every real change posts the event of the page being left. Nothing is posted
 * for the first selection, for selecting the same page again, or for leaving page 3.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import events.FirstTabSelectedEvent;
import events.SecondTabSelectedEvent;
import events.ThirdTabSelectedEvent;

@RunWith(RobolectricTestRunner.class)
public class TabsPagerAdapterEventsTest {

  /**
   * Subscribers with the default thread mode run on the posting thread, so each entry is in this
   * list by the time onPageSelected returns.
   */
  private final List<Object> posted = new ArrayList<>();

  @Subscribe public void on(FirstTabSelectedEvent e) { posted.add(e); }
  @Subscribe public void on(SecondTabSelectedEvent e) { posted.add(e); }
  @Subscribe public void on(ThirdTabSelectedEvent e) { posted.add(e); }

  @After
  public void unregister() {
    EventBus.getDefault().unregister(this);
  }

  @Test
  public void postsTheEventOfThePageLeftOnlyOnARealChange() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // Four strings are looked up by resource id, matching the four page indexes selected below.
    TabsPagerAdapter adapter = new TabsPagerAdapter(activity.getSupportFragmentManager(), new String[] {
        activity.getString(2131886572), activity.getString(2131886212),
        activity.getString(2131886203), activity.getString(2131886378)});
    // Registered only after the adapter is built, so only events from onPageSelected are counted.
    EventBus.getDefault().register(this);

    adapter.onPageSelected(0); // first selection: nothing left
    adapter.onPageSelected(0); // same page again
    assertEquals(0, posted.size());

    adapter.onPageSelected(2); // leaves root check
    adapter.onPageSelected(1); // leaves busybox
    adapter.onPageSelected(3); // leaves root apps
    adapter.onPageSelected(0); // leaves help: no event for it
    // Four real changes give three events: leaving pages 0, 2 and 1 posts First, Third and Second,
    // and leaving page 3 posts nothing.
    assertEquals(3, posted.size());
    assertEquals(FirstTabSelectedEvent.class, posted.get(0).getClass());
    assertEquals(ThirdTabSelectedEvent.class, posted.get(1).getClass());
    assertEquals(SecondTabSelectedEvent.class, posted.get(2).getClass());
  }
}
