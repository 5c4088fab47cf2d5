/*
 * Builds, once at class load, the ordered list of directories searched for su and for multi-call
 * binaries, and answers whether a file lies in one of them. Callers walk PATHS in order and take
 * the first hit, so the order decides which binary wins.
 */
package com.jrummyapps.android.io.storage;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The directories searched for the su binary.
 */
public final class SuSearchPaths {

  /**
   * The usual places of su on rooted devices, then the directories of $PATH, in search order.
   * Not final: tests point it at their own directories.
   */
  public static String[] PATHS = defaultPaths();

  private SuSearchPaths() {
  }

  private static String[] defaultPaths() {
    // A LinkedHashSet keeps insertion order and drops $PATH entries that are already listed, so a
    // duplicate keeps its earlier position.
    Set<String> paths = new LinkedHashSet<>();
    for (String dir : new String[]{"/sbin", "/su/bin", "/system/bin", "/system/xbin", "/system/sbin",
        "/system/bin/.ext", "/system/bin/failsafe", "/system/sd/xbin", "/system/usr/we-need-root",
        "/vendor/bin", "/data/local/xbin", "/data/local/bin", "/data/local", "/cache", "/data", "/dev"}) {
      paths.add(dir);
    }
    String env = System.getenv("PATH");
    if (env != null) {
      for (String dir : env.split(":")) {
        // Empty entries come from "::" or from a leading or trailing colon, and are skipped.
        if (!dir.isEmpty()) paths.add(dir);
      }
    }
    return paths.toArray(new String[0]);
  }

  /** True if the file is one of the search directories or lies directly in one. */
  public static boolean isSearchPath(File file) {
    // Compares absolute path strings without resolving links, so a file reached through a symlink
    // or through ".." does not match.
    String parent = file.getAbsoluteFile().getParent();
    for (String dir : PATHS) {
      if (dir.equals(file.getAbsolutePath()) || dir.equals(parent)) {
        return true;
      }
    }
    return false;
  }
}
