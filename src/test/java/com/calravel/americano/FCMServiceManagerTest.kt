/*
 * Checks that the manifest declares FCMServiceManager as the only handler of the messaging event.
 * It then feeds the service one notification message and one data-only message and compares the
 * lines logged under the FCM TEST tag.
 */
package com.calravel.americano

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FCMServiceManagerTest {

    @Test
    fun logsSenderAndBodyAndToleratesDataOnlyMessage() {
        val app = RuntimeEnvironment.getApplication()
        // setPackage limits the query to this app's own declarations, so services from other
        // packages cannot appear.
        val declared = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(listOf(FCMServiceManager::class.java.name), declared.map { it.serviceInfo.name })

        val service = Robolectric.setupService(FCMServiceManager::class.java)
        service.onMessageReceived(RemoteMessage.Builder("app").setFrom("sender-1").setNotification("Hi", "Body text").build())
        service.onMessageReceived(RemoteMessage.Builder("app").setFrom("sender-2").addData("k", "v").build())
        // The data-only message has no notification, so its body line reads "null" and no
        // exception is expected.
        assertEquals(listOf("From: sender-1", "Notification Message Body: Body text", "From: sender-2", "Notification Message Body: null"),
                ShadowLog.getLogsForTag("FCM TEST").map { it.msg })
    }
}
