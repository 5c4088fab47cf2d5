/*
 * Supplies a locale-dependent formatter with a medium date style and a short time style.
 */
package util;

import java.text.DateFormat;

public final class DateUtil {

  private DateUtil() {
  }

  /** Date and time in the default locale; formats a Date or milliseconds since the epoch. */
  public static DateFormat getFormat() {
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
  }
}
