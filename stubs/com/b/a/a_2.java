// Stand-in for the crash-reporting kit: it starts and reports nothing.
package com.b.a;

import io.a.a.a.i;

public class a_2 extends i<Void> {
  @Override
  public String a() {
    return "stub";
  }

  @Override
  public String b() {
    return "com.b.a";
  }

  @Override
  protected Void e() {
    return null;
  }
}
