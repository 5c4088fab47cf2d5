/*
 * Only onColorChanged receives the dialog id, so one listener can tell the live changes of several
 * dialogs apart.
 */
package com.jrummyapps.android.colorpicker.dialog;

/** Receives the colour of a colour picker dialog while it changes and when it is chosen. */
public interface ColorPickerListener {

  void onColorChanged(int dialogId, int color);

  void onColorSelected(int color);
}
