/*
 * Stream copying and null-tolerant closing of streams and cursors.
 */
package utils;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream helpers. */
public class IoUtils {

  /** Copies all of {@code input} to {@code output}; neither stream is closed. */
  public static void copy(InputStream input, OutputStream output) throws IOException {
    byte[] buffer = new byte[8192];
    int n;
    // Reads in 8 KiB chunks until read returns -1, and writes only the n bytes actually read each
    // time.
    while ((n = input.read(buffer)) != -1) {
      output.write(buffer, 0, n);
    }
  }

  /** Closes without throwing; null is ignored. */
  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      // Runtime exceptions from close are swallowed as well as I/O ones.
      try {
        closeable.close();
      } catch (IOException | RuntimeException ignored) {
      }
    }
  }

  public static void closeCursor(Cursor cursor) {
    // A cursor that is already closed is skipped rather than closed again.
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
  }
}
