/*
 * Screen listing open-source library credits, loaded from a raw JSON resource and shown in a
 * ListView. The list field is marked for instance-state saving and handed to InstanceStates on
 * create and on save. JSON is parsed only when the list is still empty after that restore.
 */
package com.jrummyapps.android.legal.attribution;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.jrummyapps.android.R;
import app.base.ThemedActivity;
import com.jrummyapps.android.state.InstanceState;
import com.jrummyapps.android.theme.ThemeUtils;
import com.jrummyapps.android.util.InstanceStates;

import java.util.ArrayList;

public class OpenSourceLibrariesActivity extends ThemedActivity {

  @InstanceState final ArrayList<OpenSourceLibrary> libraries = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restore runs before the emptiness check below, so a recreated screen can reuse the saved
    // list.
    InstanceStates.restore(savedInstanceState, this, OpenSourceLibrariesActivity.class);

    setContentView(R.layout.activity_open_source_libraries);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // An int extra "id" can point at another raw JSON resource; without it the default library
    // list is used.
    int resId = getIntent().getIntExtra("id", R.raw.open_source_libraries);

    if (libraries.isEmpty()) {
      libraries.addAll(OpenSourceLibrary.loadLibraries(resId));
    }

    ListView list = findView(android.R.id.list);
    list.setAdapter(new LibraryListAdapter(this, libraries));
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home){
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    InstanceStates.save(outState, this, OpenSourceLibrariesActivity.class);
  }

  @Override public int getThemeResId() {
    return ThemeUtils.getThemeResId();
  }
}
