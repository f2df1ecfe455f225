// Stand-in for the crash-reporting SDK's task that runs one kit.
package io.a.a.a;

import io.a.a.a.a.c.l;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public class h<Result> {
  private final i<Result> kit;

  public h(i<Result> kit) {
    this.kit = kit;
  }

  /**
   * On the executor: if kit.e_() is false, calls kit.b(null) and skips the work; otherwise runs
   * kit.e() and passes its result to kit.a(result). The kit's callback hears either outcome.
   */
  public final void a(Executor executor, Void... params) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        runKit();
      }
    });
  }

  private void runKit() {
    f<Result> callback = kit.h;
    if (!kit.e_()) {
      kit.b((Result) null);
      if (callback != null) {
        callback.a(new CancellationException(kit.b() + " was not started"));
      }
      return;
    }
    Result result;
    try {
      result = kit.e();
    } catch (RuntimeException e) {
      if (callback != null) {
        callback.a(e);
      }
      return;
    }
    kit.a(result);
    if (callback != null) {
      callback.a(result);
    }
  }

  /** The task's dependencies: none. */
  public Collection<l> c() {
    return Collections.emptyList();
  }
}
