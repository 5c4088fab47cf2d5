/*
 * Bundles a shell run's captured output and its exit code. isSuccessful looks only at the exit
 * code, so text on stderr alone does not make a run fail.
 */
package com.jrummyapps.android.shell;

/**
 * The outcome of commands run by {@link ShellUtils}. stdout and stderr are null when the shell
 * could not be started at all.
 */
public class CommandResult {

  public final String stdout;
  public final String stderr;
  public final int exitCode;

  public CommandResult(String stdout, String stderr, int exitCode) {
    this.stdout = stdout;
    this.stderr = stderr;
    this.exitCode = exitCode;
  }

  public boolean isSuccessful() {
    return exitCode == 0;
  }
}
