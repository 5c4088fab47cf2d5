/*
 * Robolectric tests for the third main-screen page. openTab builds MainActivity, switches the main
 * pager to index 2, finds the ThirdTabFragment among the child fragments of the activity's first
 * support fragment, and waits until the fragment's result is set. The first test compares that
 * result with the single row logged in the BusyBox history table and with whether a prompt is
 * shown. The second test rebuilds a BusyboxCheck from a parcel and posts it on the default
 * EventBus, so the prompt can be driven directly. Both tests share the activity field, which
 * prompt() uses to look up the dialog fragment by its tag.
 */
package app.rootcheck;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Parcel;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.jrummyapps.android.shell.superuser.check.BusyboxCheck;
import com.jrummyapps.rootchecker.activities.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorderia.BusyboxCheckHistory;
import lorderia.RootCheckDatabase;
import prefs.Preferences;
import storage.DatabaseTable;

/** the BusyBox tab logs its check and shows it; a missing BusyBox brings the install prompt. */
@RunWith(RobolectricTestRunner.class)
public class BusyBoxTabTest {

  /**
   * Set by openTab. prompt() reads this activity's platform fragment manager, so openTab must run
   * before prompt() is called.
   */
  private MainActivity activity;

  /** Opens the BusyBox tab and waits for its check of this machine. */
  private ThirdTabFragment openTab() throws InterruptedException {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ((ViewPager) activity.findViewById(com.jrummyapps.rootchecker.R.id.main_pager)).setCurrentItem(2);
    // Idling runs the page change and fragment creation that the pager queued, so the lookup below
    // can find the tab.
    shadowOf(getMainLooper()).idle();
    // The pager's pages are kept in the child fragment manager of the activity's first support
    // fragment, not in the activity's own fragment list.
    ThirdTabFragment tab = (ThirdTabFragment) activity.getSupportFragmentManager().getFragments().get(0)
        .getChildFragmentManager().getFragments().stream()
        .filter(f -> f instanceof ThirdTabFragment).findFirst().get();
    // Polls up to 600 times at 50 ms each, about 30 seconds in all. Each round idles the main
    // looper so work queued for the main thread can run. The loop stops as soon as result is
    // non-null.
    for (int i = 0; i < 600 && tab.result == null; i++) {
      Thread.sleep(50);
      shadowOf(getMainLooper()).idle();
    }
    return tab;
  }

  /**
   * Idles first so a pending dialog transaction commits. It then returns the fragment tagged
   * busybox_prompt, or null when none is shown.
   */
  private DialogFragment prompt() {
    shadowOf(getMainLooper()).idle();
    return (DialogFragment) activity.getFragmentManager().findFragmentByTag("busybox_prompt");
  }

  @Test public void checkIsLoggedAndShownWithThePromptWhenMissing() throws Exception {
    ThirdTabFragment tab = openTab();
    DatabaseTable<?> table = (DatabaseTable<?>) RootCheckDatabase.getInstance().getTable(BusyboxCheckHistory.DATABASE_TABLE);
    // Opening the tab once must log exactly one history row. That row's is_installed value must be
    // 1 when result.exists is true and 0 when it is false.
    try (Cursor rows = table.getReadableDatabase().query(table.getTableName(), new String[] {"is_installed"},
        null, null, null, null, null)) {
      assertEquals(1, rows.getCount());
      rows.moveToFirst();
      assertEquals(tab.result.exists, rows.getInt(0) == 1);
    }
    // The prompt appears exactly when the check found no BusyBox: exists false must give a prompt
    // fragment, and exists true must give none.
    assertEquals(!tab.result.exists, prompt() != null);
  }

  @Test public void promptCheckboxTurnsThePreferenceOff() throws Exception {
    openTab();
    if (prompt() != null) {
      prompt().dismiss(); // this machine's BusyBox is missing too
    }
    // The writes must follow the order that BusyboxCheck.CREATOR reads them in: a parcelable, a
    // string, a string array, two more parcelables and a final byte.
    Parcel parcel = Parcel.obtain();
    parcel.writeParcelable(null, 0);
    parcel.writeString(null);
    parcel.writeStringArray(null);
    parcel.writeParcelable(null, 0);
    parcel.writeParcelable(null, 0);
    parcel.writeByte((byte) 0);
    parcel.setDataPosition(0);
    BusyboxCheck missing = BusyboxCheck.CREATOR.createFromParcel(parcel);

    // Posting the check on the default bus must show the prompt. Its dialog has to exist before
    // the checkbox can be ticked.
    EventBus.getDefault().post(missing);
    AlertDialog dialog = (AlertDialog) prompt().getDialog();
    assertNotNull(dialog);
    ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
    // With the checkbox ticked, the negative button must store false under prompt_install_busybox,
    // whose default here is true, and must dismiss the prompt.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    assertFalse(Preferences.getInstance().getBoolean("prompt_install_busybox", true));
    assertNull(prompt());

    // Once the preference is false, posting the same check again must not bring the prompt back.
    EventBus.getDefault().post(missing);
    assertNull(prompt());
  }
}
