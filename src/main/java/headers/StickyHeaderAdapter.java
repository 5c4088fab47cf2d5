/*
 * Contract that StickyHeaderDecoration calls; rows next to each other with equal header ids share
 * one header.
 */
package headers;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows are grouped under headers; rows with the same header id share one header,
 * drawn by {@link decoration.StickyHeaderDecoration}.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

  /** The id of the header above the row at this adapter position. */
  long getHeaderId(int position);

  T createHeaderViewHolder(ViewGroup parent);

  /**
   * Called once per header id, with the position of the first row that needed that header.
   */
  void bindHeader(T holder, int position);
}
