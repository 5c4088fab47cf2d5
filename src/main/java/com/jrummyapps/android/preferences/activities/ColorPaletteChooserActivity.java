/*
 * Lets the user pick a colour palette from a grid of ThemeOption entries. On creation it finds the
 * selected palette, or inserts a default palette at the front when none is selected, and scrolls
 * the grid to that entry. A click logs an Answers "Theme change" event with the theme name and
 * device details, marks the theme selected, refreshes the grid and posts a ThemeChangedEvent on
 * the default EventBus. It then recreates the activity so that the new instance is themed by
 * getThemeResId.
 */
package com.jrummyapps.android.preferences.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import app.base.ThemedActivity;
import org.greenrobot.eventbus.EventBus;
import com.jrummyapps.android.preferences.adapters.ColorPaletteAdapter;
import com.jrummyapps.android.res.LayoutIds;
import com.jrummyapps.android.theme.ThemeChangedEvent;
import com.jrummyapps.android.theme.ThemeOption;
import com.jrummyapps.android.theme.ThemeUtils;
import com.jrummyapps.android.util.AppInfo;
import com.jrummyapps.android.widget.jazzylistview.JazzyGridView;

import java.util.ArrayList;

public class ColorPaletteChooserActivity extends ThemedActivity implements AdapterView.OnItemClickListener {

  /**
   * Initialised per activity instance, so each recreate starts from a fresh
   * ThemeOption.getThemes() call.
   */
  private final ArrayList<ThemeOption> palettes = ThemeOption.getThemes();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activity_color_palette_chooser);

    // Holds the index of the first palette whose isSelected() is true; for example, if the third
    // palette is selected, this ends as 2.
    int selected = -1;
    for (int i = 0, size = palettes.size(); i < size; i++) {
      if (palettes.get(i).isSelected()) {
        selected = i;
        break;
      }
    }
    // When no palette is selected, a default is inserted at index 0 and used as the selection, so
    // setSelection always gets a valid index.
    if (selected == -1) {
      selected = 0;
      palettes.add(selected, ThemeOption.createDefault());
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    JazzyGridView gridView = findViewById(android.R.id.list);
    gridView.setTransitionEffect(JazzyGridView.SLIDE_IN);
    gridView.setAdapter(new ColorPaletteAdapter(this, palettes));
    gridView.setSelection(selected);
    gridView.setOnItemClickListener(this);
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

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ColorPaletteAdapter adapter = (ColorPaletteAdapter) parent.getAdapter();
    ThemeOption theme = adapter.getItem(position);

    CustomEvent event = new CustomEvent("Theme change").putCustomAttribute("theme", theme.name)
        .putCustomAttribute("device", Build.DEVICE)
        .putCustomAttribute("model", Build.MODEL)
        .putCustomAttribute("app_version", AppInfo.getPackageInfo().versionName)
        .putCustomAttribute("android_version", Build.VERSION.RELEASE);
    Answers.getInstance().logCustom(event);

    // The adapter is notified only after select() so the redrawn grid reflects the new choice.
    theme.select();
    adapter.notifyDataSetChanged();
    EventBus.getDefault().post(new ThemeChangedEvent(theme));

    // recreate builds a new instance, which runs onCreate again and rescans the palettes for the
    // new selection.
    recreate();
  }
}
