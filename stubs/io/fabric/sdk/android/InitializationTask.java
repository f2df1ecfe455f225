// Stand-in for the crash-reporting SDK's task that runs one kit.
package io.fabric.sdk.android;

import io.fabric.sdk.android.services.concurrency.Task;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public class InitializationTask<Result> {
  private final Kit<Result> kit;

  public InitializationTask(Kit<Result> kit) {
    this.kit = kit;
  }

  /**
   * On the executor: if kit.onPreExecute() is false, calls kit.onCancelled(null) and skips the
   * work; otherwise runs kit.doInBackground() and passes its result to kit.onPostExecute(result). The kit's callback hears either outcome.
   */
  public final void executeOnExecutor(Executor executor, Void... params) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        runKit();
      }
    });
  }

  private void runKit() {
    InitializationCallback<Result> callback = kit.initializationCallback;
    if (!kit.onPreExecute()) {
      kit.onCancelled((Result) null);
      if (callback != null) {
        callback.failure(new CancellationException(kit.getIdentifier() + " was not started"));
      }
      return;
    }
    Result result;
    try {
      result = kit.doInBackground();
    } catch (RuntimeException e) {
      if (callback != null) {
        callback.failure(e);
      }
      return;
    }
    kit.onPostExecute(result);
    if (callback != null) {
      callback.success(result);
    }
  }

  /** The task's dependencies: none. */
  public Collection<Task> getDependencies() {
    return Collections.emptyList();
  }
}
