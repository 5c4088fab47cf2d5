package b.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric, obfuscated as b.a.a.a.f), the crash kit's
 * host, which no registry here serves. {@code a(context, kits)} is Fabric.with: it keeps the
 * application context and the kits started; nothing is sent anywhere.
 */
public class f {

  private static f instance;

  private final Context context;
  private final List<Object> kits;

  private f(Context context, List<Object> kits) {
    this.context = context;
    this.kits = kits;
  }

  public static synchronized f a(Context context, Object... kits) {
    instance = new f(context.getApplicationContext(), Collections.unmodifiableList(new ArrayList<>(Arrays.asList(kits))));
    return instance;
  }
}
