/*
 * Shows an expandable list in a RecyclerView with sticky headers and a scroll tracker, and keeps
 * both the scroll position and the adapter's own state across recreation. The layout manager's
 * state goes into the bundle under "state", and the adapter writes its state through saveState and
 * reads it back when constructed with the same bundle.
 */
package app.rootcheck;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ExpandableFaqAdapter;
import app.ui.BaseMenuFragment;
import decoration.StickyHeaderDecoration;
import scroll.ScrollTracker;

public class ItemListFragment extends BaseMenuFragment {

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_list, container, false);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    RecyclerView recyclerView = findViewSafely(R.id.recycler_view);
    if (recyclerView == null) {
      // A pager page whose view is destroyed has no list to save.
      return;
    }

    // Saved under "state" for restoreListState to read back.
    outState.putParcelable("state", recyclerView.getLayoutManager().onSaveInstanceState());
    // The cast holds because onViewCreated always sets an ExpandableFaqAdapter on this list.
    ExpandableFaqAdapter adapter = (ExpandableFaqAdapter) recyclerView.getAdapter();
    adapter.saveState(outState);
  }

  /**
   * Sets up recycler view.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ScrollTracker tracker = new ScrollTracker();
    // Passing the saved bundle lets the adapter pick up what its saveState wrote before
    // recreation.
    ExpandableFaqAdapter adapter = new ExpandableFaqAdapter(savedInstanceState);
    tracker.setLimit(14);

    RecyclerView recyclerView = findViewSafely(R.id.recycler_view);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);
    // The decoration is given the same adapter instance that fills the list.
    recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
    recyclerView.addOnScrollListener(tracker);

    // Must run after the layout manager is set, since restoreListState calls
    // onRestoreInstanceState on it.
    restoreListState(savedInstanceState);
  }

  /**
   * With a null bundle nothing is restored and the list keeps its initial position.
   */
  public void restoreListState(@Nullable Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      RecyclerView recyclerView = findViewSafely(R.id.recycler_view);
      Parcelable state = savedInstanceState.getParcelable("state");
      recyclerView.getLayoutManager().onRestoreInstanceState(state);
    }
  }
}
