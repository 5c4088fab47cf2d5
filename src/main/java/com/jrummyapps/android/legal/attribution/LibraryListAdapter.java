/*
 * Feeds a list view from a fixed list of OpenSourceLibrary entries. Each entry is bound to the
 * platform's two-line row: the project name on the first line and the text from getCopyright on
 * the second. Recycled rows arrive through convertView. newRow is the one place a subclass can
 * supply another layout, and that layout must still contain text1 and text2.
 */
package com.jrummyapps.android.legal.attribution;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists an activity's libraries: the project name over its copyright and licence.
 */
public class LibraryListAdapter extends BaseAdapter {

  private final Activity activity;
  private final List<OpenSourceLibrary> libraries;

  public LibraryListAdapter(Activity activity, List<OpenSourceLibrary> libraries) {
    this.activity = activity;
    this.libraries = libraries;
  }

  @Override public int getCount() {
    return libraries.size();
  }

  @Override public OpenSourceLibrary getItem(int position) {
    return libraries.get(position);
  }

  @Override public long getItemId(int position) {
    // The position doubles as the id, so an id stays tied to an item only while the list keeps its
    // order.
    return position;
  }

  /** A new row: the platform's two-line list item. */
  protected View newRow(ViewGroup parent) {
    return activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = newRow(parent);
    }
    OpenSourceLibrary library = getItem(position);
    ((TextView) convertView.findViewById(android.R.id.text1)).setText(library.project);
    ((TextView) convertView.findViewById(android.R.id.text2)).setText(library.getCopyright(activity));
    return convertView;
  }
}
