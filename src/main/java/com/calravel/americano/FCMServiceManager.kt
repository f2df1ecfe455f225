/*
 * Receives Firebase Cloud Messaging messages and only writes the sender and any notification body
 * to the debug log.
 */
package com.calravel.americano

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FCMServiceManager : FirebaseMessagingService() {

    private val logTag : String = "FCM TEST"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.d(logTag, "From: " + remoteMessage.from)

        // Data-only messages carry no notification payload
        Log.d(logTag, "Notification Message Body: " + remoteMessage.notification?.body)
    }
}
