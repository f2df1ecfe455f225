/*
 * Dialog that creates a four-character passcode. The user types it twice, and the two fields are
 * checked against each other whenever either changes. Confirming a valid pair saves it, tells the
 * listener, and closes the dialog. The old-password field of the shared layout is hidden here, and
 * the accent colour is applied to the message and both buttons.
 */
package com.calravel.americano.ui.dialogs

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatDialogFragment
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.calravel.americano.R
import com.calravel.americano.helpers.AppUtils
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.listeners.MemoListener

open class LockDialog : AppCompatDialogFragment() {

    /**
     * Must be assigned before the user confirms; the confirm path calls it, and an unset lateinit
     * field throws there.
     */
    lateinit var listener: MemoListener

    companion object {
        fun newInstance(): LockDialog {
            return LockDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.lock_dialog, container, false)

        dialog.setTitle(getString(R.string.lock))

        val context = context
        val accent_colour = AppUtils.getAccentColor(context)
        val messageView = view.findViewById(R.id.message_view) as TextView
        val confirmPasswordLayout = view.findViewById(R.id.confrim_password_layout) as TextInputLayout
        val oldPasswordLayout = view.findViewById(R.id.old_password_layout) as TextInputLayout
        val inputPassword = view.findViewById(R.id.input_password) as EditText
        val confirmPassword = view.findViewById(R.id.confrim_password) as EditText
        val confirmButton = view.findViewById(R.id.confirm_bt) as Button
        val cancelButton = view.findViewById(R.id.cancel_bt) as Button

        oldPasswordLayout.visibility = View.GONE

        // Posted so the keyboard is requested once the field is attached and laid out, not during
        // view creation.
        inputPassword.post({
            AppUtils.showKeyboard(activity as Activity, inputPassword)
        })
        messageView.setTextColor(accent_colour)
        confirmButton.setTextColor(accent_colour)
        cancelButton.setTextColor(accent_colour)

        inputPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // This watcher and the one on the confirm field mirror each other, so the mismatch
            // error on the confirm field stays correct whichever field is edited last. For
            // example, 1234 in the first field and 123 in the confirm field shows the error until
            // the fourth digit is typed.
            override fun afterTextChanged(s: Editable) {
                if (!confirmPassword.text.toString().equals(s.toString())) {
                    confirmPasswordLayout.error = getString(R.string.lock_passwd_error)
                } else {
                    confirmPasswordLayout.setError(null)
                }
            }
        })

        confirmPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (!inputPassword.text.toString().equals(s.toString())) {
                    confirmPasswordLayout.error = getString(R.string.lock_passwd_error)
                } else {
                    confirmPasswordLayout.setError(null)
                }
            }
        })

        // Checks run in order: empty, then a length other than 4, then whether the two fields
        // match. So 12 reports invalid length, and 1234 against 1235 reports not correct. Only a
        // matching four-character pair is saved and closes the dialog.
        confirmButton.setOnClickListener {
            if(inputPassword.text.toString().length == 0) {
                Toast.makeText(context, getString(R.string.empty_password), Toast.LENGTH_SHORT).show()
            } else if (inputPassword.text.length != 4) {
                Toast.makeText(context, getString(R.string.msg_invalid_password_length), Toast.LENGTH_SHORT).show()
            } else if(inputPassword.text.toString().length > 0 && inputPassword.getText().toString()
                    .equals(confirmPassword.getText().toString())) {
                Toast.makeText(context, getString(R.string.correct_password_create), Toast.LENGTH_SHORT).show()
                // The passcode is stored before the listener is told, then the dialog closes.
                AppPreferences.setPasscode(inputPassword.text.toString())
                listener.onPasscodeSet(true)
                dismiss()
            } else {
                Toast.makeText(context, getString(R.string.not_correct_password), Toast.LENGTH_SHORT).show()
            }
        }

        cancelButton.setOnClickListener{
            dismiss()
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
