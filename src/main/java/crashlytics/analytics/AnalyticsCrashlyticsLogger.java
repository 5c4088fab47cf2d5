package crashlytics.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.AnalyticsEventLogger;

/**
 * An implementation of {@link CrashlyticsListener} that logs Crashlytics events to
 * Firebase Analytics.
 */
public class AnalyticsCrashlyticsLogger implements CrashlyticsListener {

  /**
   * Receives every event; the constructor stores it as given without a null check.
   */
  @NonNull private final AnalyticsEventLogger analyticsLogger;

  /**
   * Create an instance of {@link AnalyticsCrashlyticsLogger} using the given {@link
   * AnalyticsEventLogger}.
   *
   * @param analyticsLogger the {@link AnalyticsEventLogger} instance used to log events to
   *     Firebase.
   */
  public AnalyticsCrashlyticsLogger(@NonNull AnalyticsEventLogger analyticsLogger) {
    this.analyticsLogger = analyticsLogger;
  }

  /**
   * Log a Crashlytics event to Firebase Analytics.
   *
   * <p>Crashlytics events are logged with the "clx" origin.
   */
  @Override
  public void logEvent(@NonNull String name, @Nullable Bundle params) {
    // Every event is sent under the fixed "clx" origin; name and params, which may be null, are
    // passed through unchanged.
    analyticsLogger.logEvent("clx", name, params);
  }
}
