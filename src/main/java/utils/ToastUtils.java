/*
 * Shows short toasts with the application context, so callers need no activity.
 */
package utils;

import android.widget.Toast;

import com.jrummyapps.android.app.AppContext;

/** Toasts from anywhere, with the application context. */
public class ToastUtils {

  public static void show(String message) {
    Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
  }
}
