/*
 * SwitchPreference whose bound toggle may be either a framework Switch or an AppCompat
 * SwitchCompat. onBindView finds the toggle, removes any listener, sets the checked state, then
 * applies the on/off texts and attaches the single checkedListener owned by this preference.
 * Afterwards updateSummary picks which summary text to show, or hides the summary view. A toggle
 * view that is not Checkable gets no state or listener, but its summary is still updated.
 */
package com.jrummyapps.android.preferences.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.SwitchPreference;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

@SuppressWarnings("deprecation")
public class SwitchPreferenceCompat extends SwitchPreference {

  /**
   * Created once per preference and reattached on every bind, so recycled views all report to this
   * instance.
   */
  private android.widget.CompoundButton.OnCheckedChangeListener checkedListener =
      new CheckedChangeListener(this);

  public SwitchPreferenceCompat(Context context) {
    super(context);
  }

  public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);

    View checkable = view.findViewById(android.R.id.toggle);

    if (checkable instanceof Checkable) {
      // The listener is cleared before setChecked because CompoundButton calls its listener when
      // the state changes. Otherwise a listener left over from an earlier bind would treat this
      // programmatic update as a user toggle.
      if (checkable instanceof Switch) {
        ((Switch) checkable).setOnCheckedChangeListener(null);
      } else if (checkable instanceof SwitchCompat) {
        ((SwitchCompat) checkable).setOnCheckedChangeListener(null);
      }

      ((Checkable) checkable).setChecked(isChecked());

      if (checkable instanceof Switch) {
        final Switch switchView = (Switch) checkable;
        switchView.setTextOn(getSwitchTextOn());
        switchView.setTextOff(getSwitchTextOff());
        switchView.setOnCheckedChangeListener(checkedListener);
      } else if (checkable instanceof SwitchCompat) {
        final SwitchCompat switchView = (SwitchCompat) checkable;
        switchView.setTextOn(getSwitchTextOn());
        switchView.setTextOff(getSwitchTextOff());
        switchView.setOnCheckedChangeListener(checkedListener);
      }
    }

    updateSummary(view);
  }

  /**
   * Sets the text by priority: summaryOn if checked and non-empty, summaryOff if unchecked and
   * non-empty, otherwise the plain summary if non-null, otherwise the view is hidden (GONE). For
   * example, if the switch is checked, summaryOn is empty and the summary is "Sync", "Sync" is
   * shown. A non-null but empty plain summary still leaves the view visible.
   */
  protected void updateSummary(View rootView) {
    boolean hide = true;

    TextView summary = rootView.findViewById(android.R.id.summary);
    if (summary != null) {
      if (isChecked() && !TextUtils.isEmpty(getSummaryOn())) {
        hide = false;
        summary.setText(getSummaryOn());
      } else if (!isChecked() && !TextUtils.isEmpty(getSummaryOff())) {
        hide = false;
        summary.setText(getSummaryOff());
      }

      if (hide && getSummary() != null) {
        hide = false;
        summary.setText(getSummary());
      }

      int newVisibility = hide ? View.GONE : View.VISIBLE;
      // setVisibility is only called when the value actually changes.
      if (newVisibility != summary.getVisibility()) {
        summary.setVisibility(newVisibility);
      }
    }
  }
}
