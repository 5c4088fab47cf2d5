package crashlytics.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.FabricLogger;

/**
 * An implementation of {@link CrashlyticsListener} used when Firebase Analytics is not
 * available; it only logs that the event was skipped.
 */
public class NoOpCrashlyticsListener implements CrashlyticsListener {
  @Override
  public void logEvent(@NonNull String name, @Nullable Bundle params) {
    // Name and params are always dropped; only this debug line is written, whatever the input.
    FabricLogger.getLogger().debug("Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
  }
}
