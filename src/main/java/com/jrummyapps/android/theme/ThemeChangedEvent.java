/*
 * Carries the newly chosen ThemeOption to subscribers in a final field.
 */
package com.jrummyapps.android.theme;

/** Posted on the event bus when the user picks another palette. */
public class ThemeChangedEvent {

  public final ThemeOption theme;

  public ThemeChangedEvent(ThemeOption theme) {
    this.theme = theme;
  }
}
