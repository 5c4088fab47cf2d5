/*
 * Robolectric tests for RootCheckFragment on the first main-screen page. showAndAwaitResult stores
 * a set-up MainActivity controller in the shared field, finds the fragment through rootTab and
 * polls until its result is set. rootTab scans the child fragments of every support fragment, so
 * it also finds the new instance after a recreation. The first test checks the shown result, the
 * header, SafetyNet error handling, tap-to-copy, and that a recreated fragment keeps the same
 * state. The second test feeds a parcel-built RootCheck to onEvent to drive the privacy guard
 * dialog and its preference.
 */
package app.rootcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jrummyapps.android.shell.superuser.apps.RootManager;
import com.jrummyapps.android.shell.superuser.check.RootCheck;
import com.jrummyapps.rootchecker.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import analytics.Analytics;
import app.consent.DeviceInfoCache;
import prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class RootCheckFragmentTest {

  /**
   * Set by showAndAwaitResult and read by rootTab, so it must be assigned before any helper runs.
   */
  private ActivityController<MainActivity> controller;

  /** The first tab of the main screen. */
  private RootCheckFragment rootTab() {
    for (Fragment tabs : controller.get().getSupportFragmentManager().getFragments()) {
      for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
        if (fragment instanceof RootCheckFragment) {
          return (RootCheckFragment) fragment;
        }
      }
    }
    // Returns null when no RootCheckFragment is attached to any tab fragment.
    return null;
  }

  /** Starts the main screen and waits for the check that its first tab starts. */
  private RootCheckFragment showAndAwaitResult() throws InterruptedException {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    RootCheckFragment fragment = rootTab();
    // Polls up to 3000 times at 10 ms each, about 30 seconds, idling the main looper each round.
    // The assertNotNull below then turns a timeout into a test failure.
    for (int i = 0; i < 3000 && fragment.result == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotNull(fragment.result);
    return fragment;
  }

  /**
   * The generic return type lets callers assign the view to any View subclass without a cast. A
   * wrong type then fails with a ClassCastException at the call site.
   */
  private static <T extends View> T find(RootCheckFragment fragment, int id) {
    return fragment.getView().findViewById(id);
  }

  @Test public void showsTheCheckOfThisMachineAndKeepsItWhenRecreated() throws Exception {
    RootCheckFragment fragment = showAndAwaitResult();
    RootCheck result = fragment.result;

    assertEquals(View.VISIBLE, find(fragment, R.id.scroll_view).getVisibility());
    // the intro: cards slide in one by one, then the logo plays
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals(View.VISIBLE, find(fragment, R.id.box_tools_list).getVisibility());
    String header = ((TextView) find(fragment, R.id.main_title)).getText().toString();
    // The header must start with the root or non-root message, formatted with the device's market
    // name. The regex strips the markup tags from that string so it can be compared with the
    // rendered text.
    assertTrue(header, header.startsWith(fragment.getString(result.isRoot ? R.string.root_message : R.string.non_root_message,
        DeviceInfoCache.getInstance().getMarketName()).replaceAll("<[^>]+>", "")));
    // no Play services here: the error is logged and no SafetyNet row is added
    assertNull(fragment.safetyNetMatch);
    assertTrue(Analytics.getLoggedEvents().toString().contains("safety_net_error"));

    // a tap on a tools value copies it
    ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) find(fragment, R.id.tools_list)).getChildAt(0)).getChildAt(0);
    // The value view is child 1 of the first row, and the row sits inside the first child of
    // tools_list. The copied clip must hold exactly that view's text.
    row.getChildAt(1).performClick();
    ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(((TextView) row.getChildAt(1)).getText(), clipboard.getPrimaryClip().getItemAt(0).getText());
    // The copy confirmation is read from the snackbar's text view, found in the activity by its
    // id.
    TextView snackbar = controller.get().findViewById(R.id.snackbar_text);
    assertEquals(fragment.getString(R.string.snackbar_text_copy), snackbar.getText().toString());

    // After recreation and a single idle, the new fragment must already hold a result in the same
    // state. It must also show the scroll view with the progress bar gone.
    controller.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    RootCheckFragment recreated = rootTab();
    assertEquals(result.state, recreated.result.state);
    assertEquals(View.VISIBLE, find(recreated, R.id.scroll_view).getVisibility());
    assertEquals(View.GONE, find(recreated, R.id.progress_bar).getVisibility());
  }

  @Test public void privacyGuardDialogShowsUntilClosed() throws Exception {
    RootCheckFragment fragment = showAndAwaitResult();
    // A result that is rooted but disabled, with the privacy guard as manager, is the case that
    // brings up this dialog.
    RootCheck disabled = rootCheck(RootCheck.RootState.ROOTED_AND_DISABLED, RootManager.PRIVACY_GUARD);

    fragment.onEvent(disabled);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // The negative button must store false under show_root_disabled_message, whose default here is
    // true.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(Preferences.getInstance().getBoolean("show_root_disabled_message", true));

    // With the preference now false, the same event must not show a new dialog, so the latest
    // dialog is still the closed one.
    fragment.onEvent(disabled);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  /** A result in RootCheck's parcel form: state, manager, no su check, not root. */
  private static RootCheck rootCheck(int state, RootManager manager) {
    // The writes must follow the order that RootCheck.CREATOR reads them in: the state int, the
    // manager ordinal, a null parcelable, a byte, a string, another byte and two longs.
    Parcel parcel = Parcel.obtain();
    parcel.writeInt(state);
    parcel.writeInt(manager.ordinal());
    parcel.writeParcelable(null, 0);
    parcel.writeByte((byte) 0);
    parcel.writeString("uid=2000");
    parcel.writeByte((byte) 0);
    parcel.writeLong(0);
    parcel.writeLong(0);
    parcel.setDataPosition(0);
    RootCheck check = RootCheck.CREATOR.createFromParcel(parcel);
    // The parcel goes back to the pool once CREATOR has read from it.
    parcel.recycle();
    return check;
  }
}
