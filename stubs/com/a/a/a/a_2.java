// Stand-in for the obfuscated Fabric Answers kit (Answers.getInstance().logContentView/logCustom).
// Nothing is sent anywhere: the logged events are kept in a list that can be read back.
package com.a.a.a;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

  private static final a_2 INSTANCE = new a_2();

  private final List<Object> events = new ArrayList<>();

  /** getInstance() */
  public static a_2 c() {
    return INSTANCE;
  }

  /** logContentView(ContentViewEvent) */
  public synchronized void a(n event) {
    events.add(event);
  }

  /** logCustom(CustomEvent) */
  public synchronized void a(s event) {
    events.add(event);
  }

  public synchronized List<Object> getEvents() {
    return new ArrayList<>(events);
  }
}
