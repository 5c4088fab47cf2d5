/*
 * Sets immersive-sticky full-screen flags on a dialog's decor view, and leaves a dialog that has
 * no window unchanged. With IMMERSIVE_STICKY the bars come back briefly on a swipe and then hide
 * again.
 */
package app.consent;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

/** Window settings of the sale and upgrade dialogs. */
public final class SaleDialogUtils {

  private SaleDialogUtils() {
  }

  /** Hides the status and navigation bars while the dialog is up, so it shows full screen. */
  public static void hideSystemBars(Dialog dialog) {
    Window window = dialog.getWindow();
    if (window != null) {
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }
}
