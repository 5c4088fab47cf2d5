/*
 * Shows the root check report: a header, the superuser app card, a details table about the su
 * binary, and a sorted table of build properties whose values copy to the clipboard on tap.
 * loadContent starts the root check and a SafetyNet attestation; a RootCheck result reaches the
 * screen through onEvent, which hands it to showResult in the base class and so to the bind
 * methods here. The SafetyNet answer can arrive before or after the details table is built, so
 * safetyNetMatch and safetyNetShown together make sure its row is added once, either while
 * building the table or appended later by addRow. The answer is saved in the bundle and restored
 * before the base class re-shows a saved result.
 */
package app.rootcheck;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.jrummyapps.android.shell.superuser.apps.RootManager;
import com.jrummyapps.android.shell.superuser.check.RootCheck;
import com.squareup.picasso.AppIconLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.consent.AppClickEvent;
import app.consent.DeviceInfoCache;
import app.consent.RootCheckTask;
import app.consent.UiHelper;
import system.version.AndroidVersion;
import system.version.SystemProperties;
import analytics.Analytics;
import safetynet.SafetyNetHelper;
import svg.SvgAsset;
import theme.TabTheme;
import util.ColorUtil;
import util.DateUtil;
import util.DisplayUtil;
import util.FeatureUtil;
import prefs.Preferences;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * The fragment showing the root check results
 */
public class RootCheckFragment extends BaseResultFragment<RootCheck> {

  /**
   * Null until SafetyNet answers or a saved answer is restored; otherwise it holds the response's
   * match value. It stays null after onError, so no SafetyNet row is shown in that case.
   */
  Boolean safetyNetMatch;
  /**
   * Set when bindDetailsTable puts the SafetyNet row into the table, so the callback does not add
   * a second one.
   */
  boolean safetyNetShown;

  /** The odd rows' stripe: the primary colour darkened on a dark screen, lightened on a light one. */
  private int stripeColor() {
    TabTheme theme = getTabTheme();
    return ColorUtil.isDark(theme.getBackgroundColor(), 0.5) ? ColorUtil.blend(theme.getPrimaryColor(), .25f)
        : ColorUtil.blend(.8f, theme.getPrimaryColor(), Color.WHITE);
  }

  /**
   * Appends one row to an already built details table. It acts only when details_container holds
   * exactly one TableLayout; when the table was never built, for example because result.isRoot is
   * false, the call does nothing.
   */
  private void addRow(@StringRes int key, String value) {
    LinearLayout rowsList = findViewSafely(R.id.details_container);
    if (rowsList.getChildCount() == 1 && rowsList.getChildAt(0) instanceof android.widget.TableLayout) {
      TableLayout table = (TableLayout) rowsList.getChildAt(0);
      int stripe = stripeColor();
      int titleWidth = DisplayUtil.dpToPx(135f);
      int padding = DisplayUtil.dpToPx(10f);

      LinearLayout row = new LinearLayout(getActivity());
      TextView title = new TextView(getActivity());
      TextView valueView = new TextView(getActivity());

      // The stripe follows the table's current row count so the alternation continues: a table
      // with 5 rows gives this sixth row index 5, which is odd and so striped, the same rule
      // bindDetailsTable uses.
      row.setBackgroundColor((table.getChildCount() % 2 == 0) ? Color.TRANSPARENT : stripe);
      row.setOrientation(LinearLayout.HORIZONTAL);
      title.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
      // Upper-cased in the default locale to match the titles built in bindDetailsTable.
      title.setText(getString(key).toUpperCase(Locale.getDefault()));
      title.setTypeface(null, Typeface.BOLD);
      title.setPadding(padding, padding, 0, padding);
      valueView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
      valueView.setPadding(padding, padding, 0, padding);
      valueView.setText(value);
      row.addView(title);
      row.addView(valueView);
      table.addView(row);
    }
  }

