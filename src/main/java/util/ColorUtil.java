/*
 * Integer ARGB colour arithmetic built on the platform's Color helpers: linear blending of all
 * four channels, brightness scaling in HSV, and a weighted-luma darkness test.
 */
package util;

import android.graphics.Color;

/**
 * Colour arithmetic for the themed screens.
 */
public final class ColorUtil {

  private ColorUtil() {
  }

  /** Mixes the colour with black: ratio 0 keeps the colour, 1 gives black. */
  public static int blend(int color, float ratio) {
    return blend(ratio, color, Color.BLACK);
  }

  /** Mixes two colours: ratio 0 gives color1, 1 gives color2. */
  public static int blend(float ratio, int color1, int color2) {
    // Each channel is a weighted average, so ratio 0.25 from white to black gives 255 * 0.75 =
    // 191.25, rounded to 191 per colour channel, while alpha stays 255.
    float inverse = 1f - ratio;
    int a = Math.round(Color.alpha(color1) * inverse + Color.alpha(color2) * ratio);
    int r = Math.round(Color.red(color1) * inverse + Color.red(color2) * ratio);
    int g = Math.round(Color.green(color1) * inverse + Color.green(color2) * ratio);
    int b = Math.round(Color.blue(color1) * inverse + Color.blue(color2) * ratio);
    return Color.argb(a, r, g, b);
  }

  /** Multiplies the colour's brightness (HSV value) by the factor. */
  public static int darken(int color, float factor) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    hsv[2] *= factor;
    return Color.HSVToColor(Color.alpha(color), hsv);
  }

  /** Dark when the perceived brightness (0 black .. 1 white) is below the threshold. */
  public static boolean isDark(int color, double threshold) {
    // The weights sum to 1, so white gives 1.0 and pure red gives 0.299, which counts as dark for
    // a 0.5 threshold.
    double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    return brightness < threshold;
  }
}
