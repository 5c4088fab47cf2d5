package com.jrummyapps.android.legal.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jrummyapps.android.legal.attribution.OpenSourceLibrary;

/**
 * Lists the activity's libraries: the project name over its copyright and licence.
 */
class LibrariesAdapter extends BaseAdapter {

  private final OpenSourceLibrariesActivity activity;

  LibrariesAdapter(OpenSourceLibrariesActivity activity) {
    this.activity = activity;
  }

  @Override public int getCount() {
    return activity.libraries.size();
  }

  @Override public OpenSourceLibrary getItem(int position) {
    return activity.libraries.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // New rows pass through the activity's view hook, which tints them with the palette.
      convertView = activity.tintView(
          activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false), null);
    }
    OpenSourceLibrary library = getItem(position);
    ((TextView) convertView.findViewById(android.R.id.text1)).setText(library.project);
    ((TextView) convertView.findViewById(android.R.id.text2)).setText(library.getCopyright(activity));
    return convertView;
  }
}
