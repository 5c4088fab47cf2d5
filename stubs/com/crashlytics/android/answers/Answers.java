// Stand-in for Fabric's Answers kit, which no registry here serves. Nothing is sent anywhere: the
// logged events are kept in a list that can be read back.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

  private static final Answers INSTANCE = new Answers();

  private final List<Object> events = new ArrayList<>();

  /**
   * Answers gets its kit from a started Fabric and fails without one; this stub's instance always
   * exists.
   */
  public static Answers getInstance() {
    return INSTANCE;
  }

  public synchronized void logContentView(ContentViewEvent event) {
    events.add(event);
  }

  public synchronized void logCustom(CustomEvent event) {
    events.add(event);
  }

  public synchronized List<Object> getEvents() {
    return new ArrayList<>(events);
  }
}
