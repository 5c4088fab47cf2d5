package com.jrummyapps.android.colorscheme.picker;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.jrummyapps.android.R;
import com.jrummyapps.android.base.BaseActivity;
import com.jrummyapps.android.widget.jazzylistview.JazzyGridView;

import java.util.ArrayList;

public class ActivityPalettePicker extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Loaded per instance, so each activity built by recreate() starts from a fresh list.
     */
    private final ArrayList<PaletteItem> themes = PaletteLoader.loadPalettes();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_chooser);

        // With no palette marked selected, the current palette is put first and used as the
        // selection, so the grid always has one.
        int selectedIndex = findSelectedIndex();
        if (selectedIndex == -1) {
            themes.add(0, PaletteLoader.createCurrentPalette(this));
            selectedIndex = 0;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        JazzyGridView gridView = (JazzyGridView) findViewById(android.R.id.list);
        gridView.setTransitionEffect(14);
        gridView.setAdapter(new PaletteAdapter(this, themes));
        gridView.setSelection(selectedIndex);
        gridView.setOnItemClickListener(this);
    }

    @Override public int getThemeRes() {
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

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PaletteAdapter adapter = (PaletteAdapter) adapterView.getAdapter();
        PaletteItem paletteItem = (PaletteItem) adapter.getItem(position);
        // Marks the palette as chosen and publishes it, then rebuilds the activity so getThemeRes
        // and the palette list are read again.
        paletteItem.select();
        adapter.notifyDataSetChanged();
        com.jrummyapps.android.bus.Events.post(new PaletteSelectedEvent(paletteItem));
        recreate();
    }

    /**
     * Returns the first selected palette, or -1 when none is selected.
     */
    private int findSelectedIndex() {
        int size = themes.size();
        for (int i = 0; i < size; i++) {
            if (themes.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

}
