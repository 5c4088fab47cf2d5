/*
 * Installs a scripted su for root-check tests. It points SuSearchPaths at one directory and clears
 * SuCheck's cached instance through reflection, so the next lookup sees only that directory.
 */
package com.jrummyapps.android.shell.superuser.check;

import com.jrummyapps.android.io.storage.SuSearchPaths;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

/** Test support: a su binary in a directory of the test's own, made the only search path. */
public final class FakeSu {

  /** A su that grants: it runs the commands in a shell. */
  public static final String GRANTING = "exec /bin/sh";
  /** A su that refuses every request. */
  public static final String DENYING = "exit 1";

  private FakeSu() {
  }

  /** Searches only dirs from now on (the shared SuCheck is forgotten); body null = no su. */
  public static File install(File dir, String body) throws Exception {
    SuSearchPaths.PATHS = new String[]{dir.getAbsolutePath()};
    Field instance = SuCheck.class.getDeclaredField("instance");
    instance.setAccessible(true);
    // Setting the private static field to null drops any SuCheck made under the previous paths.
    instance.set(null, null);
    File su = new File(dir, "su");
    // With a null body nothing is written, but an su left in the directory by an earlier call
    // stays there.
    if (body != null) {
      try (FileWriter w = new FileWriter(su)) {
        // The script answers --version with a fixed string and exit 0. Any other call runs the
        // body, so exec /bin/sh hands the caller's input to a shell and exit 1 refuses.
        w.write("#!/bin/sh\nif [ \"$1\" = --version ]; then echo '2.0 test-su'; exit 0; fi\n" + body + "\n");
      }
      su.setExecutable(true);
    }
    return su;
  }
}
