/*
 * Converts density-independent pixels to whole pixels with the system display metrics, so no
 * context is needed.
 */
package util;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DisplayUtil {

  private DisplayUtil() {
  }

  public static int dpToPx(float dp) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        Resources.getSystem().getDisplayMetrics()));
  }
}
