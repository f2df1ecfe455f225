// Stand-in for the crash-reporting SDK's per-kit Context wrapper.
package io.a.a.a;

import android.content.Context;
import android.content.ContextWrapper;

public class d extends ContextWrapper {
  private final String identifier;
  private final String path;

  public d(Context base, String identifier, String path) {
    super(base);
    this.identifier = identifier;
    this.path = path;
  }
}
