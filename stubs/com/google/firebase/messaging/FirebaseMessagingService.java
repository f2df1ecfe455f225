// Stand-in for Firebase Messaging's FirebaseMessagingService: a Service whose callbacks do nothing by default.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Nothing here calls it; the real service calls it for each incoming message.
   */
  public void onMessageReceived(RemoteMessage message) {}
}
