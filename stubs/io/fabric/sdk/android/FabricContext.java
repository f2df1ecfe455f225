// Stand-in for the crash-reporting SDK's per-kit Context wrapper.
package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Paths stay the base context's here; the real wrapper gives each kit its own folder.
 */
public class FabricContext extends ContextWrapper {
  private final String identifier;
  private final String path;

  public FabricContext(Context base, String identifier, String path) {
    super(base);
    this.identifier = identifier;
    this.path = path;
  }
}
