/*
 * Adds FLAG_IMMUTABLE to pending intent flags from API 23 on, unless the caller already set
 * FLAG_MUTABLE. Older versions get the flags exactly as passed.
 */
package app.messaging;

import android.app.PendingIntent;
import android.os.Build;

/** Pending intent flags as Android 12 and up require them: immutable unless asked otherwise. */
public final class PendingIntentFlags {

  private PendingIntentFlags() {
  }

  public static int create(int flags) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (flags & PendingIntent.FLAG_MUTABLE) == 0) {
      return flags | PendingIntent.FLAG_IMMUTABLE;
    }
    return flags;
  }
}
