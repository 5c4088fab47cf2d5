/*
 * Binds each ThemeOption to an item_palette row, a TextView filled with the palette's primary
 * colour. The text colour depends on how dark that primary is. The selected palette's name is
 * wrapped in the palette_selected string, and isSelected reads preferences on every bind.
 */
package com.jrummyapps.android.preferences.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jrummyapps.android.R;
import com.jrummyapps.android.theme.ThemeOption;

import java.util.List;

import util.ColorUtil;

/**
 * Shows each palette as a tile in its primary colour with its name; the selected one is checked.
 */
public class ColorPaletteAdapter extends ArrayAdapter<ThemeOption> {

  public ColorPaletteAdapter(Context context, List<ThemeOption> palettes) {
    super(context, R.layout.item_palette, palettes);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    TextView tile = (TextView) (convertView != null ? convertView
        : LayoutInflater.from(getContext()).inflate(R.layout.item_palette, parent, false));
    ThemeOption palette = getItem(position);
    tile.setBackgroundColor(palette.primaryColor);
    // Tiles that ColorUtil judges dark at threshold 0.75 get white text; light tiles get black at
    // alpha 0xDE, about 87% opacity.
    tile.setTextColor(ColorUtil.isDark(palette.primaryColor, 0.75) ? Color.WHITE : 0xDE000000);
    tile.setText(palette.isSelected() ? getContext().getString(R.string.palette_selected, palette.name) : palette.name);
    return tile;
  }
}
