// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: values come from a local properties file.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * getString reads the properties file named by the system property "remoteconfig.file" on every
 * call; a key missing there gives "". fetch and activateFetched do no
 * work and always succeed.
 */
public class FirebaseRemoteConfig {
  public static final String DEFAULT_VALUE_FOR_STRING = "";
  /** Stand-in only: the system property holding the path of the properties file. */
  public static final String FILE_PROPERTY = "remoteconfig.file";

  private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

  FirebaseRemoteConfig() {}

  public static FirebaseRemoteConfig getInstance() {
    return INSTANCE;
  }

  /**
   * The real fetch goes to the server, so its task may fail.
   */
  public Task<Void> fetch(long cacheExpirationSeconds) {
    return Tasks.forResult(null);
  }

  /**
   * The real call returns false when there was no newly fetched config to activate.
   */
  public boolean activateFetched() {
    return true;
  }

  public String getString(String key) {
    String value = loadFile().getProperty(key);
    return value == null ? DEFAULT_VALUE_FOR_STRING : value;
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
