/*
 * Checks runtime permissions, requests them when missing, and explains refused ones in a dialog.
 * checkPermission returns true at once when the permission is granted. Otherwise it asks the
 * system and returns false, and the user's answer arrives later in the activity's result callback
 * under the same requestCode. showRationaleDialog builds an alert whose body is a red TextView
 * holding the message from getRationaleMessage. Its confirm button opens the app's system settings
 * page, and its close button dismisses the dialog.
 */
package com.calravel.americano.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.calravel.americano.R

object PermissionHelper {

    /**
     * A false result means a request is now pending, not that the permission was refused.
     */
    fun checkPermission(activity: Activity, permission: String, requestCode: Int): Boolean {
        return if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            } else {
                ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
            }

            false
        } else {
            true
        }
    }

    fun showRationaleDialog(context: Context, permission: String) {
        val textView: TextView = TextView(context)
        textView.text = getRationaleMessage(context, permission)
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccentRed))

        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.request_permission))
        builder.setMessage(context.getString(R.string.request_permission_message))
        builder.setView(textView)
        builder.setPositiveButton(R.string.confirm, SettingsOpener(context, textView))
        builder.setNegativeButton(R.string.close, DialogDismisser.instance)
        builder.show()
    }

    /**
     * Only the two storage permissions have messages, so any other permission gives an empty
     * string and the dialog body shows no text.
     */
    fun getRationaleMessage(context: Context, permission: String): String {
        when (permission) {
            Manifest.permission.READ_EXTERNAL_STORAGE ->
                return context.getString(R.string.request_permission_read_external_storage_message)
            Manifest.permission.WRITE_EXTERNAL_STORAGE ->
                return context.getString(R.string.request_permission_write_external_storage_message)
            else ->
                return ""
        }
    }

    // Opens the app's system settings page so the user can grant the permission there.
    private class SettingsOpener(private val context: Context, private val view: TextView) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The package: URI picks which app's details page the settings screen opens.
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
        }
    }

    /**
     * Keeps no state, so one shared instance serves every dialog.
     */
    private class DialogDismisser : DialogInterface.OnClickListener {
        companion object {
            val instance: DialogDismisser = DialogDismisser()
        }

        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }
}
