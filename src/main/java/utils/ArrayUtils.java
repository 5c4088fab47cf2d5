/*
 * Null-tolerant membership test over an object array.
 */
package utils;

/**
 * Array lookups that accept a null array.
 */
public final class ArrayUtils {

  private ArrayUtils() {
  }

  /**
   * True when the array holds an element equal to the value; a null array holds nothing.
   */
  public static <T> boolean contains(T[] array, T value) {
    if (array == null) {
      return false;
    }
    for (T element : array) {
      // Null elements match only a null value; other elements compare with equals, so an equal but
      // distinct object counts as a match.
      if (element == null ? value == null : element.equals(value)) {
        return true;
      }
    }
    return false;
  }
}
