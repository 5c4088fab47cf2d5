/*
 * Starts a shell process, writes the commands and a final exit to its stdin, and collects stdout
 * and stderr on two background threads. It waits up to TIMEOUT_SECONDS for the shell to end. A
 * failure to start, a timeout or an interrupt gives exit code -1 with null output. ShellCommand
 * picks its root shell by walking SuSearchPaths.PATHS in order.
 */
package com.jrummyapps.android.shell;

import com.jrummyapps.android.io.storage.SuSearchPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import utils.IoUtils;

/**
 * Runs commands in a shell process on this device: {@link Runner} in a normal shell ("sh"),
 * {@link ShellCommand} in a root shell (the first "su" found in {@link SuSearchPaths#PATHS}).
 * The commands are written to the shell's standard input, one per line.
 */
public final class ShellUtils {

  /** A shell that does not answer within this time is killed and the run counts as failed. */
  static final long TIMEOUT_SECONDS = 20;

  private ShellUtils() {
  }

  /** Normal shell. */
  public static final class Runner {
    public static CommandResult run(String[] commands) {
      return ShellUtils.run("sh", commands);
    }
  }

  /** Root shell; fails (exit code -1, no output) when no su binary is found. */
  public static final class ShellCommand {
    public static CommandResult run(String[] commands) {
      // The first directory that holds a regular file named su wins; whether that file can be
      // executed is not checked here.
      for (String dir : SuSearchPaths.PATHS) {
        File su = new File(dir, "su");
        if (su.isFile()) {
          return ShellUtils.run(su.getAbsolutePath(), commands);
        }
      }
      return new CommandResult(null, null, -1);
    }
  }

  static CommandResult run(String shell, String[] commands) {
    Process process;
    try {
      process = new ProcessBuilder(shell).start();
    } catch (Exception e) {
      return new CommandResult(null, null, -1);
    }
    try {
      // Both output streams are drained on their own threads before stdin is written, so a shell
      // that fills one pipe buffer does not stall while this thread is busy with another pipe.
      StreamReader stdout = new StreamReader(process.getInputStream());
      StreamReader stderr = new StreamReader(process.getErrorStream());
      stdout.start();
      stderr.start();
      try (OutputStream stdin = process.getOutputStream()) {
        for (String command : commands) {
          stdin.write((command + "\n").getBytes("UTF-8"));
        }
        // The trailing exit ends the shell after the last command. The try block also closes
        // stdin, which gives the shell end of input.
        stdin.write("exit\n".getBytes("UTF-8"));
      } catch (Exception ignored) {
        // the shell exited early (e.g. su denied); its exit code tells
      }
      if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
        // A shell that times out is killed, and any output it produced is discarded.
        process.destroyForcibly();
        return new CommandResult(null, null, -1);
      }
      // Joining waits for both readers to reach end of stream, so text() sees the complete output.
      stdout.join();
      stderr.join();
      return new CommandResult(stdout.text(), stderr.text(), process.exitValue());
    } catch (InterruptedException e) {
      process.destroyForcibly();
      // Restores the interrupt flag so that callers can still see the interruption.
      Thread.currentThread().interrupt();
      return new CommandResult(null, null, -1);
    }
  }

  private static final class StreamReader extends Thread {
    private final InputStream in;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    StreamReader(InputStream in) {
      this.in = in;
    }

    @Override
    public void run() {
      try {
        IoUtils.copy(in, out);
      } catch (Exception ignored) {
      }
    }

    String text() {
      try {
        return out.toString("UTF-8");
      } catch (Exception e) {
        return out.toString();
      }
    }
  }
}
