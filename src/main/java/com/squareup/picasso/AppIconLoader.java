/*
 * Resolves an app's icon by first asking the app's own resources for the drawable at xxxhdpi and
 * then falling back to the package manager's icon. It returns a Bitmap, reusing a bitmap
 * drawable's own bitmap or rendering any other drawable onto a new one.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * The app's own icon loader, kept in Picasso's package (Picasso 2.5.2 has no such class): loads
 * an installed app's launcher icon at the highest density its resources hold.
 */
public class AppIconLoader {

  private final PackageManager packageManager;

  private AppIconLoader(Context context) {
    packageManager = context.getPackageManager();
  }

  public static AppIconLoader with(Context context) {
    return new AppIconLoader(context);
  }

  /** The icon at xxxhdpi where the app has one, else the icon the package manager gives. */
  public Bitmap getFullResIcon(ApplicationInfo info) {
    Drawable icon = null;
    try {
      // An icon id of 0 means the app has no icon resource, so the lookup is skipped and the
      // fallback is used.
      if (info.icon != 0) {
        Resources resources = packageManager.getResourcesForApplication(info);
        icon = resources.getDrawableForDensity(info.icon, DisplayMetrics.DENSITY_XXXHIGH, null);
      }
    } catch (PackageManager.NameNotFoundException | Resources.NotFoundException ignored) {
    }
    if (icon == null) {
      icon = packageManager.getApplicationIcon(info);
    }
    // Returns the drawable's own bitmap, not a copy.
    if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
      return ((BitmapDrawable) icon).getBitmap();
    }
    // Drawables without a size, such as plain colours, report -1; clamping to 1 keeps createBitmap
    // from failing on zero or negative sizes.
    int width = Math.max(1, icon.getIntrinsicWidth());
    int height = Math.max(1, icon.getIntrinsicHeight());
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // Makes the drawable fill the whole bitmap.
    icon.setBounds(0, 0, width, height);
    icon.draw(canvas);
    return bitmap;
  }
}
