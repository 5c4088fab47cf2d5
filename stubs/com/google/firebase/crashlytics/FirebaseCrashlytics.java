package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry
 * here serves. Recorded exceptions go to logcat and a list kept in this process; nothing is sent.
 */
public class FirebaseCrashlytics {

  private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

  private final List<Throwable> recorded = Collections.synchronizedList(new ArrayList<Throwable>());

  public static FirebaseCrashlytics getInstance() {
    return INSTANCE;
  }

  /**
   * Null is recorded here; Firebase Crashlytics ignores null with a warning.
   */
  public void recordException(Throwable throwable) {
    recorded.add(throwable);
    Log.w("FirebaseCrashlytics", "recorded exception", throwable);
  }
}
