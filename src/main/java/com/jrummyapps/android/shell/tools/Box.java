/*
 * Locates a multi-call binary by name in SuSearchPaths.PATHS and acts as a LocalFile at the path
 * found. When nothing is found, the bare name is used, which LocalFile then resolves against the
 * working directory. Subclasses supply listCommands; loadCommands offers one way to build that
 * list, from sibling entries that resolve to the same canonical file. The parcel form holds the
 * path, the name and the command list, and the Parcel constructor reads them back in that order.
 */
package com.jrummyapps.android.shell.tools;

import android.os.Parcel;

import com.jrummyapps.android.io.files.LocalFile;
import com.jrummyapps.android.io.storage.SuSearchPaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A multi-call binary (BusyBox, toolbox): the file it resolves to and the commands it provides.
 */
public abstract class Box extends LocalFile {

  /** The binary's name, e.g. "busybox". */
  public final String name;
  /** The commands, once listed. */
  protected List<String> commands;

  /** The binary found in the bin directories ({@link SuSearchPaths#PATHS}); the bare name if none. */
  protected Box(String name) {
    super(resolvePath(name));
    this.name = name;
  }

  protected Box(Parcel in) {
    // The path is read first because the superclass constructor must run before anything else; the
    // order matches writeToParcel.
    super(in.readString());
    this.name = in.readString();
    this.commands = in.createStringArrayList();
  }

  private static String resolvePath(String name) {
    for (String dir : SuSearchPaths.PATHS) {
      File file = new File(dir, name);
      if (file.isFile()) {
        return file.getAbsolutePath();
      }
    }
    return name;
  }

  public abstract List<String> listCommands();

  public boolean supportsCommand(String cmd) {
    // Calls listCommands on every check, so its cost is paid each time unless a subclass keeps the
    // list in commands.
    return listCommands().contains(cmd);
  }

  /** The names of the links to this binary in its directory (how e.g. "ls" runs toolbox). */
  protected List<String> loadCommands() {
    List<String> links = new ArrayList<>();
    // A missing binary, or a directory that cannot be listed, gives an empty list.
    File[] files = exists() ? getParentFile().listFiles() : null;
    if (files != null) {
      try {
        String target = getCanonicalPath();
        for (File file : files) {
          // Skips the binary itself. Any other entry whose canonical path equals the binary's
          // counts as one of its commands; for example, /system/bin/ls pointing at toolbox adds
          // "ls". Only symbolic links match, because a hard link has its own canonical path.
          if (!file.getName().equals(getName()) && file.getCanonicalPath().equals(target)) {
            links.add(file.getName());
          }
        }
      } catch (IOException ignored) {
      }
    }
    return links;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(path);
    dest.writeString(name);
    dest.writeStringList(commands);
  }
}
