/*
 * Hosts one fragment per tab in a ViewPager, with a tab bar set as the action bar's custom view,
 * and recolors the strip, status bar and navigation bar as pages scroll. Subclasses supply the
 * fragments, titles, icons and per-tab colors, and the title array sets the tab count. Scrolling
 * drives updateColors and page selection drives selectTab, and both use the tab bar and tinter
 * that onCreate builds first.
 */
package app.tabs;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EdgeEffect;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.ThemedActivity;

import com.jrummyapps.android.template.R;
import com.jrummyapps.android.widget.tbv.TabBarView;
import com.jrummyapps.android.widget.tbv.TabView;

import ui.EdgeEffectHelper;
import ui.StatusBarTinter;

import util.ColorUtil;
import util.DisplayUtil;

import util.reflect.Reflection;

import theme.TabTheme;

public abstract class BaseTabActivity extends ThemedActivity implements ViewPager.OnPageChangeListener {

  private StatusBarTinter tinter;
  private TabBarView tabBar;
  private ViewPager viewPager;

  protected abstract Fragment createFragment(int position);
  protected abstract int getTabColor(int position);
  protected abstract int getStripColor(int position);

  /** The resource ID's of the tab titles. */
  protected abstract int[] getTitleIds();

  /** The resource ID's of the tab icons. */
  protected abstract int[] getTabIcons();

  @LayoutRes
  protected int getLayoutId() {
    return R.layout.activity_base_tab;
  }

  @Override
  public int getThemeResId() {
    return getAppTheme().getThemeResId();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    tinter = new StatusBarTinter(this);
    viewPager = findViewById(R.id.viewpager);
    TabPagerAdapter pagerAdapter = new TabPagerAdapter(getFragmentManager());
    View view = getLayoutInflater().inflate(R.layout.custom_tbv, null);
    tabBar = view.findViewById(R.id.tabBar);

    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(view);

    int viewPagerMargin = DisplayUtil.dpToPx(3f);
    viewPager.setPageMargin(viewPagerMargin);
    viewPager.setAdapter(pagerAdapter);
    // A limit equal to the tab count keeps every tab's fragment alive instead of recreating pages
    // that scroll out of range.
    viewPager.setOffscreenPageLimit(getTabCount());

    tabBar.setStripHeight(DisplayUtil.dpToPx(4f));
    tabBar.setStripColor(getStripColor(0));
    tabBar.setOnPageChangeListener(this);
    tabBar.setViewPager(viewPager);

    // selectTab runs only after the pager is attached, since it reads tabs back from the tab bar
    // and reads the pager's current item.
    selectTab(viewPager.getCurrentItem());
    fixEdgeEffects();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    updateColors(position, positionOffset);
  }

  @Override
  public void onPageSelected(int position) {
    selectTab(position);
  }

  protected void updateColors(int position, float positionOffset) {
    // While scrolling, the color blends toward the next tab; at rest, or on the last tab, a tab is
    // blended with itself. For example, with four tabs, position 1 at offset 0.5 uses tabs 1 and 2
    // halfway, while position 3 stays on tab 3.
    int next = positionOffset == 0 || position >= getTabCount() - 1 ? position : position + 1;
    int tabColor = getTabColor(position);
    int nextTabColor = getTabColor(next);
    int tabStripColor = getStripColor(position);
    int nextStripColor = getStripColor(next);

    int color = ColorUtil.blend(positionOffset, tabColor, nextTabColor);
    int stripColor = ColorUtil.blend(positionOffset, tabStripColor, nextStripColor);
    int statusBarColor = ColorUtil.darken(color, 0.85f);

    tabBar.setStripColor(stripColor);
    tinter.setPrimaryColor(color);
    tinter.setStatusBarColor(statusBarColor);
    TabTheme theme = getAppTheme();
    // On the first page, a theme primary color that is not dark at the 0.75 threshold gives a
    // black navigation bar; elsewhere the navigation bar follows the blended color.
    if (theme.isNavigationBarColored()) {
      if (position == 0 && !TabTheme.isColorDark(theme.getPrimaryColor(), 0.75)) {
        tinter.setNavigationBarColor(Color.BLACK);
      } else {
        tinter.setNavigationBarColor(color);
      }
    }
  }

  protected void selectTab(int position) {
    // Lightness is judged from the pager's current item, not from position. Over light colors
    // every tab turns a fixed gray, otherwise its own color, at alpha 204 (about 80 percent). The
    // selected tab then gets its strip color at full alpha.
    boolean isLightTabs = !ColorUtil.isDark(getTabColor(viewPager.getCurrentItem()), 0.75);
    TabView[] tabs = getTabs();
    for (TabView tab : tabs) {
      if (isLightTabs) {
        tab.setColor(0xFF616161);
      } else {
        tab.resetColor();
      }
      tab.setAlpha(204);
    }
    tabs[position].setColor(getStripColor(position));
    tabs[position].setAlpha(255);
  }

  /** Tints the pager's overscroll glow through its private edge effect fields. */
  protected void fixEdgeEffects() {
    // The left glow is tinted with the first tab's color on API 23 and up, or when the theme
    // primary differs from that color. The right glow is tinted only when the primary differs from
    // the last tab's color. Reflection failures leave the default glow.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        || getAppTheme().getPrimaryColor() != getTabColor(0)) {
      try {
        EdgeEffect edgeEffect = Reflection.getField(viewPager, "mLeftEdge");
        EdgeEffectHelper.setColor(edgeEffect, getTabColor(0));
      } catch (Exception ignore) {
      }
    }
    if (getAppTheme().getPrimaryColor() != getTabColor(getTabCount() - 1)) {
      try {
        EdgeEffect edgeEffect = Reflection.getField(viewPager, "mRightEdge");
        EdgeEffectHelper.setColor(edgeEffect, getTabColor(getTabCount() - 1));
      } catch (Exception ignore) {
      }
    }
  }

  public ViewPager getViewPager() {
    return viewPager;
  }

  public int getTabCount() {
    return getTitleIds().length;
  }

  public int getTitleRes(int position) {
    return getTitleIds()[position];
  }

  public int getTabIcon(int position) {
    return getTabIcons()[position];
  }

  public TabView[] getTabs() {
    TabView[] tabs = new TabView[getTabCount()];
    for (int i = 0; i < getTabCount(); i++) {
      tabs[i] = tabBar.getTab(i);
    }
    return tabs;
  }

  protected class TabPagerAdapter extends FragmentPagerAdapter implements TabBarView.IconProvider {

    protected TabPagerAdapter(FragmentManager manager) {
      super(manager);
    }

    @Override
    public Fragment getItem(int position) {
      return createFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return getString(getTitleRes(position));
    }

    @Override
    public int getCount() {
      return getTabCount();
    }

    @Override
    public int getIconResId(int position) {
      return getTabIcon(position);
    }
  }
}
