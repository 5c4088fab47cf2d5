/*
 * Places one featured RootAppInfo, carrying a link intent and a package name, in a RootAppAdapter
 * on a plain FragmentActivity, then taps it. The started activity must carry the link's data. The
 * intent saved in the next scheduled alarm's PendingIntent is then passed straight to
 * InstalledEventReceiver. Because the package is never installed, the receiver must log the
 * not-installed analytics event with the app's name and package.
 */
package app.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jrummyapps.rootchecker.InstalledEventReceiver;
import com.jrummyapps.rootchecker.models.RootAppInfo;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import analytics.Analytics;
import utils.IntentUtils;

/** a tap on a featured app opens its link and sets the alarm that checks for its install. */
@RunWith(RobolectricTestRunner.class)
public class FeaturedAppClickTest {

  @Test public void featuredAppOpensItsLinkAndTheAlarmReportsTheInstall() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    RootAppAdapter adapter = new RootAppAdapter(activity);
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    list.setAdapter(adapter);
    activity.setContentView(list);
    Intent link = IntentUtils.forUrl("https://example.org/tool");
    adapter.setItems(Collections.<Object>singletonList(
        new RootAppInfo("Tool", "A tool", "Example", link, null, "org.example.tool", false)));
    // Idling binds the adapter's item to a view before the row is looked up.
    shadowOf(getMainLooper()).idle();

    list.findViewHolderForAdapterPosition(0).itemView.performClick();

    assertEquals(link.getData(), shadowOf(activity).getNextStartedActivity().getData());
    // Takes the alarm the tap scheduled and unwraps its PendingIntent to get the intent it would
    // deliver. This lets the test run the receiver without waiting for the alarm time.
    Intent alarm = shadowOf(shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm()
        .operation).getSavedIntent();
    new InstalledEventReceiver().onReceive(activity, alarm);
    // The package manager never had this package installed, so the receiver must report it as
    // missing, with both its name and its package.
    assertTrue(Analytics.getLoggedEvents().contains("featured app not installed {name=Tool, pname=org.example.tool}"));
  }
}
