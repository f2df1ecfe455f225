// Stand-in for the crash-reporting SDK's kit-initialization callback.
package io.fabric.sdk.android;

public interface InitializationCallback<Result> {
  void success(Result result);

  void failure(Exception e);
}
