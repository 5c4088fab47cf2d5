/*
 * Builds one equally weighted tab per adapter page and draws a strip under the tab at the pager's
 * current position, sliding it toward the next tab by the scroll offset. The pager listener added
 * in setViewPager writes position and positionOffset after the initial values that setViewPager
 * sets, and onDraw reads them. setViewPager needs the pager to hold its adapter already. The strip
 * height starts at 0, so nothing shows until setStripHeight is called.
 */
package com.jrummyapps.android.widget.tbv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of {@link TabView}s, one per page of a ViewPager, with a strip under the selected tab that
 * follows the pager while it scrolls. A tap on a tab selects its page.
 */
public class TabBarView extends LinearLayout {

  /** Implemented by a pager adapter whose tabs show an icon instead of the title. */
  public interface IconProvider {
    int getIconResId(int position);
  }

  private final Paint stripPaint = new Paint();
  private int stripHeight;
  private int position;
  private float positionOffset;
  private ViewPager.OnPageChangeListener delegate;

  public TabBarView(Context context) {
    this(context, null);
  }

  public TabBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    // LinearLayout skips onDraw by default; without this the strip is never drawn.
    setWillNotDraw(false);
  }

  public void setStripHeight(int height) {
    stripHeight = height;
    invalidate();
  }

  public void setStripColor(int color) {
    stripPaint.setColor(color);
    invalidate();
  }

  /** Receives the pager's page changes after this view has followed them. */
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    delegate = listener;
  }

  public void setViewPager(final ViewPager pager) {
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int pos, float offset, int offsetPixels) {
        // Each scroll frame records the page at the left edge and the fraction scrolled toward the
        // next one, then redraws the strip.
        position = pos;
        positionOffset = offset;
        invalidate();
        if (delegate != null) delegate.onPageScrolled(pos, offset, offsetPixels);
      }

      // Selection needs no redraw here, because the scroll callbacks have already moved the strip;
      // it is only forwarded.
      @Override public void onPageSelected(int pos) {
        if (delegate != null) delegate.onPageSelected(pos);
      }

      @Override public void onPageScrollStateChanged(int state) {
        if (delegate != null) delegate.onPageScrollStateChanged(state);
      }
    });
    // Rebuilds the row from scratch, so a second call does not append tabs to the old ones.
    removeAllViews();
    PagerAdapter adapter = pager.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      TabView tab = new TabView(getContext());
      CharSequence title = adapter.getPageTitle(i);
      // Icon adapters get an icon tab with the title as its content description for accessibility;
      // other adapters get a title with icon 0.
      if (adapter instanceof IconProvider) {
        tab.setIcon(((IconProvider) adapter).getIconResId(i));
        tab.setContentDescription(title);
      } else {
        tab.setTitleWithIcon(title, 0);
      }
      // A final copy of the index for the click listener to capture.
      final int page = i;
      tab.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          pager.setCurrentItem(page);
        }
      });
      // Width 0 with weight 1 shares the row equally between the tabs.
      addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }
    // Places the strip under the pager's current page before any scroll callback arrives.
    position = pager.getCurrentItem();
    positionOffset = 0;
  }

  public TabView getTab(int position) {
    // Casts the child at that index; only the views added by setViewPager are TabViews.
    return (TabView) getChildAt(position);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    View tab = getChildAt(position);
    if (tab == null) {
      return;
    }
    float left = tab.getLeft();
    float right = tab.getRight();
    View next = getChildAt(position + 1);
    // Interpolates between the two tabs' edges: tab 0 at 0–100 and tab 1 at 100–220 with offset
    // 0.25 give left 25 and right 130.
    if (positionOffset > 0 && next != null) {
      left += positionOffset * (next.getLeft() - left);
      right += positionOffset * (next.getRight() - right);
    }
    // The strip lies along the bottom edge and is stripHeight pixels tall.
    canvas.drawRect(left, getHeight() - stripHeight, right, getHeight(), stripPaint);
  }
}
