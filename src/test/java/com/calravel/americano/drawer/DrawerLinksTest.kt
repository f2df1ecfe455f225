/*
 * Checks two drawer items. Send feedback must open a screen whose send button starts a chooser
 * around a mailto intent, with the chosen ask type as subject and the typed text as body.
 * Community must start a VIEW intent for the support link string.
 */
package com.calravel.americano.drawer

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.calravel.americano.AppLauncher
import com.calravel.americano.R
import com.calravel.americano.ui.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerLinksTest {
    @Test
    fun feedbackIsMailedWithAskTypeAndText() {
        val feedback = AppLauncher.launchToMain().openFromDrawer<FeedbackActivity>(R.id.nav_send_feedback)
        // Position 1 is expected to yield the subject "Bug report", which is asserted below.
        feedback.findViewById<Spinner>(R.id.ask_spinner).setSelection(1)
        feedback.findViewById<EditText>(R.id.content).setText("Crashes on save")
        feedback.findViewById<Button>(R.id.send).performClick()
        val chooser = shadowOf(feedback).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the mail intent under EXTRA_INTENT, so the mail assertions read it
        // from there.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals("Bug report", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Crashes on save", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun communityOpensTheSupportPageInABrowser() {
        val main = AppLauncher.launchToMain()
        // tapDrawer returns the started intent, and the !! fails the test when nothing was
        // started.
        val browser = main.tapDrawer(R.id.nav_go_community)!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(main.getString(R.string.support_facebook_link), browser.dataString)
    }
}
