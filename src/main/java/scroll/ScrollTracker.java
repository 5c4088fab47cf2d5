/*
 * Keeps a running vertical scroll offset from the dy deltas and logs once each time it crosses the
 * limit.
 */
package scroll;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tracks how far a list is scrolled and notes when the scrolled distance crosses the limit
 * (in dp) in either direction.
 */
public class ScrollTracker extends RecyclerView.OnScrollListener {

  private static final String TAG = "ScrollTracker";

  private int limit;
  private int scrolled;
  private boolean pastLimit;

  public void setLimit(int limit) {
    this.limit = limit;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    scrolled = Math.max(0, scrolled + dy);
    // The dp limit is compared in pixels: limit 56 at density 3 counts as past once scrolled
    // exceeds 168. Before setLimit is called the limit is 0.
    boolean past = scrolled > limit * recyclerView.getResources().getDisplayMetrics().density;
    if (past != pastLimit) {
      pastLimit = past;
      Log.d(TAG, past ? "scrolled past " + limit + "dp" : "back within " + limit + "dp");
    }
  }
}
