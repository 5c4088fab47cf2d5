/*
 * Builds one chmod command per file from the permission's four-digit octal form and runs them all
 * in a single shell. When the normal shell reports failure, the whole batch is run again as root.
 */
package com.jrummyapps.android.shell.tools;

import com.jrummyapps.android.io.permissions.FilePermission;
import com.jrummyapps.android.shell.CommandResult;
import com.jrummyapps.android.shell.ShellUtils;

import java.io.File;

/**
 * Sets file modes with chmod: in a normal shell, and in a root shell where that is refused.
 */
public final class PermissionSetter {

  private PermissionSetter() {
  }

  /** @return true if every file got the permission. */
  public static boolean setPermissions(FilePermission permission, File[] files) {
    String[] commands = new String[files.length];
    for (int i = 0; i < files.length; i++) {
      // Wraps the path in single quotes and turns each embedded quote into '\'' (close, escaped
      // quote, reopen), so spaces and quotes in names reach chmod intact.
      commands[i] = "chmod " + permission.octalNotation + " '" + files[i].getAbsolutePath().replace("'", "'\\''") + "'";
    }
    CommandResult result = ShellUtils.Runner.run(commands);
    // Any stderr output also counts as failure, because the shell's exit status follows only the
    // last command it ran, so a chmod failing earlier in the batch shows up only on stderr.
    if (!result.isSuccessful() || (result.stderr != null && !result.stderr.isEmpty())) {
      result = ShellUtils.ShellCommand.run(commands);
    }
    // After a retry this is the root run's result; an empty file array still starts a shell that
    // runs only exit.
    return result.isSuccessful();
  }
}