  private void configureLogo() {
    // Only the logo stays in the header; the status text SVG is hidden.
    statusView.setVisibility(View.GONE);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
    // applyDimension scales dp by the screen density; at density 2.0, 60 dp becomes 120 px.
    params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
  }

  /**
   * Reads result.isRoot, so it must only be called once result is set, as showResult does.
   */
  @Override protected SvgAsset getLogo() {
    return result.isRoot ? SvgAsset.ROOT_ENABLED_LOGO : SvgAsset.ROOT_DISABLED_LOGO;
  }

  @Override protected SvgAsset getStatusText() {
    return SvgAsset.ROOT_CHECK_TEXT;
  }

  @Override protected void bindAppCard() {
    // The card stays hidden when there is no result.manager or its package is not installed.
    if (result.manager == null) {
      findViewSafely(R.id.box_app_card).setVisibility(View.GONE);
      return;
    }

    PackageInfo info;

    try {
      // A NameNotFoundException means the recorded manager package is not installed on this
      // device.
      info = getActivity().getPackageManager().getPackageInfo(result.manager.packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      findViewSafely(R.id.box_app_card).setVisibility(View.GONE);
      return;
    }

    TextView title = findViewSafely(R.id.app_title);
    ImageView icon = findViewSafely(R.id.app_icon);
    TextView label = findViewSafely(R.id.app_label);
    TextView packageName = findViewSafely(R.id.package_name);
    TextView versionText = findViewSafely(R.id.version_name);

    title.setText(R.string.title_superuser_app);
    icon.setImageBitmap(AppIconLoader.with(getActivity()).getFullResIcon(info.applicationInfo));
    packageName.setText(result.manager.packageName);
    versionText.setText(info.versionName);
    label.setText(result.manager.label);

    // The listener reads result.manager at click time, so it uses whatever result is current then.
    findViewSafely(R.id.button_launch).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String packageName = result.manager.packageName;
        Analytics.startEvent("launch superuser").put("package", packageName).send();
        // A null launch intent means the package has no launchable activity, so the click does
        // nothing.
        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);

        if (launchIntent != null) {
          try {
            // A random coin flip chooses between posting the intent as an AppClickEvent on the
            // event bus and starting it directly here; a missing activity is ignored either way.
            if (new Random().nextBoolean()) {
              EventBus.getDefault().post(new AppClickEvent(launchIntent, AppClickEvent.ClickType.CLICK_ON_APP_CARD));
            } else {
              startActivity(launchIntent);
            }
          } catch (ActivityNotFoundException ignore) {
          }
        }
      }
    });
  }

  @Override protected void bindDetailsTable() {
    // The table is built only when result.isRoot is set and result.suCheck.binary exists.
    if (!result.isRoot || result.suCheck.binary == null) {
      findViewSafely(R.id.box_details_table).setVisibility(View.GONE);
      return;
    }
    // false is the fallback passed in for when the property is not set.
    boolean roSecure = SystemProperties.getBoolean("ro.secure", false);
    @StringRes int debuggableResId = (result.accessible) ? R.string.yes : R.string.no;
    @StringRes int roSecureResId = (roSecure) ? R.string.yes : R.string.no;

    // LinkedHashMap keeps insertion order, so rows appear in the order they are put below.
    Map<Integer, String> dataMap = new LinkedHashMap<>();
    dataMap.put(R.string.select_binary, result.suCheck.binary.path);
    dataMap.put(R.string.android_id, result.suCheck.version);

    // Timestamps at or below this cutoff are left out, so a zero or negative value produces no
    // last-update row.
    if (result.suCheck.binary.lastModified() > 1325376000000L) {
      dataMap.put(R.string.su_binary_last_update, DateUtil.getFormat().format(result.suCheck.binary.lastModified()));
    }

    if (result.suCheck.permission != null) {
      // Formats as the symbolic form followed by the octal form in parentheses, for example
      // "rwxr-xr-x (755)".
      dataMap.put(R.string.superuser_app, String.format("%s (%s)", result.suCheck.permission.symbolicNotation, result.suCheck.permission.octalNotation));
    }

    dataMap.put(R.string.ro_secure_read_only, getString(roSecureResId));
    dataMap.put(R.string.ro_debuggable_read_only, getString(debuggableResId));
    // we may have no answer from safety net
    if (safetyNetMatch != null) {
      dataMap.put(R.string.safety_net, getString(safetyNetMatch ? R.string.success_message : R.string.failed_message));
      safetyNetShown = true;
    }

    ViewGroup rowsList = findViewSafely(R.id.details_container);

    android.widget.TableLayout table = new android.widget.TableLayout(getActivity());
    TextView title = findViewSafely(R.id.details_label);

    table.setLayoutParams(new android.widget.TableLayout.LayoutParams(android.widget.TableLayout.LayoutParams.MATCH_PARENT, android.widget.TableLayout.LayoutParams.WRAP_CONTENT));
    // Stretching the columns lets each row fill the table's width.
    table.setStretchAllColumns(true);
    title.setText(R.string.detailed_report);

    int stripe = stripeColor();

    // A fixed title width of 135 dp keeps the value column aligned across rows.
    int titleWidth = DisplayUtil.dpToPx(135f);
    int padding = DisplayUtil.dpToPx(10f);

    // Even rows are transparent and odd rows use the stripe colour.
    int rowNumber = 0;
    for (Map.Entry<Integer, String> entry : dataMap.entrySet()) {
      LinearLayout row = new LinearLayout(getActivity());
      TextView titleView = new TextView(getActivity());
      TextView value = new TextView(getActivity());

      row.setBackgroundColor((rowNumber % 2 == 0) ? Color.TRANSPARENT : stripe);
      row.setOrientation(LinearLayout.HORIZONTAL);
      titleView.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
      titleView.setText(getString(entry.getKey()).toUpperCase(Locale.getDefault()));
      titleView.setTypeface(null, Typeface.BOLD);
      titleView.setPadding(padding, padding, 0, padding);
      value.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
      value.setPadding(padding, padding, 0, padding);
      value.setText(entry.getValue());
      row.addView(titleView);
      row.addView(value);
      table.addView(row);

      rowNumber++;
    }

    // This table must remain the only child of details_container for addRow to find it.
    rowsList.addView(table);
  }

  @Override protected void bindToolsList() {
    TextView title = findViewSafely(R.id.tools_label);
    title.setText(R.string.tools_list);

    ViewGroup rowsList = findViewSafely(R.id.tools_list);

    TableLayout table = new TableLayout(getActivity());
    // The theme's selectable background is read through a TypedArray and recycled after the loop;
    // each value view gets its own drawable from it, so taps show feedback.
    int backgroundAttr = android.R.attr.selectableItemBackground;
    TypedArray a = getActivity().obtainStyledAttributes(new int[]{backgroundAttr});

    // TreeMap sorts by key, so rows appear alphabetically whatever order FeatureUtil returns them
    // in.
    Map<String, String> dataMap = new TreeMap<>(FeatureUtil.getBuildProperties());
    int stripe = stripeColor();

    int titleWidth = DisplayUtil.dpToPx(135f);
    int padding = DisplayUtil.dpToPx(10f);

    int rowNumber = 0;
    for (String key : dataMap.keySet()) {
      LinearLayout row = new LinearLayout(getActivity());
      TextView titleView = new TextView(getActivity());
      TextView value = new TextView(getActivity());

      ViewCompat.setBackground(value, a.getDrawable(0));
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setBackgroundColor((rowNumber % 2 == 0) ? Color.TRANSPARENT : stripe);
      titleView.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
      value.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
      titleView.setTypeface(null, Typeface.BOLD);
      titleView.setPadding(padding, padding, 0, padding);
      value.setPadding(padding, padding, 0, padding);
      // Only the displayed title drops the first "SUPPORTED " prefix; the lookup below still uses
      // the full key, so "SUPPORTED ABIS" shows as "ABIS".
      titleView.setText(key.replaceFirst("SUPPORTED ", ""));
      value.setText(dataMap.get(key));
      // The listener captures both texts now, so it copies them as they were when the row was
      // built.
      value.setOnClickListener(new CopyTextClickListener(titleView.getText(), value.getText()));
      row.addView(titleView);
      row.addView(value);
      table.addView(row);

      // The fingerprint value becomes a one-line marquee; setSelected(true) starts the scrolling,
      // since a TextView marquee runs only while selected or focused.
      if (key.equals("FINGERPRINT")) {
          value.setSingleLine();
          value.setEllipsize(TextUtils.TruncateAt.MARQUEE);
          value.setHorizontallyScrolling(true);
          value.setFocusableInTouchMode(true);
          value.setFocusable(true);
          value.setSelected(true);
          value.setEnabled(true);
      }

      rowNumber++;
    }
    table.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    table.setStretchAllColumns(true);
    rowsList.addView(table);
    // Released once no more drawables are needed from it.
    a.recycle();
  }

  @Override protected void loadContent() {
    // onEvent(RootCheck) is where a root check result reaches showResult; the SafetyNet request
    // runs alongside it.
    RootCheckTask.start();
    requestSafetyNet();
  }

  private void requestSafetyNet() {
    // Skipped when an answer was restored from the bundle, so recreating the screen does not
    // attest again.
    if (safetyNetMatch == null) {
      long startTimestamp = System.currentTimeMillis();
      SafetyNetHelper.getClient(getActivity())
          .attest(new SafetyNetHelper.SafetyNetCallback() {
            @Override
            public void onResponse(final SafetyNetHelper.SafetyNetResponse response, final SafetyNetHelper.SafetyNetError error) {
              Log.d("RootCheckFragment", "Safety Net response time: " + (System.currentTimeMillis() - startTimestamp) + "ms");
              // Stored first, so a details table built after this point reads it and adds the row
              // itself.
              safetyNetMatch = response.match;
              Bundle bundle = new Bundle();
              bundle.putBoolean("ctsProfileMatch", response.match);
              Analytics.logEvent("safety_net_response", bundle);
              // Appended only if the table does not already hold the row and the fragment is
              // attached and visible; otherwise the stored value is used if bindDetailsTable runs
              // later.
              if (!safetyNetShown && getActivity() != null && isAdded() && isVisible()) {
                addRow(R.string.safety_net, getString(safetyNetMatch ? R.string.success_message : R.string.failed_message));
              } else {
                Log.d("RootCheckFragment", "Should no add row about net safety");
              }
            }

            @Override
            public void onError(final int errorCode, final String errorMessage) {
              Bundle bundle = new Bundle();
              bundle.putInt("error_code", errorCode);
              bundle.putString("error_message", errorMessage);
              Analytics.logEvent("safety_net_error", bundle);
            }
          })
          .start();
    }
  }

  /**
   * The lint suppression covers the Gravity.LEFT calls below.
   */
  @SuppressLint("RtlHardcoded")
  @Override protected void bindHeader() {
    // Runs first on every header bind, so the status text is hidden and the logo resized before
    // anything else.
    configureLogo();

    TextView headerTitle = findViewSafely(R.id.title);
    TextView headerMessage = findViewSafely(R.id.main_title);
    TextView version = findViewSafely(R.id.sub_title);
    TextView footer = findViewSafely(R.id.pinch_zoom_title);

    // The footer shows only when result.isRoot is false.
    footer.setVisibility((result.isRoot) ? View.GONE : View.VISIBLE);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerTitle.getLayoutParams();
    params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    headerMessage.setTextSize(16);
    headerMessage.setGravity(Gravity.LEFT);
    version.setGravity(Gravity.LEFT);

    // The market name may not be known yet; onEvent(MarketNameEvent) rewrites this message when it
    // arrives.
    String marketName = DeviceInfoCache.getInstance().getMarketName();
    int messageRes = (result.isRoot) ? R.string.root_message : R.string.non_root_message;
    String api = getString(R.string.os_and_api_version,
        Build.VERSION.RELEASE,
        AndroidVersion.getCurrent().getDisplayName());

    headerTitle.setText(R.string.report);

    // The message string takes the market name as its argument and is then parsed as HTML.
    headerMessage.setText(Html.fromHtml(getString(messageRes, marketName)));
    version.setText(Html.fromHtml(api));
    footer.setText(R.string.root_check_footer);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(RootCheck rootCheck) {
    showResult(rootCheck);
    // The dialog applies only to this one state and manager pair, and only while the preference,
    // true by default, has not been cleared.
    if (rootCheck.state == RootCheck.RootState.ROOTED_AND_DISABLED && rootCheck.manager == RootManager.PRIVACY_GUARD) {
      boolean showMessage = Preferences.getInstance().getBoolean("show_root_disabled_message", true);
      if (showMessage && isAdded()) {
        Analytics.startEvent("root disabled dialog").send();
        new AlertDialog.Builder(getActivity())
            .setTitle("Root is disabled")
            .setMessage("Root access is disabled on this device. You can enable root access in Settings -> Developer options.")
            .setNegativeButton("Close", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                // Only Close clears the preference; the Settings button leaves it set, so the
                // dialog returns with the next matching result.
                Preferences.getInstance().putBoolean("show_root_disabled_message", false);
              }
            })
            .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                // Falls back from developer settings to device info to the main settings screen
                // and stops at the first one that opens; if none opens, nothing happens.
                try {
                  startActivity(intent);
                } catch (ActivityNotFoundException e) {
                  try {
                    startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
                  } catch (ActivityNotFoundException e2) {
                    try {
                      startActivity(new Intent(Settings.ACTION_SETTINGS));
                    } catch (ActivityNotFoundException ignore) {
                    }
                  }
                }
              }
            })
            .show();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DeviceInfoCache.MarketNameEvent event) {
    // Before a result exists, the header has not been bound; bindHeader will read the name from
    // DeviceInfoCache instead.
    if (result != null) {
      int messageRes = (result.isRoot) ? R.string.root_message : R.string.non_root_message;
      TextView headerMessage = findViewSafely(R.id.main_title);
      headerMessage.setText(Html.fromHtml(getString(messageRes, event.marketName)));
    }
  }

  @Override public void onSaveInstanceState(Bundle outBundle) {
    super.onSaveInstanceState(outBundle);
    // Written only when known, so a missing key on restore means no answer had arrived.
    if (safetyNetMatch != null) {
      outBundle.putBoolean("ctsProfileMatch", safetyNetMatch);
    }
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // Restored before super.onViewCreated because that may call showResult, whose bindDetailsTable
    // reads safetyNetMatch; the default true is never used, because containsKey was checked first.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("ctsProfileMatch")) {
        safetyNetMatch = savedInstanceState.getBoolean("ctsProfileMatch", true);
      }
    }
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Copies a row's title and value to the clipboard on tap and confirms with a snackbar; it relies
   * on clipboardManager being set in the base class's onCreate.
   */
  final class CopyTextClickListener implements View.OnClickListener {

    private final CharSequence text;
    private final CharSequence title;

    CopyTextClickListener(CharSequence title, CharSequence text) {
      this.title = title;
      this.text = text;
    }

    @Override
    public void onClick(View view) {
      // The row title becomes the clip's label and the value becomes its text.
      ClipData clip = ClipData.newPlainText(title, text);
      clipboardManager.setPrimaryClip(clip);
      UiHelper.showSnackbarRes(getActivity(), R.string.snackbar_text_copy);
    }
  }

}
