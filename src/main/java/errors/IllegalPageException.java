/*
 * Unchecked exception with a fixed message, raised as an IllegalStateException.
 */
package errors;

/**
 * Thrown for a pager page whose title names none of the known pages.
 */
public class IllegalPageException extends IllegalStateException {

  public IllegalPageException() {
    super("No page has this title");
  }
}
