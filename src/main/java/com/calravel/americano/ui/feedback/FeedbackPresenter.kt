/*
 * Turns the attached view's askType and content into a mail intent and starts it through a chooser
 * whose title is the feedback string.
 */
package com.calravel.americano.ui.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.calravel.americano.R
import com.calravel.americano.ui.BasePresenter

/**
 * Sends the ask type and text of the feedback form as an e-mail.
 */
class FeedbackPresenter : BasePresenter<FeedbackView>() {

    fun sendFeedback(activity: Activity) {
        // ACTION_SENDTO with a bare mailto: URI leaves the recipient empty and limits the chooser
        // to apps that handle mailto.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_SUBJECT, mvpView.askType)
        intent.putExtra(Intent.EXTRA_TEXT, mvpView.content)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.feedback)))
    }
}
