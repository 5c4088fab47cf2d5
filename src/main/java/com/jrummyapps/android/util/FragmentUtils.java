/*
 * Finds a pager page's fragment by rebuilding the tag that FragmentPagerAdapter assigns to it.
 */
package com.jrummyapps.android.util;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.viewpager.widget.ViewPager;

public final class FragmentUtils {

  private FragmentUtils() {
  }

  /** The fragment a FragmentPagerAdapter added for the position, found by the tag it gives it. */
  public static Fragment getPagerFragment(FragmentManager manager, ViewPager pager, int position) {
    // Example: a pager with id 42 at position 1 gives "android:switcher:42:1"; the result is null
    // if that page has not been added.
    return manager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
  }
}
