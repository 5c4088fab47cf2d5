/*
 * Builds the preference screen from R.xml.settings. PreferenceFragment saves each change to the
 * default shared preferences.
 */
package com.jrummyapps.android.common.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.jrummyapps.android.R;

/** The preferences the app reads, in its default shared preferences. */
@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragment {

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.settings);
  }
}
