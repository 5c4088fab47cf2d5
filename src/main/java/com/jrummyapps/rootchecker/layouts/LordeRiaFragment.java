/*
 * Inflates the tab layout, gives its pager an adapter built from four localized titles and reports
 * every page selection to the adapter, including the initial page.
 */
package com.jrummyapps.rootchecker.layouts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jrummyapps.rootchecker.R;

import app.ui.TabsPagerAdapter;

/**
 * The main tabs: root check, root apps, BusyBox and help, in a pager whose page changes go to
 * {@link TabsPagerAdapter#onPageSelected(int)}.
 */
public class LordeRiaFragment extends Fragment {

  public static LordeRiaFragment newInstance() {
    return new LordeRiaFragment();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_main_tabs, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    String[] titles = {
        getString(R.string.tab_root_check),
        getString(R.string.tab_root_apps),
        getString(R.string.tab_busybox),
        getString(R.string.tab_help),
    };
    // The child fragment manager ties the page fragments to this fragment, so they are restored
    // along with it rather than with the activity.
    final TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager(), titles);
    ViewPager pager = view.findViewById(R.id.main_pager);
    pager.setAdapter(adapter);
    // Every later selection, whether by swipe or by setCurrentItem, is passed to the adapter
    // through this listener.
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        adapter.onPageSelected(position);
      }
    });
    // the pager reports no selection for its first page: the adapter learns it here
    adapter.onPageSelected(pager.getCurrentItem());
  }
}
