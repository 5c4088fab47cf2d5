// Stand-in for the obfuscated Fabric Answers CustomEvent: a named event with string attributes.
package com.a.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class s {

  public final String name;
  public final Map<String, String> attributes = new LinkedHashMap<>();

  public s(String name) {
    this.name = name;
  }

  /** putCustomAttribute */
  public s a(String key, String value) {
    attributes.put(key, value);
    return this;
  }
}
