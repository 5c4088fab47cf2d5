/*
 * Wraps one activity and sets its bar colours on request; each setter is independent and may be
 * called in any order.
 */
package ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/** Colours an activity's action bar, status bar and navigation bar. */
public class StatusBarTinter {

  private final Activity activity;

  public StatusBarTinter(Activity activity) {
    this.activity = activity;
  }

  /** The action bar background. */
  public void setPrimaryColor(int color) {
    // Only an AppCompatActivity has a support action bar; otherwise nothing changes.
    if (activity instanceof AppCompatActivity) {
      ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
      if (actionBar != null) {
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
      }
    }
  }

  public void setStatusBarColor(int color) {
    // Window.setStatusBarColor and setNavigationBarColor exist from API level 21.
    activity.getWindow().setStatusBarColor(color);
  }

  public void setNavigationBarColor(int color) {
    activity.getWindow().setNavigationBarColor(color);
  }
}
