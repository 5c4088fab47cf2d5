/*
 * Shows root apps in a RecyclerView. onViewCreated wires a RootAppAdapter, a linear layout manager
 * and a sticky-header decoration built on the same adapter, then starts LoadTask. The task gathers
 * the installed root apps, followed by the known list, off the main thread. It then hands the
 * combined list to the adapter on the main thread.
 */
package app.rootcheck;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.consent.RootAppScanner;
import app.ui.RootAppAdapter;
import app.ui.BaseMenuFragment;
import decoration.StickyHeaderDecoration;

/**
 * The root apps tab: the installed root apps, then the featured ones, under sticky headers.
 */
public class SecondTabFragment extends BaseMenuFragment {

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_list, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RootAppAdapter adapter = new RootAppAdapter(getActivity());
    RecyclerView recyclerView = findViewSafely(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);
    // The decoration takes its headers from the adapter, so both must share the same instance.
    recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));
    // The thread pool executor lets the scan run beside other AsyncTasks instead of waiting in the
    // default serial queue.
    new LoadTask(adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Scans off the main thread and hands the items to the adapter.
   */
  static final class LoadTask extends AsyncTask<Void, Void, List<Object>> {

    private final RootAppAdapter adapter;

    LoadTask(RootAppAdapter adapter) {
      this.adapter = adapter;
    }

    @Override protected List<Object> doInBackground(Void... params) {
      // Installed apps are added first so they come before the fetched ones. The list holds Object
      // so both kinds of item fit in it.
      List<Object> items = new ArrayList<Object>(RootAppScanner.getInstalledRootApps());
      items.addAll(RootAppScanner.fetchKnownRootApps());
      return items;
    }

    @Override protected void onPostExecute(List<Object> items) {
      adapter.setItems(items);
    }
  }
}
