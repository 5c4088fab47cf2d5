/*
 * Uses reflection over the fields declared directly on cls, not those of its superclasses, to copy
 * annotated values into and out of a Bundle. save and restore must be given the same cls so the
 * keys line up, and a superclass's fields need a separate call with that class. Private fields are
 * made accessible before they are read.
 */
package com.jrummyapps.android.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.jrummyapps.android.state.InstanceState;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Saves and restores the fields of a class that carry {@link InstanceState}, each under the key
 * "class name.field name".
 */
public class InstanceStates {

  public static void save(Bundle outState, Object target, Class<?> cls) {
    for (Field field : cls.getDeclaredFields()) {
      if (!field.isAnnotationPresent(InstanceState.class)) {
        continue;
      }
      // Example: a field items on class a.B is stored under "a.B.items".
      String key = cls.getName() + "." + field.getName();
      Object value = get(field, target);
      if (value == null) {
        // A null value removes any earlier entry, so restore then leaves the field as it is
        // instead of restoring an old value.
        outState.remove(key);
      } else if (value instanceof ArrayList && allParcelable((ArrayList<?>) value)) {
        outState.putParcelableArrayList(key, new ArrayList<Parcelable>((ArrayList<Parcelable>) value));
      } else if (value instanceof Parcelable) {
        outState.putParcelable(key, (Parcelable) value);
      } else if (value instanceof Serializable) {
        outState.putSerializable(key, (Serializable) value);
      } else {
        // A value that can be neither parcelled nor serialized makes save fail immediately instead
        // of being dropped.
        throw new IllegalArgumentException(key + " is neither Parcelable nor Serializable");
      }
    }
  }

  /**
   * Puts the saved values back. A final collection field is refilled in place; other fields are
   * set. Does nothing when there is no saved state.
   */
  @SuppressWarnings("unchecked")
  public static void restore(Bundle savedState, Object target, Class<?> cls) {
    if (savedState == null) {
      return;
    }
    for (Field field : cls.getDeclaredFields()) {
      String key = cls.getName() + "." + field.getName();
      if (!field.isAnnotationPresent(InstanceState.class) || !savedState.containsKey(key)) {
        continue;
      }
      Object value = savedState.get(key);
      Object current = get(field, target);
      try {
        // A collection field is cleared and refilled, which keeps final fields and other
        // references to the same collection valid; element types are not checked.
        if (current instanceof Collection && value instanceof Collection) {
          ((Collection<Object>) current).clear();
          ((Collection<Object>) current).addAll((Collection<Object>) value);
        } else {
          // Relies on the get call above having already made the field accessible.
          field.set(target, value);
        }
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private static Object get(Field field, Object target) {
    // Also serves restore, whose field.set needs this accessibility flag.
    field.setAccessible(true);
    try {
      return field.get(target);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private static boolean allParcelable(ArrayList<?> list) {
    for (Object item : list) {
      if (!(item instanceof Parcelable)) {
        return false;
      }
    }
    return true;
  }
}
