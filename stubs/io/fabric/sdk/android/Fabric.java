/*
 * Unlike Fabric, each with() call here replaces the instance, and no kit is started.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Fabric, the crash kit's host, which no registry here serves. {@code with(context,
 * kits)} keeps the application context and the kits started; nothing is sent anywhere.
 */
public class Fabric {

  private static Fabric instance;

  private final Context context;
  private final List<Object> kits;

  private Fabric(Context context, List<Object> kits) {
    this.context = context;
    this.kits = kits;
  }

  public static synchronized Fabric with(Context context, Object... kits) {
    instance = new Fabric(context.getApplicationContext(), Collections.unmodifiableList(new ArrayList<>(Arrays.asList(kits))));
    return instance;
  }
}
