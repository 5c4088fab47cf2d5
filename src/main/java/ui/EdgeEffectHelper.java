/*
 * Static helper that passes a colour straight to EdgeEffect.setColor; no instances are made.
 */
package ui;

import android.widget.EdgeEffect;

/** Tints the overscroll glow of a scrolling view. */
public final class EdgeEffectHelper {

  private EdgeEffectHelper() {
  }

  public static void setColor(EdgeEffect edgeEffect, int color) {
    edgeEffect.setColor(color);
  }
}
