/*
 * Shows a prompt that asks whether to open a helper app and that cannot be cancelled. Either
 * button sends an analytics event, posts PromptClosedEvent on the default EventBus and dismisses
 * the dialog. The Yes path tries the app's main package, then its alternate package, then a market
 * intent. Any exception is caught and passed to Crashlytics only when performance consent is
 * given. onStart runs after the dialog exists; it tints the No button and links the layout's
 * checkbox to a preference.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jrummyapps.android.shell.superuser.apps.SuperuserApp;
import com.jrummyapps.lorderia.R;
import com.safedk.android.utils.Logger;

import app.consent.IvoryManager;

import analytics.Analytics;

import market.MarketIntents;

import org.greenrobot.eventbus.EventBus;

import prefs.Preferences;

import theme.TabTheme;

public class BusyBoxPromptDialog extends DialogFragment {

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The fragment and the builder are both made non-cancelable, so back presses and outside taps
    // do not close the dialog. Only the two buttons close it, and each one posts
    // PromptClosedEvent.
    setCancelable(false);
    return new AlertDialog.Builder(getActivity()).setCancelable(false)
        .setView(R.layout.dialog_detect)
        .setTitle(R.string.busybox_find_busybox)
        .setMessage(R.string.busybox_not_installed)
        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            Analytics.event("dismissed busybox prompt").send();
            EventBus.getDefault().post(new PromptClosedEvent());
            dialogInterface.dismiss();
          }
        })
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            Analytics.event("opened busybox prompt").send();
            try {
              PackageManager pm = getActivity().getPackageManager();
              // Lookup order: the main package's launch intent, then the alternate package's, then
              // a market page for the main package.
              Intent launchIntent = pm.getLaunchIntentForPackage(SuperuserApp.JRUMMY_APPS.packageName);
              if (launchIntent == null) {
                launchIntent = pm.getLaunchIntentForPackage(SuperuserApp.JRUMMY_APPS.altPackageName);
                if (launchIntent == null) {
                  launchIntent = MarketIntents.forPackage(SuperuserApp.JRUMMY_APPS.packageName);
                }
              }
              startActivitySafely(BusyBoxPromptDialog.this, launchIntent);
            } catch (Exception e) {
              if (IvoryManager.hasPerformanceConsent()) {
                FirebaseCrashlytics.getInstance().recordException(e);
              }
            }
            EventBus.getDefault().post(new PromptClosedEvent());
            dialogInterface.dismiss();
          }
        }).create();
  }

  // Logs the call and starts the activity only when there is an intent.
  private static void startActivitySafely(Fragment fragment, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Fragment;->startActivity(Landroid/content/Intent;)V");
    // A null intent is skipped rather than passed to startActivity.
    if (intent == null) {
      return;
    }
    fragment.startActivity(intent);
  }

  @Override public void onStart() {
    super.onStart();
    ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_NEGATIVE)
        .setTextColor(TabTheme.from(getActivity()).getAccentColor());
    CheckBox checkBox = getDialog().findViewById(R.id.checkbox);
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // DONT show if they check the box! (Hence the !isChecked)
        Preferences.getInstance().putBoolean("prompt_install_busybox", !isChecked);
      }
    });
  }


  /**
   * Carries no fields, so subscribers learn only that the prompt closed, not which button closed
   * it.
   */
  public static final class PromptClosedEvent {
  }
}
