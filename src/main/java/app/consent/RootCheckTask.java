package app.consent;

import android.os.AsyncTask;

import com.jrummyapps.android.shell.superuser.check.RootCheck;

import org.greenrobot.eventbus.EventBus;

import lorderia.RootCheckHistory;

/**
 * An {@link AsyncTask} which performs a {@link RootCheck} in a background thread and
 * posts the result on the event bus.
 *
 * @see RootCheck
 * @see RootCheckHistory
 */
public class RootCheckTask extends AsyncTask<Void, Void, RootCheck> {

  /**
   * Performs the root check on a background thread.
   *
   * @param params there are no params required for this task.
   */
  @Override
  protected RootCheck doInBackground(Void... params) {
    RootCheck rootCheck = RootCheck.create();
    // The check is logged before delivery, so it is recorded even if nothing receives the result.
    RootCheckHistory.logRootCheck(rootCheck);
    return rootCheck;
  }

  /**
   * Posts the result of the root check to the event bus on the main thread.
   *
   * @param rootCheck the result of the check.
   */
  @Override
  protected void onPostExecute(RootCheck rootCheck) {
    EventBus.getDefault().post(rootCheck);
  }

  /**
   * Creates a new instance and runs it on the thread pool executor.
   */
  public static void start() {
    // Uses the shared pool so it is not queued behind other tasks on the serial default executor.
    new RootCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
}
