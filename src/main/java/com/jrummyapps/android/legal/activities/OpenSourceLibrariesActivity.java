/*
 * Shows a list of open source libraries in a ListView, loading them from a raw resource whose id
 * may come from the launching intent's "id" extra and otherwise defaults to
 * R.raw.open_source_libraries. The list is written to the instance state under "libraries" and
 * read back in onCreate, so the resource is only loaded when no saved list was restored. Each new
 * adapter row goes through tintView, which applies theme tinting only when
 * ThemeUtils.shouldTintViews() says so. The home (up) button finishes the activity.
 */
package com.jrummyapps.android.legal.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.base.ThemedActivity;
import com.jrummyapps.android.legal.attribution.LibraryListAdapter;
import com.jrummyapps.android.legal.attribution.OpenSourceLibrary;
import com.jrummyapps.android.res.LayoutIds;
import com.jrummyapps.android.R;
import com.jrummyapps.android.theme.ColorUtils;
import com.jrummyapps.android.theme.ThemeOption;
import com.jrummyapps.android.theme.ThemeUtils;
import com.jrummyapps.android.views.ViewInflater;

import java.util.ArrayList;

public class OpenSourceLibrariesActivity extends ThemedActivity {

  /**
   * One list shared by restore, resource loading, the adapter and onSaveInstanceState; the adapter
   * is given this same reference.
   */
  final ArrayList<OpenSourceLibrary> libraries = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null && savedInstanceState.containsKey("libraries")) {
      ArrayList<OpenSourceLibrary> savedLibraries = savedInstanceState.getParcelableArrayList("libraries");
      if (savedLibraries != null) {
        libraries.addAll(savedLibraries);
      }
    }

    setContentView(LayoutIds.activity_open_source_libraries);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    int resId = getIntent().getIntExtra("id", R.raw.open_source_libraries);

    // Also true when a saved but empty list was restored, so an empty saved state falls back to
    // loading the resource again.
    if (libraries.isEmpty()) {
      libraries.addAll(OpenSourceLibrary.loadLibraries(resId));
    }

    ListView listView = findView(android.R.id.list);
    listView.setAdapter(new LibraryListAdapter(this, libraries) {
      // New rows pass through the activity's view hook, which tints them with the palette.
      @Override protected View newRow(ViewGroup parent) {
        return tintView(super.newRow(parent), null);
      }
    });
  }

  /**
   * Returns the input view unchanged when tinting is off; otherwise a CardView first gets the
   * selected palette's card colour, and the result of ViewInflater.tintView is returned.
   */
  @TargetApi(Build.VERSION_CODES.M) public View tintView(View view, AttributeSet attrs) {
    if (ThemeUtils.shouldTintViews()) {
      if (view instanceof CardView) {
        ((CardView) view).setCardBackgroundColor(ColorUtils.getCardBackgroundColor(ThemeOption.getSelected()));
      }
      view = ViewInflater.tintView(view, attrs);
    }
    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public int getThemeResId() {
    return ThemeUtils.getThemeResId();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The key must match the "libraries" key read back in onCreate.
    outState.putParcelableArrayList("libraries", libraries);
  }
}
