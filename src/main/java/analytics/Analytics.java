/*
 * Records analytics events in memory and in logcat. An Event collects key/value pairs through the
 * chained put methods, and log() turns it into one "name {key=value, ...}" line. That line goes
 * into the shared LOGGED list and to logcat under the tag "Analytics". The two logEvent overloads
 * build and log an event in one call from a Bundle or a Map, and getLoggedEvents returns a
 * snapshot copy of everything logged so far.
 */
package analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's analytics events. Each event is written to logcat and kept in a list of the events
 * logged in this process; nothing is sent over the network.
 */
public final class Analytics {

  private static final String TAG = "Analytics";
  /**
   * Shared by every thread that logs. The synchronized wrapper guards single adds, but iteration
   * needs the explicit lock taken in getLoggedEvents.
   */
  private static final List<String> LOGGED = Collections.synchronizedList(new ArrayList<String>());

  private Analytics() {
  }

  public static Event newEvent(String name) {
    return new Event(name);
  }

  public static Event event(String name) {
    return new Event(name);
  }

  public static Event startEvent(String name) {
    return new Event(name);
  }

  /**
   * A null bundle still logs the event, with empty values, as "name {}".
   */
  public static void logEvent(String name, Bundle values) {
    Event event = new Event(name);
    if (values != null) {
      for (String key : values.keySet()) {
        event.put(key, values.get(key));
      }
    }
    event.log();
  }

  public static void logEvent(String name, Map<String, ?> values) {
    Event event = new Event(name);
    if (values != null) {
      for (Map.Entry<String, ?> entry : values.entrySet()) {
        event.put(entry.getKey(), entry.getValue());
      }
    }
    event.log();
  }

  /** The events logged so far, oldest first, each as "name {key=value, ...}". */
  public static List<String> getLoggedEvents() {
    // Copying iterates the list, and a synchronized list only guards iteration while the caller
    // holds its lock.
    synchronized (LOGGED) {
      return new ArrayList<>(LOGGED);
    }
  }

  public static final class Event {

    private final String name;
    /**
     * Insertion-ordered, so the logged text lists keys in the order they were put. Putting a key
     * again replaces its value but keeps its place.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    Event(String name) {
      this.name = name;
    }

    public Event put(String key, Object value) {
      values.put(key, value);
      return this;
    }

    public Event putString(String key, String value) {
      return put(key, value);
    }

    public Event putInt(String key, int value) {
      return put(key, value);
    }

    public Event putLong(String key, long value) {
      return put(key, value);
    }

    public Event putBoolean(String key, boolean value) {
      return put(key, value);
    }

    public void log() {
      String entry = name + " " + values;
      LOGGED.add(entry);
      Log.i(TAG, entry);
    }

    public void send() {
      log();
    }
  }
}
