/*
 * Holds one lazily built okhttp client whose interceptor rewrites every request URL to the
 * configured server, plus a retrying execute helper built on that client. The address setting is
 * read again for each request, so a changed setting applies to the next call.
 */
package utils;

import androidx.preference.PreferenceManager;

import com.jrummyapps.android.app.AppContext;
import com.jrummyapps.rootchecker.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one okhttp client. Every request goes to the server named by the "remote_address"
 * setting (default R.string.remote_address, this machine): the request keeps its path and query,
 * and its scheme, host and port are replaced by the setting's. An empty setting fails every call
 * without opening a connection.
 */
public final class Http {

  /**
   * Created on the first getClient call and reused after that; access is guarded by the class
   * lock.
   */
  private static OkHttpClient client;

  private Http() {
  }

  public static synchronized OkHttpClient getClient() {
    if (client == null) {
      client = new OkHttpClient.Builder()
          .connectTimeout(10, TimeUnit.SECONDS)
          .readTimeout(10, TimeUnit.SECONDS)
          .addInterceptor(new Interceptor() {
            @Override public Response intercept(Chain chain) throws IOException {
              Request request = chain.request();
              // Because the rewrite happens in the interceptor, callers can build requests with
              // any host.
              return chain.proceed(request.newBuilder().url(toRemote(request.url())).build());
            }
          })
          .build();
    }
    return client;
  }

  static HttpUrl toRemote(HttpUrl url) throws IOException {
    String address = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext())
        .getString("remote_address", AppContext.getContext().getString(R.string.remote_address));
    // HttpUrl.parse returns null for text that is not an http or https URL, and that case becomes
    // the IOException below.
    HttpUrl remote = HttpUrl.parse(address);
    if (remote == null) {
      throw new IOException("no remote address set");
    }
    // Path and query come from the request, and scheme, host and port come from the setting; a
    // setting with no port gets the scheme's default port.
    return url.newBuilder().scheme(remote.scheme()).host(remote.host()).port(remote.port()).build();
  }

  /**
   * Runs the call, trying again on an I/O error up to the given number of attempts; the last
   * error is thrown. An unsuccessful status is an IOException too.
   */
  public static Response execute(Request request, int attempts) throws IOException {
    // When attempts is zero or negative the loop never runs, so this exception is thrown as it is.
    IOException error = new IOException("no attempt made");
    for (int i = 0; i < attempts; i++) {
      try {
        Response response = getClient().newCall(request).execute();
        if (response.isSuccessful()) {
          return response;
        }
        // A failed response is closed before the next attempt; only a successful response goes
        // back to the caller, who must close it.
        response.close();
        error = new IOException("HTTP " + response.code() + " for " + request.url());
      } catch (IOException e) {
        error = e;
      }
    }
    throw error;
  }
}
