// Stand-in for the crash-reporting SDK's kit-initialization callback.
package io.a.a.a;

public interface f<Result> {
  void a(Result result);

  void a(Exception e);
}
