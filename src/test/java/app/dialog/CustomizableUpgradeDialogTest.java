/*
 * Opens the upgrade dialog over the main activity and checks that its title, body and button show
 * the upgrade strings. It also checks that a click starts a view intent for the target link and
 * dismisses the dialog.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jrummyapps.lorderia.R;
import com.jrummyapps.rootchecker.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import upgrade.UpgradeStrings;

@RunWith(RobolectricTestRunner.class)
public class CustomizableUpgradeDialogTest {

  @Test
  public void showsUpgradeTextsAndButtonOpensTargetLink() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Start-up intents are cleared so that the click's intent is the next one.
    shadowOf(activity).clearNextStartedActivities();

    CustomizableUpgradeDialog.showUpgradeDialog(activity);
    // Runs the pending fragment transaction so that the dialog can be found by its tag.
    activity.getFragmentManager().executePendingTransactions();
    CustomizableUpgradeDialog fragment = (CustomizableUpgradeDialog)
        activity.getFragmentManager().findFragmentByTag("DialogCustomizableUpgrade");
    Dialog dialog = fragment.getDialog();

    assertEquals(UpgradeStrings.getTitle(), ((TextView) dialog.findViewById(R.id.upgrade_title)).getText().toString());
    assertEquals(UpgradeStrings.getBody(), ((TextView) dialog.findViewById(R.id.upgrade_body)).getText().toString());
    TextView button = dialog.findViewById(R.id.upgrade_link);
    assertEquals(UpgradeStrings.getButtonLabel(), button.getText().toString());

    button.performClick();
    // Idling runs the main-thread work the click queued.
    shadowOf(Looper.getMainLooper()).idle();
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals(UpgradeStrings.getTargetUrl(), opened.getDataString());
    // The fragment is gone after the click, so the dialog was dismissed.
    assertNull(activity.getFragmentManager().findFragmentByTag("DialogCustomizableUpgrade"));
  }
}
