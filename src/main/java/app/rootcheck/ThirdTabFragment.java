/*
 * Shows the BusyBox check result in the layout of BaseResultFragment. loadContent starts
 * CheckTask, which creates and records a BusyboxCheck on a pool thread and posts it on the
 * EventBus from the main thread. onEvent receives it and passes it to showResult. It shows the
 * install prompt only when BusyBox is missing, the fragment is attached and the
 * "prompt_install_busybox" preference (default true) is on. The bind methods read the result field
 * to fill the header, installer card, details table and applet list, and hide each box that has
 * nothing to show.
 */
package app.rootcheck;

import android.content.ActivityNotFoundException;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jrummyapps.android.shell.superuser.check.BusyboxCheck;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dialog.BusyBoxPromptDialog;
import lorderia.BusyboxCheckHistory;
import prefs.Preferences;
import svg.SvgAsset;
import util.DateUtil;

/**
 * The BusyBox tab: the BusyBox check of this device, its installer app, details and applets. When
 * BusyBox is missing and the "prompt_install_busybox" preference is on, it offers an installer.
 */
public class ThirdTabFragment extends BaseResultFragment<BusyboxCheck> {

  @Override protected SvgAsset getLogo() {
    // The logo follows only whether BusyBox exists; the status text is the same in both cases.
    return result.exists ? SvgAsset.ROOT_ENABLED_LOGO : SvgAsset.ROOT_DISABLED_LOGO;
  }

  @Override protected SvgAsset getStatusText() {
    return SvgAsset.ROOT_CHECK_TEXT;
  }

  @Override protected void bindHeader() {
    ((TextView) findViewSafely(R.id.title)).setText(R.string.busybox_title);
    ((TextView) findViewSafely(R.id.main_title)).setText(result.exists
        ? getString(R.string.busybox_installed_s, result.version) : getString(R.string.busybox_missing));
    ((TextView) findViewSafely(R.id.sub_title)).setText(result.exists ? result.busybox.path : "");
    findViewSafely(R.id.pinch_zoom_title).setVisibility(View.GONE);
  }

  @Override protected void bindAppCard() {
    final PackageInfo info = result.packageInfo;
    // All three are needed to fill and launch the card. If any is missing, the whole card is
    // hidden rather than shown half filled.
    if (info == null || info.applicationInfo == null || result.launchIntent == null) {
      findViewSafely(R.id.box_app_card).setVisibility(View.GONE);
      return;
    }
    PackageManager pm = getActivity().getPackageManager();
    ((TextView) findViewSafely(R.id.app_title)).setText(R.string.busybox_installer);
    ((android.widget.ImageView) findViewSafely(R.id.app_icon)).setImageDrawable(info.applicationInfo.loadIcon(pm));
    ((TextView) findViewSafely(R.id.app_label)).setText(info.applicationInfo.loadLabel(pm));
    ((TextView) findViewSafely(R.id.package_name)).setText(info.packageName);
    ((TextView) findViewSafely(R.id.version_name)).setText(info.versionName);
    findViewSafely(R.id.button_launch).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // If no activity handles the intent, the tap does nothing instead of crashing.
        try {
          startActivity(result.launchIntent);
        } catch (ActivityNotFoundException ignored) {
        }
      }
    });
  }

  @Override protected void bindDetailsTable() {
    if (!result.exists) {
      findViewSafely(R.id.box_details_table).setVisibility(View.GONE);
      return;
    }
    ((TextView) findViewSafely(R.id.details_label)).setText(R.string.detailed_report);
    LinearLayout rows = findViewSafely(R.id.details_container);
    // Cleared first, so binding again replaces the rows instead of stacking a second set.
    rows.removeAllViews();
    addRow(rows, R.string.busybox_path, result.busybox.path);
    addRow(rows, R.string.busybox_version, result.version);
    // Shows the BusyBox file's last-modified time in DateUtil's format, under the su binary update
    // title string.
    addRow(rows, R.string.su_binary_last_update, DateUtil.getFormat().format(result.busybox.lastModified()));
    // A null applet array counts as 0 here, while bindToolsList hides its box in that case.
    addRow(rows, R.string.busybox_applets, String.valueOf(result.applets == null ? 0 : result.applets.length));
  }

  @Override protected void bindToolsList() {
    if (result.applets == null || result.applets.length == 0) {
      findViewSafely(R.id.box_tools_list).setVisibility(View.GONE);
      return;
    }
    ((TextView) findViewSafely(R.id.tools_label)).setText(R.string.busybox_applets);
    LinearLayout list = findViewSafely(R.id.tools_list);
    // Cleared first, so a rebind replaces the list instead of adding to it.
    list.removeAllViews();
    TextView applets = new TextView(getActivity());
    // All applets go into one TextView as a comma-separated line, e.g. ["ash", "cat", "ls"]
    // becomes "ash, cat, ls".
    applets.setText(TextUtils.join(", ", result.applets));
    list.addView(applets);
  }

  private void addRow(LinearLayout rows, int title, String value) {
    LinearLayout row = new LinearLayout(getActivity());
    TextView titleView = new TextView(getActivity());
    TextView valueView = new TextView(getActivity());
    // Both widths are 0 and set by weight, so weights 1 and 2 give the title one third of the row
    // and the value two thirds.
    titleView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    valueView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
    titleView.setText(title);
    valueView.setText(value);
    row.addView(titleView);
    row.addView(valueView);
    rows.addView(row);
  }

  @Override protected void loadContent() {
    new CheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Shows a new check; offers an installer when BusyBox is missing and the preference allows it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(BusyboxCheck check) {
    showResult(check);
    // isAdded is checked because the event can arrive after the fragment is detached, when
    // getActivity() returns null.
    if (!check.exists && isAdded() && Preferences.getInstance().getBoolean("prompt_install_busybox", true)) {
      new BusyBoxPromptDialog().show(getActivity().getFragmentManager(), "busybox_prompt");
    }
  }

  /**
   * Checks BusyBox off the main thread, logs the check through BusyboxCheckHistory and posts it.
   */
  static final class CheckTask extends AsyncTask<Void, Void, BusyboxCheck> {

    @Override protected BusyboxCheck doInBackground(Void... params) {
      // Both the check and its logging run off the main thread. The result reaches subscribers
      // only through onPostExecute.
      BusyboxCheck check = BusyboxCheck.create();
      BusyboxCheckHistory.logBusyboxCheck(check);
      return check;
    }

    @Override protected void onPostExecute(BusyboxCheck check) {
      // Posted from onPostExecute, so on the main thread. It goes to every registered BusyboxCheck
      // subscriber, not only the fragment that started the task.
      EventBus.getDefault().post(check);
    }
  }
}
