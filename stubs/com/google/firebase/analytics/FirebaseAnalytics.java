// Stand-in for Firebase Analytics' FirebaseAnalytics: logs events to android.util.Log and keeps them in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
  private static final String TAG = "FirebaseAnalytics";
  private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

  /**
   * Stand-in only (not in the real API): every logged event, oldest first, as (name, copy of the
   * params). A test may read or clear it.
   */
  public static final List<Pair<String, Bundle>> events =
      Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());

  private FirebaseAnalytics() {}

  public static FirebaseAnalytics getInstance(Context context) {
    return INSTANCE;
  }

  /**
   * Makes no checks and uploads nothing here; the real logEvent rejects invalid names and
   * parameters and sends events to Firebase.
   */
  public void logEvent(String name, Bundle params) {
    Bundle copy = params == null ? new Bundle() : new Bundle(params);
    events.add(Pair.create(name, copy));
    Log.i(TAG, "Logging event: " + name + " " + describe(copy));
  }

  @SuppressWarnings("deprecation")
  private static String describe(Bundle bundle) {
    Map<String, Object> sorted = new TreeMap<>();
    for (String key : bundle.keySet()) {
      sorted.put(String.valueOf(key), bundle.get(key));
    }
    return sorted.toString();
  }
}
