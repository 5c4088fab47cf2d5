package com.jrummyapps.android.util;

import com.jrummyapps.android.app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

  /**
   * Reads a raw resource of the app as UTF-8 text.
   */
  public static String readRawString(int resId) {
    try (InputStream in = AppContext.getContext().getResources().openRawResource(resId)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
      return out.toString("UTF-8");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
