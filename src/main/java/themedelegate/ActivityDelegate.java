/*
 * Holds an activity, its TabTheme and a theme resource, and relies on the activity to forward its
 * lifecycle calls: onCreate before the content view is inflated, so setTheme takes effect;
 * onCreateOptionsMenu after the menu is inflated, so there are icons to tint; and onPostCreate,
 * once the support action bar exists, to colour it.
 */
package themedelegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import theme.TabTheme;

/**
 * Applies a {@link TabTheme} to an activity: its theme resource before the activity is created,
 * the primary colour on its action bar and the tint of its menu icons.
 */
public class ActivityDelegate {

  private final Activity activity;
  private final TabTheme theme;
  private final int themeResId;

  private ActivityDelegate(Activity activity, TabTheme theme, int themeResId) {
    this.activity = activity;
    this.theme = theme;
    this.themeResId = themeResId;
  }

  public static ActivityDelegate create(Activity activity, TabTheme theme, int themeResId) {
    return new ActivityDelegate(activity, theme, themeResId);
  }

  /** The base context is used as it is; the theme is set in {@link #onCreate(Bundle)}. */
  public Context wrapContext(Context newBase) {
    return newBase;
  }

  public void onCreate(Bundle savedInstanceState) {
    // A theme id of 0 keeps the theme the activity already has.
    if (themeResId != 0) {
      activity.setTheme(themeResId);
    }
  }

  public void onCreateOptionsMenu(Menu menu) {
    theme.withMenu(menu).build().show(activity);
  }

  public void onPostCreate(Bundle savedInstanceState) {
    // Only an AppCompatActivity has a support action bar; other activities, and activities without
    // an action bar, are left unchanged.
    if (activity instanceof AppCompatActivity) {
      ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
      if (actionBar != null) {
        actionBar.setBackgroundDrawable(new ColorDrawable(theme.getPrimaryColor()));
      }
    }
  }

  public void onStart() {
  }

  public void onResume() {
  }
}
