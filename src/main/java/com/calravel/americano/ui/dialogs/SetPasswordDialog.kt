/*
 * Shows a dialog that stores a first four-character passcode, entered twice, with no old-passcode
 * check. It reuses the lock_dialog layout with the old-password field hidden. Each text field gets
 * an immediate error-clearing stream and a check debounced by 500 ms, and all of them report on
 * the confirm-password layout. The confirm button re-checks emptiness, length and match in that
 * order. Only when all pass does it save the passcode through AppPreferences, call refresh() on
 * the Refreshable target and dismiss. All subscriptions share one CompositeDisposable that
 * onDismiss clears.
 */
package com.calravel.americano.ui.dialogs

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.calravel.americano.R
import com.calravel.americano.listeners.Refreshable
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.helpers.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.HashMap
import java.util.concurrent.TimeUnit

class SetPasswordDialog : AppCompatDialogFragment() {
    companion object {
        // The listener is held as the target fragment, which the fragment manager restores with
        // this dialog after a rotation.
        fun create(listener: Refreshable): SetPasswordDialog {
            return SetPasswordDialog().apply { setTargetFragment(listener as Fragment, 0) }
        }
    }

    /**
     * Resolved from the target fragment on each use, so it throws unless the dialog came from
     * create() with a Refreshable fragment.
     */
    val listener get() = targetFragment as Refreshable

    private var viewCache: HashMap<*, *>? = null
    /**
     * Lazily created on the first add in onCreateView and emptied in onDismiss.
     */
    val disposables by lazy { CompositeDisposable() }

    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView: View = inflater!!.inflate(R.layout.lock_dialog, container, false)
        dialog.setTitle(getString(R.string.set_passwd))

        val accentColor = AppUtils.getAccentColor(context)
        val message = rootView.findViewById(R.id.message_view) as TextView
        val confirmPasswordLayout = rootView.findViewById(R.id.confrim_password_layout) as TextInputLayout
        val oldPassLayout = rootView.findViewById(R.id.old_password_layout) as TextInputLayout
        val inputPassword = rootView.findViewById(R.id.input_password) as EditText
        val confirmPassword = rootView.findViewById(R.id.confrim_password) as EditText
        val confirmBt = rootView.findViewById(R.id.confirm_bt) as Button
        val cancelBt = rootView.findViewById(R.id.cancel_bt) as Button

        // Posted so the keyboard is requested after the view is attached.
        inputPassword.post {
            AppUtils.showKeyboard(activity, inputPassword)
        }
        // GONE rather than INVISIBLE, so the hidden field takes no space; setting a first passcode
        // needs no old one.
        oldPassLayout.setVisibility(View.GONE)
        message.setTextColor(accentColor)
        confirmBt.setTextColor(accentColor)
        cancelBt.setTextColor(accentColor)

        // skip(1) ignores the initial text emitted on subscription
        disposables.add(RxTextView.textChanges(inputPassword)
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Length errors go on the confirm layout, which the match check also writes,
                    // so whichever debounced check fires last decides the message shown.
                    if (it.toString().length != 4)
                        confirmPasswordLayout.error = getString(R.string.msg_invalid_password_length)
                    else
                        confirmPasswordLayout.error = null
                })

        // Clears that shared error on each keystroke in the new-password field, before the
        // debounced check can set it again.
        disposables.add(RxTextView.textChanges(inputPassword)
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SetPasswordFirstErrorClearer(confirmPasswordLayout)))

        disposables.add(RxTextView.textChanges(confirmPassword)
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Compares against the first field's text when the debounce fires: "1234" then
                    // "1235" shows the mismatch error.
                    if (inputPassword.text.toString() != it.toString())
                        confirmPasswordLayout.error = getString(R.string.lock_passwd_error)
                    else
                        confirmPasswordLayout.error = null
                })

        disposables.add(RxTextView.textChanges(confirmPassword)
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SetPasswordSecondErrorClearer(confirmPasswordLayout)))

        disposables.add(RxView.clicks(confirmBt)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The first failing check wins: empty, then wrong length, then mismatch.
                    if (inputPassword.text.toString().isEmpty()) {
                        Toast.makeText(context, getString(R.string.empty_password), Toast.LENGTH_SHORT).show()
                    } else if (inputPassword.text.length != 4) {
                        Toast.makeText(context, getString(R.string.msg_invalid_password_length), Toast.LENGTH_SHORT).show()
                    } else if (inputPassword.text.toString().isNotEmpty() && inputPassword.text.toString() == confirmPassword.text.toString()) {
                        Toast.makeText(context, getString(R.string.correct_password_create), Toast.LENGTH_SHORT).show()
                        AppPreferences.setPasscode(inputPassword.text.toString())
                        listener.refresh()
                        dismiss()
                    } else {
                        Toast.makeText(context, getString(R.string.not_correct_password), Toast.LENGTH_SHORT).show()
                    }
                })

        disposables.add(RxView.clicks(cancelBt)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { dismiss() })

        return rootView
    }

    override fun onDismiss(dialogInterface: DialogInterface?) {
        // Cleared before super so nothing reaches the views after dismissal; clear() keeps the
        // composite usable for later add calls.
        disposables.clear()
        super.onDismiss(dialogInterface)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Both clearers reset the same confirm layout's error, one fed by each text field.
     */
    private class SetPasswordFirstErrorClearer(private val layout: TextInputLayout) : Consumer<CharSequence> {
        @Throws(Exception::class)
        override fun accept(charSequence: CharSequence) {
            layout.error = null
        }
    }

    private class SetPasswordSecondErrorClearer(private val layout: TextInputLayout) : Consumer<CharSequence> {
        @Throws(Exception::class)
        override fun accept(charSequence: CharSequence) {
            layout.error = null
        }
    }
}
