/*
 * Shows a list of open source libraries by placing LibraryListFragment in the content view, using
 * the raw resource id passed as the intent extra "id". It also gives the toolbar an up button that
 * closes the screen.
 */
package com.jrummyapps.android.attribution;

import android.os.Bundle;
import android.view.MenuItem;

import com.jrummyapps.android.R;
import app.base.ThemedActivity;

public class ActivityOpenSourceLibraries extends ThemedActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the list is read from R.raw.open_source_libraries.
        int resId = getIntent().getIntExtra("id", R.raw.open_source_libraries);
        // After a recreation the fragment manager restores the fragment itself, so the fragment is
        // added only on first creation; replacing it again would rebuild the list and lose its
        // state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, LibraryListFragment.newInstance(resId))
                    .commit();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override public int getThemeResId() {
        return com.jrummyapps.android.colorscheme.ColorScheme.getActivityTheme();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
