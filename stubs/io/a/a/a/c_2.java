// Stand-in for the crash-reporting SDK's host: starts the given kits in order, on the calling thread, and reports nothing.
package io.a.a.a;

import android.content.Context;
import io.a.a.a.a.b.o;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class c_2 {
  private final Executor executor = Runnable::run;
  private final List<i<?>> kits;

  c_2(i<?>[] kits) {
    this.kits = Collections.unmodifiableList(Arrays.asList(kits.clone()));
  }

  /** Creates the host, attaches each kit to it, then runs each kit once. */
  public static c_2 a(Context context, i<?>... kits) {
    c_2 host = new c_2(kits);
    o ids = new o(context);
    for (i<?> kit : host.kits) {
      attach(kit, context, host, ids);
    }
    for (i<?> kit : host.kits) {
      kit.C();
    }
    return host;
  }

  private static <R> void attach(i<R> kit, Context context, c_2 host, o ids) {
    kit.a(context, host, new f<R>() {
      @Override
      public void a(R result) {}

      @Override
      public void a(Exception e) {}
    }, ids);
  }

  /** The executor the kits run on: a direct one, so each kit finishes before a() returns. */
  public Executor f() {
    return executor;
  }
}
