/*
 * Activity that acts as a chooser for a photo source. Tapping camera, gallery, or the default
 * option puts a PhotoHelper request type into its launching intent under the type extra. It
 * returns that intent with result -1, the value of Activity.RESULT_OK, then finishes.
 */
package com.calravel.americano.ui.dialogs

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.RelativeLayout
import com.calravel.americano.R
import com.calravel.americano.data.PhotoHelper

class PhotoSelectDialog : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.photo_select_dialog_layout)
        title = getString(R.string.photo)

        val extras = intent.extras
        var from: String? = null
        if (extras != null)
            from = extras.getString("from")
        // The default option stays hidden unless the caller passed from equal to profile; a
        // missing extras bundle also leaves it hidden.
        if (from != null && from == "profile") {
            val layout = findViewById<RelativeLayout>(R.id.default_layout)
            layout.visibility = View.VISIBLE
            layout.setOnClickListener{
                intent.putExtra("type", PhotoHelper.requestSave)
                setResult(-1, intent)
                finish()
            }
        }

        findViewById<RelativeLayout>(R.id.camera_layout).setOnClickListener {
            intent.putExtra("type", PhotoHelper.requestImageCapture)
            setResult(-1, intent)
            finish()
        }

        findViewById<RelativeLayout>(R.id.gallery_layout).setOnClickListener {
            intent.putExtra("type", PhotoHelper.requestPickImage)
            setResult(-1, intent)
            finish()
        }
    }
}
