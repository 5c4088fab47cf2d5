/*
 * Groups list rows by the adapter's header id and draws one header view per group over the list.
 * getItemOffsets leaves a gap above each row that starts a group, as tall as its header, and
 * onDrawOver paints the headers into those gaps after the rows are drawn. The topmost visible
 * row's header is pinned instead, held between the list's top and the next group's header. Header
 * views come from getHeader, which keeps one holder per header id and measures it again on every
 * call.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import headers.StickyHeaderAdapter;

/**
 * Draws the headers of a {@link StickyHeaderAdapter} above the first row of each group. The header
 * of the topmost visible row sticks to the top of the list until the next group's header pushes it
 * up.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

  private final StickyHeaderAdapter adapter;
  /**
   * One holder per header id, created and bound for the first row that asked for it; entries are
   * never removed, so a holder is not bound again for later rows with the same id.
   */
  private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

  public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    int top = 0;
    if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
      top = getHeader(parent, position).getHeight();
    }
    outRect.set(0, top, 0, 0);
  }

  @Override
  public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    boolean first = true;
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      int position = parent.getChildAdapterPosition(child);
      // Only the first attached child with a position and the children that start a group get a
      // header; children without an adapter position are skipped.
      if (position == RecyclerView.NO_POSITION || !(first || startsGroup(position))) {
        continue;
      }
      View header = getHeader(parent, position);
      // The header fills the gap above its row. Example: a 40 px header over a row at y 100 gets
      // top 60.
      int top = (int) child.getY() - header.getHeight();
      if (first) {
        // Sticky: never above the list's top, but pushed up by the next group's header.
        top = Math.max(0, top);
        long id = adapter.getHeaderId(position);
        for (int j = i + 1; j < parent.getChildCount(); j++) {
          View next = parent.getChildAt(j);
          int nextPosition = parent.getChildAdapterPosition(next);
          if (nextPosition != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPosition) != id) {
            int nextTop = (int) next.getY() - getHeader(parent, nextPosition).getHeight();
            // Keeps the pinned header's bottom at or above the incoming header's top. Example:
            // both headers 40 px, pinned top 0, next group's row at y 70: nextTop is 30, so top
            // becomes min(0, -10) = -10.
            top = Math.min(top, nextTop - header.getHeight());
            break;
          }
        }
        first = false;
      }
      canvas.save();
      canvas.translate(child.getLeft(), top);
      header.draw(canvas);
      canvas.restore();
    }
  }

  private boolean startsGroup(int position) {
    // Example: header ids 1, 1, 2 start groups at positions 0 and 2.
    return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
  }

  /** The header view of the row's group, created, bound and laid out once per header id. */
  @SuppressWarnings("unchecked")
  private View getHeader(RecyclerView parent, int position) {
    long id = adapter.getHeaderId(position);
    RecyclerView.ViewHolder holder = headers.get(id);
    if (holder == null) {
      holder = adapter.createHeaderViewHolder(parent);
      adapter.bindHeader(holder, position);
      headers.put(id, holder);
    }
    View header = holder.itemView;
    ViewGroup.LayoutParams params = header.getLayoutParams();
    int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
    int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
    // Width is the list's width less its horizontal padding (MATCH_PARENT when the header has no
    // layout params); the height is unbounded, so the header takes its wrapped height.
    header.measure(
        ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(),
            params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width),
        ViewGroup.getChildMeasureSpec(height, 0,
            params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
    // Laid out at the origin; onDrawOver places it by translating the canvas.
    header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    return header;
  }
}
