/*
 * A process-wide logger, created lazily with double-checked locking on the volatile instance. Each
 * level has a plain variant and a format variant, and both return without touching the delegate
 * while enabled is false, which is the starting state. The format variants build their string only
 * when enabled and use Locale.ENGLISH, so numbers format the same whatever the device locale.
 */
package app.logging;

import androidx.annotation.VisibleForTesting;

import java.util.Locale;

/**
* Forwards log messages to a {@link LogDelegate}, only while logging is enabled.
*/
public class AppLogger {
  private static volatile AppLogger instance;

  private final LogDelegate delegate;

  private boolean enabled = false;

  private AppLogger() {
    this(null);
  }

  @VisibleForTesting
  public AppLogger(LogDelegate delegate) {
    // A null delegate falls back to LogDelegate.getDefault(); this is how the private constructor
    // gets the default.
    this.delegate = delegate == null ? LogDelegate.getDefault() : delegate;
  }

  public static AppLogger getInstance() {
    if (instance == null) {
      synchronized (AppLogger.class) {
        // The second check inside the lock stops two threads that both saw null from creating two
        // instances.
        if (instance == null) {
          instance = new AppLogger();
        }
      }
    }
    return instance;
  }

  public void verbose(String verboseMessage) {
    if (enabled) {
      delegate.verbose(verboseMessage);
    }
  }

  public void verboseFormat(String verboseFormatted, Object... args) {
    if (enabled) {
      // For example, verboseFormat("%d items", 3) sends "3 items". A mismatched format throws
      // IllegalFormatException, but only while logging is enabled.
      delegate.verbose(String.format(Locale.ENGLISH, verboseFormatted, args));
    }
  }

  public void debug(String debugMessage) {
    if (enabled) {
      delegate.debug(debugMessage);
    }
  }

  public void debugFormat(String debugFormatted, Object... args) {
    if (enabled) {
      delegate.debug(String.format(Locale.ENGLISH, debugFormatted, args));
    }
  }

  public void info(String infoMessage) {
    if (enabled) {
      delegate.info(infoMessage);
    }
  }

  public void infoFormat(String infoFormatted, Object... args) {
    if (enabled) {
      delegate.info(String.format(Locale.ENGLISH, infoFormatted, args));
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void error(String errorMessage) {
    if (enabled) {
      delegate.error(errorMessage);
    }
  }

  public void errorFormat(String errorFormatted, Object... args) {
    if (enabled) {
      delegate.error(String.format(Locale.ENGLISH, errorFormatted, args));
    }
  }
}
