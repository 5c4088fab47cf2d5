package app.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import theme.TabTheme;

/**
* Fragment that applies the activity's theme to its options menu.
*/
public class BaseMenuFragment extends Fragment {

  protected void setupMenu(Menu menu) {

    // Reads the theme from the host activity, so this must run only while the fragment is
    // attached.
    getTabTheme().withMenu(menu).build().show(getActivity());
  }

  public TabTheme getTabTheme() {
    return TabTheme.from(getActivity());
  }

  // Returns null while the fragment has no view.
  public <T extends View> T findViewSafely(@IdRes int id) {
    View thisView = getView();
    if (thisView == null) {
      return null;
    }
    return thisView.findViewById(id);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    setupMenu(menu);
    super.onCreateOptionsMenu(menu, inflater);
  }
}
