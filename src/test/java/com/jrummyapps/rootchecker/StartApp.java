/*
 * start resolves the activity class and its intent, builds the activity through setup and settles.
 * If a tab is asked for, it switches the first ViewPager found and settles again, then walks the
 * decor view with print. settle, find and print are helpers over the main looper and the view
 * tree. print recurses, pruning hidden subtrees and handling pagers and sticky-header lists in
 * their own way.
 */
package com.jrummyapps.rootchecker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import headers.StickyHeaderAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the manifest's launcher activity (or -Dactivity=class),
 * optionally shows tab -Dtab=N, lets the main looper and background tasks finish and prints the
 * texts on the screen. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() throws Exception {
    String name = System.getProperty("activity");
    Intent intent;
    // An absent or empty property falls back to the launcher intent from the package manager; that
    // intent's component also gives the class name to load.
    if (name == null || name.isEmpty()) {
      String pkg = RuntimeEnvironment.getApplication().getPackageName();
      intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
      name = intent.getComponent().getClassName();
    } else {
      intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
    }
    // The cast is unchecked here, so a class that is not an Activity fails only when Robolectric
    // builds it.
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    settle();
    String tab = System.getProperty("tab");
    // A tab value that is not an integer throws NumberFormatException; with no ViewPager in the
    // window the property is ignored.
    if (tab != null && !tab.isEmpty()) {
      ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
      if (pager != null) {
        // false switches pages without the scroll animation, so the second settle only has to run
        // the new page's work.
        pager.setCurrentItem(Integer.parseInt(tab), false);
        settle();
      }
    }
    System.out.println("== " + name + (activity.getTitle() != null ? " \"" + activity.getTitle() + "\"" : ""));
    print(activity.getWindow().getDecorView());
  }

  /** Runs the main looper until background tasks have posted their results. */
  private static void settle() throws InterruptedException {
    // Forty rounds of idling plus a 100 ms real sleep give background threads about four seconds
    // to post results; the final idle runs whatever they posted during the last sleep.
    for (int i = 0; i < 40; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Depth-first, testing a view before its children: the root itself can match, the first match in
   * child order wins, and null means nothing matched.
   */
  private static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        T found = find(group.getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static void print(View view) {
    // INVISIBLE and GONE both stop the walk here, hiding the whole subtree.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      // Text is trimmed and blank text is skipped, so empty labels print nothing.
      if (text != null && text.toString().trim().length() > 0) {
        System.out.println(text.toString().trim());
      }
    }
    if (view instanceof ViewPager) {
      // the tabs' titles, then only the page on screen
      ViewPager pager = (ViewPager) view;
      StringBuilder titles = new StringBuilder("Tabs:");
      for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
        // With three pages titled A, B and C and page 1 current, the line reads Tabs: A [B] C.
        titles.append(i == pager.getCurrentItem() ? " [" : " ").append(pager.getAdapter().getPageTitle(i))
            .append(i == pager.getCurrentItem() ? "]" : "");
      }
      System.out.println(titles);
      for (int i = 0; i < pager.getChildCount(); i++) {
        // Pages sit side by side and the pager scrolls to the current page's left edge, so the
        // child whose left equals scrollX is the one shown; the other pages are skipped.
        if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
          print(pager.getChildAt(i));
        }
      }
    } else if (view instanceof RecyclerView
        && ((RecyclerView) view).getAdapter() instanceof StickyHeaderAdapter) {
      // sticky headers are drawn on the canvas, not views: printed before each group's first row
      RecyclerView list = (RecyclerView) view;
      @SuppressWarnings("unchecked")
      StickyHeaderAdapter<RecyclerView.ViewHolder> headers =
          (StickyHeaderAdapter<RecyclerView.ViewHolder>) list.getAdapter();
      // Long.MIN_VALUE is never a header id, so the first row with an id of zero or more always
      // gets its header.
      long previous = Long.MIN_VALUE;
      for (int i = 0; i < list.getChildCount(); i++) {
        int position = list.getChildAdapterPosition(list.getChildAt(i));
        // A child with no adapter position, such as one being removed, keeps the previous id and
        // never opens a group; negative ids mean no header.
        long id = position < 0 ? previous : headers.getHeaderId(position);
        // For header ids 0, 0 and 1 on three rows, a header prints before row 0 and again before
        // row 2.
        if (id != previous && id >= 0) {
          // A fresh holder is made and bound for each group, using the position of the group's
          // first visible row.
          RecyclerView.ViewHolder holder = headers.createHeaderViewHolder(list);
          headers.bindHeader(holder, position);
          print(holder.itemView);
        }
        previous = id;
        print(list.getChildAt(i));
      }
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i));
      }
    }
  }
}
