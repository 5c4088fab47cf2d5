/*
 * Shows the static help layout. Nothing in the view is filled in code, so all of its content comes
 * from the layout resource.
 */
package com.jrummyapps.android.common.preferences;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jrummyapps.android.R;

/** How to read the app's results. */
public class HelpFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_help, container, false);
  }
}
