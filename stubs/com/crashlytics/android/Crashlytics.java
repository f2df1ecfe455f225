// Stand-in for the crash-reporting kit: it starts and reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
  @Override
  public String getVersion() {
    // Returns fixed text here; the real kit returns its release version.
    return "stub";
  }

  @Override
  public String getIdentifier() {
    return "com.crashlytics.android";
  }

  @Override
  protected Void doInBackground() {
    return null;
  }
}
