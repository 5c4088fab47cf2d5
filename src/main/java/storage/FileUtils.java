/*
 * Reads a whole file into a string by copying its stream into memory.
 */
package storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import utils.IoUtils;

public final class FileUtils {

  private FileUtils() {
  }

  /** The file's text (UTF-8), or null if it cannot be read. */
  public static String readString(File file) {
    try (InputStream in = new FileInputStream(file)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      IoUtils.copy(in, out);
      return out.toString("UTF-8");
    } catch (Exception e) {
      // Any failure, such as a missing or unreadable file, returns null; the stream is still
      // closed.
      return null;
    }
  }
}
