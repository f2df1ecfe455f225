/*
 * Lets the feedback presenter read the chosen request type and the typed text.
 */
package com.calravel.americano.ui.feedback

import com.calravel.americano.ui.MvpView

interface FeedbackView : MvpView {
    val askType: String
    val content: String
}
