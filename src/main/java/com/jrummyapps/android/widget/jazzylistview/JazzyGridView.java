/*
 * Acts as its own scroll listener and, on each scroll callback during a scroll, slides in the
 * items that have just become visible at either edge. It compares the visible range from the
 * previous callback, kept in firstVisible and lastVisible, with the new one. A caller's listener
 * is held separately and receives every event after this view has handled it.
 */
package com.jrummyapps.android.widget.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A GridView that animates the items that scroll into view with a transition effect. The effect
 * numbers follow the JazzyListView library; only {@link #SLIDE_IN} (14), the one the palette pickers
 * ask for, is drawn: with {@link #STANDARD} or another number, items appear as in a plain grid.
 */
public class JazzyGridView extends GridView implements AbsListView.OnScrollListener {

  public static final int STANDARD = 0;
  public static final int SLIDE_IN = 14;

  private int transitionEffect = STANDARD;
  private OnScrollListener scrollListener;
  /**
   * True between a scroll leaving idle and returning to it, so positions reported while idle, such
   * as during layout, animate nothing.
   */
  private boolean scrolling;
  /**
   * Stays -1 until the first onScroll, so the first callback only records the range.
   */
  private int firstVisible = -1;
  private int lastVisible = -1;

  public JazzyGridView(Context context) {
    super(context);
    // Installs this view through super, so the override below, which stores the caller's listener,
    // does not replace it.
    super.setOnScrollListener(this);
  }

  public JazzyGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    super.setOnScrollListener(this);
  }

  public JazzyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    super.setOnScrollListener(this);
  }

  public void setTransitionEffect(int transitionEffect) {
    this.transitionEffect = transitionEffect;
  }

  /**
   * Keeps the caller's listener for forwarding instead of installing it, so this view stays the
   * grid's one real scroll listener.
   */
  @Override public void setOnScrollListener(OnScrollListener listener) {
    scrollListener = listener;
  }

  @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    scrolling = scrollState != SCROLL_STATE_IDLE;
    if (scrollListener != null) {
      scrollListener.onScrollStateChanged(view, scrollState);
    }
  }

  @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // For example, first item 6 with 9 visible gives last item 14.
    int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    if (scrolling && firstVisible != -1) {
      // Positions before the previous first have come in at the top. getChildAt counts children
      // from the first visible item, hence the subtraction.
      for (int position = firstVisibleItem; position < firstVisible; position++) {
        animateItem(getChildAt(position - firstVisibleItem), -1);
      }
      // Positions past the previous last have come in at the bottom: a previous range 6–14 and a
      // new range 9–17 animate 15, 16 and 17.
      for (int position = Math.max(lastVisible + 1, firstVisibleItem); position <= lastVisibleItem; position++) {
        animateItem(getChildAt(position - firstVisibleItem), 1);
      }
    }
    firstVisible = firstVisibleItem;
    lastVisible = lastVisibleItem;
    if (scrollListener != null) {
      scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
  }

  /**
   * Slides an item in from half the grid's height below (direction 1) or above (-1).
   */
  private void animateItem(View item, int direction) {
    if (item == null || transitionEffect != SLIDE_IN) {
      return;
    }
    // Cancelling first lets a quick back-and-forth restart the slide from the new offset instead
    // of running two animations on one view.
    item.animate().cancel();
    // Direction 1 gives a positive offset, below, and -1 a negative one, above; in a 1000 px grid
    // an item starts 500 px away.
    item.setTranslationY(getHeight() / 2f * direction);
    item.animate().translationY(0).setDuration(600).start();
  }
}
