// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: values come from a local properties file.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import org.xmlpull.v1.XmlPullParser;

/**
 * getString reads the properties file named by the system property "remoteconfig.file" on every
 * call; a key missing there falls back to setDefaults, then to "". fetch and activateFetched do no
 * work and always succeed.
 */
public class FirebaseRemoteConfig {
  public static final String DEFAULT_VALUE_FOR_STRING = "";
  /** Stand-in only: the system property holding the path of the properties file. */
  public static final String FILE_PROPERTY = "remoteconfig.file";

  private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

  private final Map<String, String> defaults = new ConcurrentHashMap<>();

  FirebaseRemoteConfig() {}

  public static FirebaseRemoteConfig getInstance() {
    return INSTANCE;
  }

  public Task<Void> fetch() {
    return Tasks.forResult(null);
  }

  public Task<Void> fetch(long cacheExpirationSeconds) {
    return Tasks.forResult(null);
  }

  public boolean activateFetched() {
    return true;
  }

  public String getString(String key) {
    String value = loadFile().getProperty(key);
    if (value == null) {
      value = defaults.get(key);
    }
    return value == null ? DEFAULT_VALUE_FOR_STRING : value;
  }

  public void setDefaults(Map<String, Object> values) {
    defaults.clear();
    if (values != null) {
      for (Map.Entry<String, Object> e : values.entrySet()) {
        if (e.getKey() != null && e.getValue() != null) {
          defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
      }
    }
  }

  /**
   * Reads an XML resource laid out as defaultsMap > entry > key, value, through the running
   * Application (ActivityThread.currentApplication()); does nothing when there is none.
   */
  public void setDefaults(int resourceId) {
    Application app = ActivityThread.currentApplication();
    if (app == null) {
      return;
    }
    Map<String, Object> values = new java.util.HashMap<>();
    try (XmlResourceParser parser = app.getResources().getXml(resourceId)) {
      String tag = null;
      String key = null;
      String value = null;
      for (int event = parser.getEventType();
          event != XmlPullParser.END_DOCUMENT;
          event = parser.next()) {
        if (event == XmlPullParser.START_TAG) {
          tag = parser.getName();
        } else if (event == XmlPullParser.END_TAG) {
          if ("entry".equals(parser.getName()) && key != null) {
            values.put(key, value == null ? "" : value);
            key = null;
            value = null;
          }
          tag = null;
        } else if (event == XmlPullParser.TEXT) {
          if ("key".equals(tag)) {
            key = parser.getText();
          } else if ("value".equals(tag)) {
            value = parser.getText();
          }
        }
      }
    } catch (Exception e) {
      return;
    }
    setDefaults(values);
  }

  private static Properties loadFile() {
    Properties props = new Properties();
    String path = System.getProperty(FILE_PROPERTY);
    if (path != null && new File(path).isFile()) {
      try (InputStream in = new FileInputStream(path)) {
        props.load(in);
      } catch (IOException e) {
        // An unreadable file counts as an empty one.
      }
    }
    return props;
  }
}
