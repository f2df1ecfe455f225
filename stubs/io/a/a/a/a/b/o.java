// Stand-in for the crash-reporting SDK's id manager; it holds no ids.
package io.a.a.a.a.b;

import android.content.Context;

public class o {
  public o(Context context) {}
}
