/*
 * Each constant holds a viewport size, glyph path strings and fill colours, which apply hands to
 * an AnimatedSvgView.
 */
package svg;

import com.jaredrummler.android.widget.AnimatedSvgView;

/**
 * The vector art that the result screens draw in their animated views: glyph path data in a
 * viewport, one fill colour per glyph. Plain placeholder shapes (a badge with a check or a cross,
 * a status bar).
 */
public enum SvgAsset {

  ROOT_ENABLED_LOGO(100, 100, new String[] {
      "M50,5 A45,45 0 1,1 49.9,5 Z",
      "M26,52 L33,45 L44,56 L67,33 L74,40 L44,70 Z",
  }, new int[] {0xFF43A047, 0xFFFFFFFF}),

  ROOT_DISABLED_LOGO(100, 100, new String[] {
      "M50,5 A45,45 0 1,1 49.9,5 Z",
      "M33,40 L40,33 L50,43 L60,33 L67,40 L57,50 L67,60 L60,67 L50,57 L40,67 L33,60 L43,50 Z",
  }, new int[] {0xFFE53935, 0xFFFFFFFF}),

  ROOT_CHECK_TEXT(200, 40, new String[] {
      "M0,12 L200,12 L200,28 L0,28 Z",
  }, new int[] {0xFF757575});

  private final float width;
  private final float height;
  /**
   * glyphs and colors are paired by index: the first colour fills the first path, so both arrays
   * need the same length.
   */
  private final String[] glyphs;
  private final int[] colors;

  SvgAsset(float width, float height, String[] glyphs, int[] colors) {
    this.width = width;
    this.height = height;
    this.glyphs = glyphs;
    this.colors = colors;
  }

  /** Hands this art to the view; the view draws it when its animation runs or finishes. */
  public void apply(AnimatedSvgView view) {
    // Path coordinates are in the viewport's units, here 100 by 100 or 200 by 40.
    view.setViewportSize(width, height);
    view.setGlyphStrings(glyphs);
    view.setFillColors(colors);
  }
}
