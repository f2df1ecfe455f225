/*
 * Shows the images of one memo in a swipeable pager and lets the user add or delete an image or
 * choose a thumbnail, while GalleryPresenter does the storage work. onCreate attaches the
 * presenter, loads images from the launching intent, then binds click streams whose subscriptions
 * the presenter holds. Adding a photo goes through a permission check, a PhotoSelectDialog result,
 * a camera or picker launch, and a second result that yields a Uri. The presenter answers through
 * the GalleryView methods, most of which also mark that images changed so that the back press
 * reports it.
 */
package com.calravel.americano.ui.gallery

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.talmetec.AnalyticsTracker
import com.jakewharton.rxbinding2.view.RxView
import com.calravel.americano.R
import com.calravel.americano.data.PhotoHelper
import com.calravel.americano.memolist.ImagePagerAdapter
import com.calravel.americano.models.MemoImage
import com.calravel.americano.permission.PermissionHelper
import com.calravel.americano.ui.BaseActivity
import com.calravel.americano.ui.dialogs.PhotoSelectDialog
import io.realm.RealmList

class GalleryActivity : BaseActivity(), GalleryView {

    override fun getScreenName(): String = AnalyticsTracker.galleryScreen

    val presenter: GalleryPresenter by lazy { PresenterFactory.createPresenter() }
    lateinit var viewPagerAdapter: ImagePagerAdapter
    /**
     * Every view callback except updateImages sets this, so loading only the first list leaves it
     * false and back behaves as normal.
     */
    private var imagesLoaded = false

    /**
     * Takes the item at the pager's current position from the adapter's list, so viewPagerAdapter
     * must first have been assigned by one of the view callbacks.
     */
    val currentImage: MemoImage
        get() {
            val viewPager = findViewById<ViewPager>(R.id.gallery_viewpager)
            return viewPagerAdapter.images[viewPager.currentItem]
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallery_layout)
        presenter.mvpView = this
        presenter.initWithIntent(intent)
        bindClicks()
    }

    override fun onBackPressed() {
        // Once anything has changed, the caller gets RESULT_OK with changedImagesKey set to true;
        // otherwise the default back handling runs and no result is set here.
        if (imagesLoaded) {
            val intent = Intent().apply { putExtra(changedImagesKey, imagesLoaded) }
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()
        // The presenter acts only when the activity is finishing, not on a plain stop.
        presenter.onStop(isFinishing)
    }

    override fun onDestroy() {
        // Closes the presenter's Realm before the activity itself is torn down.
        presenter.onDetach()
        super.onDestroy()
    }


    private fun bindClicks() {

        val addImagesDisposal = RxView
                .clicks(findViewById<ImageView>(R.id.iv_add_photo))
                .subscribe {
                    showPhotoSelectDialog()
                }
        // Subscriptions go to the presenter, which clears them in onStop once the activity is
        // finishing.
        presenter.addDisposable(addImagesDisposal)


        val addThumbDisposal = RxView
                .clicks(findViewById<ImageView>(R.id.iv_pick_thumb))
                .subscribe { presenter.updateThumbnail(this@GalleryActivity.currentImage) }
        presenter.addDisposable(addThumbDisposal)

        val deleteDisposal = RxView
                .clicks(findViewById<ImageView>(R.id.iv_delete_photo))
                .subscribe { presenter.deleteImage(this@GalleryActivity.currentImage) }
        presenter.addDisposable(deleteDisposal)
    }

    fun handlePickedUri(data: Uri?) {
        if (data != null) {
            presenter.addImage(data.toString())
        }
    }

    fun showPhotoSelectDialog() {
        if (PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PhotoHelper.typeImage)) {
            val intent = Intent(this, PhotoSelectDialog::class.java)
            startActivityForResult(intent, PhotoHelper.requestCamera)
        }
    }

    override fun showImages(images: RealmList<MemoImage>?) {
        imagesLoaded = true
        // A null or empty list after a deletion leaves nothing to page through, so the screen
        // closes through onBackPressed, which then returns RESULT_OK because imagesLoaded was just
        // set.
        if (images != null && !images.isEmpty()) {
            viewPagerAdapter = ImagePagerAdapter(this, images)
            findViewById<ViewPager>(R.id.gallery_viewpager)
                    .adapter = viewPagerAdapter
        } else {
            onBackPressed()
        }
    }


    override fun showImagesAndSelectLast(images: RealmList<MemoImage>?) {
        imagesLoaded = true
        // Reached after addImage; with three images the pager jumps to index 2, the newest one.
        viewPagerAdapter = ImagePagerAdapter(this, images!!)
        findViewById<ViewPager>(R.id.gallery_viewpager)
                .adapter = viewPagerAdapter
        findViewById<ViewPager>(R.id.gallery_viewpager)
                .setCurrentItem(images.size - 1)
    }

    override fun showThumbUpdateMessage() {
        imagesLoaded = true
        showMessageRes(R.string.msg_update_thumb_image)
    }

    override fun updateImages(images: RealmList<MemoImage>?) {
        if (images != null) {
            viewPagerAdapter = ImagePagerAdapter(this, images)
            findViewById<ViewPager>(R.id.gallery_viewpager)
                    .adapter = viewPagerAdapter
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoHelper.requestCamera) {
                data?.let {
                    // PhotoSelectDialog reports the chosen source in the type extra; -1 means the
                    // extra was absent, and then nothing is launched.
                    val requestType = it.getIntExtra("type", -1)
                    if (requestType != -1) {
                        PhotoHelper.launchRequest(this, requestType)
                    }
                }
            } else if (requestCode == PhotoHelper.requestPickImage) {
                if (data != null) {
                    handlePickedUri(data.data)
                }
            } else if (requestCode == PhotoHelper.requestImageCapture) {
                // A camera capture result carries no Uri here, so the one held in
                // PhotoHelper.currentPhotoUri is used.
                handlePickedUri(PhotoHelper.currentPhotoUri)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PhotoHelper.permissionRequest) {

            // Only the first grant result is checked. A grant goes straight to the camera capture
            // request; a denial shows the rationale for the storage write permission.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoHelper.launchRequest(this, PhotoHelper.requestImageCapture)
            } else {
                PermissionHelper.showRationaleDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }

        } else if (requestCode == PhotoHelper.typeImage) {
            // The typeImage code comes from the check in showPhotoSelectDialog; a grant opens the
            // photo select dialog just as that method would have.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                intent = Intent(this, PhotoSelectDialog::class.java)
                startActivityForResult(intent, PhotoHelper.requestCamera)
            } else {
                PermissionHelper.showRationaleDialog(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private object PresenterFactory {
        fun createPresenter(): GalleryPresenter {
            return GalleryPresenter()
        }
    }

    /**
     * Intent extra keys shared with callers; GalleryPresenter reads the memo id under idKey.
     */
    companion object {

        val idKey = "id"
        val changedImagesKey = "isChangedImages"
    }
}
