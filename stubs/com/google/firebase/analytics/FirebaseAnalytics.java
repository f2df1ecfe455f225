// Stand-in for Firebase Analytics' FirebaseAnalytics: logs events to android.util.Log and keeps them in memory.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseAnalytics {
  private static final String TAG = "FirebaseAnalytics";
  private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

  /**
   * Stand-in only (not in the real API): every logged event, oldest first, as (name, copy of the
   * params). A test may read or clear it.
   */
  public static final List<Pair<String, Bundle>> events =
      Collections.synchronizedList(new ArrayList<Pair<String, Bundle>>());

  /** Stand-in only (not in the real API): user properties set through setUserProperty. */
  public static final Map<String, String> userProperties = new ConcurrentHashMap<>();

  private FirebaseAnalytics() {}

  public static FirebaseAnalytics getInstance(Context context) {
    return INSTANCE;
  }

  public void logEvent(String name, Bundle params) {
    Bundle copy = params == null ? new Bundle() : new Bundle(params);
    events.add(Pair.create(name, copy));
    Log.i(TAG, "Logging event: " + name + " " + describe(copy));
  }

  public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    Bundle params = new Bundle();
    params.putString("screen_name", screenName);
    if (screenClassOverride != null) {
      params.putString("screen_class", screenClassOverride);
    }
    logEvent("screen_view", params);
  }

  public void setUserProperty(String name, String value) {
    if (value == null) {
      userProperties.remove(name);
    } else {
      userProperties.put(name, value);
    }
    Log.i(TAG, "Setting user property: " + name + "=" + value);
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
