/*
 * Downloads the featured root apps list and returns the body as raw JSON text; parsing is left to
 * the caller.
 */
package remote;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import utils.Http;

/**
 * The featured root apps, a JSON array of objects with the keys app_name, description, publisher,
 * url, icon and pname, read from the remote server (see utils.Http for where it points).
 */
public final class RootAppsSource {

  static final String URL = "https://service.example/rootapps/featured.json";

  private RootAppsSource() {
  }

  public static String getJson() throws IOException {
    // The response is closed once its body is read, also when reading throws; IOException reaches
    // the caller.
    try (Response response = Http.execute(new Request.Builder().url(URL).build(), 2)) {
      return response.body().string();
    }
  }
}
