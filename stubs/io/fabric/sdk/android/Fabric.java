// Stand-in for the crash-reporting SDK's host: starts the given kits in order, on the calling thread, and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;
import io.fabric.sdk.android.services.common.IdManager;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class Fabric {
  private final Executor executor = Runnable::run;
  private final List<Kit<?>> kits;

  Fabric(Kit<?>[] kits) {
    this.kits = Collections.unmodifiableList(Arrays.asList(kits.clone()));
  }

  /** Creates the host, attaches each kit to it, then runs each kit once. */
  public static Fabric with(Context context, Kit<?>... kits) {
    // Creates a new host on every call, unlike the real with(), which keeps its first instance.
    Fabric host = new Fabric(kits);
    IdManager ids = new IdManager(context);
    for (Kit<?> kit : host.kits) {
      attach(kit, context, host, ids);
    }
    for (Kit<?> kit : host.kits) {
      kit.initialize();
    }
    return host;
  }

  private static <R> void attach(Kit<R> kit, Context context, Fabric host, IdManager ids) {
    kit.injectParameters(context, host, new InitializationCallback<R>() {
      @Override
      public void success(R result) {}

      @Override
      public void failure(Exception e) {}
    }, ids);
  }

  /** The executor the kits run on: a direct one, so each kit finishes before with() returns. */
  public Executor getExecutorService() {
    return executor;
  }
}
