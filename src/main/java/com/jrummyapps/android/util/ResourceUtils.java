/*
 * Opens a raw resource through AppContext, copies all of its bytes into memory and decodes them as
 * UTF-8; the try block closes the stream on every path.
 */
package com.jrummyapps.android.util;

import com.jrummyapps.android.app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import utils.IoUtils;

public class ResourceUtils {

  /**
   * Reads a raw resource of the app as UTF-8 text.
   */
  public static String readRawString(int resId) {
    try (InputStream in = AppContext.getContext().getResources().openRawResource(resId)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      IoUtils.copy(in, out);
      return out.toString("UTF-8");
    } catch (IOException e) {
      // An I/O failure becomes unchecked, so callers need no try block.
      throw new RuntimeException(e);
    }
  }
}
