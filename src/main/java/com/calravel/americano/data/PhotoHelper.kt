/*
 * Keeps the request codes and the last camera photo URI used to take or pick an image from an
 * Activity. launchRequest chooses a path by request code. For a capture it checks storage
 * permission, makes a new timestamped JPEG through createImageFile and getStorageDir, and stores
 * its FileProvider URI in currentPhotoUri before starting the camera with that URI as output. For
 * a pick it opens a JPEG picker, and for a save it sets RESULT_OK. After a capture, the caller
 * reaches the photo file through currentPhotoUri.
 */
package com.calravel.americano.data

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.calravel.americano.permission.PermissionHelper
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

object PhotoHelper {

    /**
     * Codes passed to startActivityForResult so the caller's onActivityResult can match them;
     * launchRequest acts only on requestImageCapture, requestPickImage and requestSave.
     */
    val requestCamera = 5555
    val requestImageCapture = 5556
    val requestPickImage = 5557
    val requestSave = 5558

    val permissionRequest = 1
    /**
     * Aliases permissionRequest, so both equal 1 and a permission result cannot tell them apart.
     */
    val permissionCamera = permissionRequest
    val permissionGallery = 2
    val permissionShare = 3

    val typeImage = 2
    val typeVideo = 3

    /**
     * Set only by launchRequest just before the camera starts; it keeps its old value when the
     * permission check or file creation fails.
     */
    var currentPhotoUri: Uri? = null
        private set


    private val imagePrefix = "IMG_"
    private val imageSuffix = ".jpg"

    fun getStorageDir(activity: Activity): File {
        // Uses the app-specific pictures directory and creates it if missing; mkdir creates only
        // that last level.
        return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    @Throws(IOException::class)
    fun createImageFile(activity: Activity): File {
        // Second-level timestamp; createTempFile puts random digits before the suffix, so two
        // calls in the same second still get distinct names such as "IMG_<stamp>_<digits>.jpg".
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

        return File.createTempFile(imagePrefix + timeStamp + "_", imageSuffix, getStorageDir(activity))
    }

    // Starts the camera or the gallery picker, or marks a save request as done
    fun launchRequest(activity: Activity, requestCode: Int) {
        when (requestCode) {
            requestImageCapture -> {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                // The camera starts only when checkPermission returns true for
                // WRITE_EXTERNAL_STORAGE with request code permissionRequest (1); otherwise
                // nothing is launched.
                if (PermissionHelper.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequest)) {
                    try {
                        // The authority must match the FileProvider declared for the app, or
                        // getUriForFile throws IllegalArgumentException.
                        currentPhotoUri = FileProvider.getUriForFile(activity, "com.calravel.americano.fileprovider", createImageFile(activity))

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri)
                        intent.putExtra("return-data", true)

                        activity.startActivityForResult(intent, requestCode)
                    } catch (exception: IOException) {
                        exception.printStackTrace()
                    }
                }
            }

            requestPickImage -> {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/jpeg"

                activity.startActivityForResult(intent, requestCode)
            }

            requestSave -> {
                // Only records the result code; the activity is not finished here.
                activity.setResult(Activity.RESULT_OK)
            }
        }
    }
}
