/*
 * Shows a feedback form with a spinner of request types and a text field, and leaves sending to a
 * FeedbackPresenter. The presenter gets this activity as its view. On a send click the activity is
 * passed to it again, so it can read askType and content, which are taken from the widgets at that
 * moment.
 */
package com.calravel.americano.ui.feedback

import android.support.v7.widget.Toolbar
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.talmetec.AnalyticsTracker
import com.calravel.americano.R
import com.calravel.americano.ui.BaseActivity

class FeedbackActivity : BaseActivity(), FeedbackView {

    override val askType: String
        get() = findViewById<Spinner>(R.id.ask_spinner).selectedItem.toString()


    override val content: String
        get() = findViewById<EditText>(R.id.content).text.toString()


    override fun getScreenName(): String = AnalyticsTracker.feedbackScreen

    val presenter: FeedbackPresenter by lazy { PresenterFactory.createPresenter() }
    val adapter: ArrayAdapter<CharSequence> by lazy {
        ArrayAdapter.createFromResource(this, R.array.ask_type, R.layout.support_simple_spinner_dropdown_item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_fragment)
        setupToolbar()
        setupSpinner()
        // The view is attached before the send listener exists, so the presenter already has it
        // when the first click arrives.
        presenter.mvpView = this
        findViewById<Button>(R.id.send).setOnClickListener { presenter.sendFeedback(this@FeedbackActivity) }
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar.let {
            it?.setDisplayHomeAsUpEnabled(true)
            it?.setDisplayShowTitleEnabled(true)
            it?.setDisplayShowHomeEnabled(true)
            it?.setTitle(R.string.feedback)
        }

    }

    private fun setupSpinner() {
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.ask_spinner).run {
            // Inside run, the bare name adapter is the Spinner's own property, so the activity's
            // lazy adapter must be named with this@FeedbackActivity.
            adapter = this@FeedbackActivity.adapter
        }
    }

    private object PresenterFactory {
        fun createPresenter(): FeedbackPresenter {
            return FeedbackPresenter()
        }
    }

}
