/*
 * Inflates the about layout and fills its version line. The about_version format string is given
 * the package's versionName from AppInfo, each time the view is created.
 */
package com.jrummyapps.android.common.preferences;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jrummyapps.android.R;
import com.jrummyapps.android.util.AppInfo;

/** The app's name and version. */
public class AboutFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_about, container, false);
    ((TextView) view.findViewById(R.id.about_version))
        .setText(getString(R.string.about_version, AppInfo.getPackageInfo().versionName));
    return view;
  }
}
