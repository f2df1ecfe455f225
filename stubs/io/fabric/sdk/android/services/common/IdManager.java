// Stand-in for the crash-reporting SDK's id manager; it holds no ids.
package io.fabric.sdk.android.services.common;

import android.content.Context;

public class IdManager {
  public IdManager(Context context) {}
}
