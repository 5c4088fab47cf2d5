/*
 * Attached to a toggle widget, this listener asks the preference's change listener before anything
 * is written, the same way the framework gates preference changes.
 */
package com.jrummyapps.android.preferences.widget;

import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.widget.CompoundButton;

/**
 * Stores a toggle's new state in its preference when the preference's change listener accepts it,
 * and turns the toggle back when the listener refuses.
 */
@SuppressWarnings("deprecation")
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

  private final TwoStatePreference preference;

  CheckedChangeListener(TwoStatePreference preference) {
    this.preference = preference;
  }

  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
    if (listener != null && !listener.onPreferenceChange(preference, isChecked)) {
      // Flipping the button back fires this method again with the previous state, and that state
      // is offered to the change listener in turn.
      buttonView.setChecked(!isChecked);
      return;
    }
    preference.setChecked(isChecked);
  }
}
