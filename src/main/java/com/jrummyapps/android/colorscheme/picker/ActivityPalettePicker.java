/*
 * Lets the user pick a colour theme from a grid of ThemeOption palettes. On creation it finds the
 * option marked as selected. If there is none, it puts the current selection at the front so that
 * it is still shown and scrolled to. A click selects that palette, refreshes the grid, posts a
 * ThemeChangedEvent on the default EventBus and recreates the activity so the new theme applies.
 */
package com.jrummyapps.android.colorscheme.picker;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.jrummyapps.android.R;
import app.base.ThemedActivity;
import com.jrummyapps.android.preferences.adapters.ColorPaletteAdapter;
import com.jrummyapps.android.theme.ThemeChangedEvent;
import com.jrummyapps.android.theme.ThemeOption;
import com.jrummyapps.android.widget.jazzylistview.JazzyGridView;

import java.util.ArrayList;

public class ActivityPalettePicker extends ThemedActivity implements AdapterView.OnItemClickListener {

    /**
     * The initializer runs again for every new instance, so a recreate fetches a new list of
     * themes.
     */
    private final ArrayList<ThemeOption> themes = ThemeOption.getThemes();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_chooser);

        int selectedIndex = findSelectedIndex();
        // A result of -1 means no entry in the list reports isSelected.
        if (selectedIndex == -1) {
            themes.add(0, ThemeOption.getSelected());
            selectedIndex = 0;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        JazzyGridView gridView = findViewById(android.R.id.list);
        gridView.setTransitionEffect(JazzyGridView.SLIDE_IN);
        gridView.setAdapter(new ColorPaletteAdapter(this, themes));
        // Scrolls the grid so the chosen palette is in view when the screen opens.
        gridView.setSelection(selectedIndex);
        gridView.setOnItemClickListener(this);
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

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ColorPaletteAdapter adapter = (ColorPaletteAdapter) adapterView.getAdapter();
        ThemeOption paletteItem = adapter.getItem(position);
        // Marks the palette as chosen and publishes it, then rebuilds the activity so getThemeResId
        // and the palette list are read again.
        paletteItem.select();
        adapter.notifyDataSetChanged();
        org.greenrobot.eventbus.EventBus.getDefault().post(new ThemeChangedEvent(paletteItem));
        recreate();
    }

    /**
     * Returns the first entry that reports isSelected, or -1 when the list is empty or has no
     * match.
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
