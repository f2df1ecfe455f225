/*
 * Covers the photo flows end to end: attaching pictures to a memo from the picker or the camera,
 * adding, deleting and choosing a thumbnail in the gallery screen, and setting the profile cover.
 * Each flow taps a button, runs the PhotoSelectDialog through choose, answers the started picker
 * or camera through answer, and first calls grant when a permission is missing. Screens started
 * for a result come up through open and are handed back through back, so the caller's state after
 * returning can be checked. A last test checks Memo's thumbnail rule on an unmanaged object.
 */
package com.calravel.americano.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.calravel.americano.AppLauncher
import com.calravel.americano.Flow.back
import com.calravel.americano.Flow.idle
import com.calravel.americano.Flow.open
import com.calravel.americano.Flow.shown
import com.calravel.americano.R
import com.calravel.americano.data.MemoRepository
import com.calravel.americano.data.PhotoHelper
import com.calravel.americano.data.ProfileRepository
import com.calravel.americano.models.Memo
import com.calravel.americano.models.MemoImage
import com.calravel.americano.ui.dialogs.PhotoSelectDialog
import com.calravel.americano.ui.gallery.GalleryActivity
import com.calravel.americano.ui.main.MainActivity
import com.calravel.americano.ui.write.MemoViewActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Photo jobs: attach (J16), gallery (J17), profile cover (J21). */
@RunWith(RobolectricTestRunner::class)
class PhotoTest {
    /** Runs the PhotoSelectDialog that `caller` started and taps `choice` in it. */
    private fun choose(caller: Activity, choice: Int): PhotoSelectDialog {
        // open yields the request intent and the started dialog; back takes both to return the
        // dialog to caller.
        val (request, dialog) = open(caller, PhotoSelectDialog::class.java)
        dialog.findViewById<View>(choice).performClick()
        back(caller, request, dialog)
        return dialog
    }

    /** The user grants the permission `activity` asked last. */
    private fun grant(activity: Activity) = shadowOf(activity).lastRequestedPermission.let {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*it.requestedPermissions)
        // IntArray(1) holds a single 0, PERMISSION_GRANTED, sent under the request code that was
        // asked last.
        activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(1))
    }

    /** Answers the picker (gallery) or the camera that `caller` started. */
    private fun answer(caller: Activity, action: String, picked: Uri?) {
        // Consumes the next activity started for a result and checks its action before replying
        // RESULT_OK.
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        // A camera reply carries no data because the photo goes to the EXTRA_OUTPUT URI, so picked
        // is null there; a picker reply carries the chosen URI as its data.
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, picked?.let { Intent().setData(it) })
        idle()
    }

    /** FileProvider keeps its roots in a static cache, while each Robolectric test has new directories. */
    @Before
    fun forgetFileProviderRoots() = (FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /**
     * Takes the first memo in the store that has any image, and throws if none has one.
     */
    private fun photoMemo() = Realm.getDefaultInstance().where(Memo::class.java).findAll().first { it.images.isNotEmpty() }

    /**
     * Scans the laid-out children, not adapter positions, for the card whose photo view is
     * visible.
     */
    private fun photoCard(main: MainActivity) = main.findViewById<RecyclerView>(R.id.recycler).let { r ->
        (0 until r.childCount).map { r.getChildAt(it) }.first { it.findViewById<View>(R.id.memo_photo).visibility == View.VISIBLE }
    }

    private fun openPhotoMemo(main: MainActivity): Pair<Intent, MemoViewActivity> {
        // The click starts the editor; idle lets that start run before open picks it up.
        photoCard(main).findViewById<View>(R.id.cv).performClick()
        idle()
        return open(main, MemoViewActivity::class.java)
    }

    @Test
    fun attachFromGalleryThenCamera() {
        val main = AppLauncher.launchToMain()
        main.findViewById<View>(R.id.write_bt).performClick()
        val (_, editor) = open(main, MemoViewActivity::class.java)
        editor.findViewById<View>(R.id.edit_mode_image_add_bt).performClick()
        choose(editor, R.id.gallery_layout)
        answer(editor, Intent.ACTION_PICK, Uri.parse("content://media/7"))

        // A new memo without text is stored with its photo, on top of the list.
        val memo = MemoRepository.findVisibleMemos(Realm.getDefaultInstance())[0]
        assertEquals(listOf("content://media/7"), memo.images.map { it.localImagePath })
        // With one photo the photo area shows but the badge stays hidden; the badge appears once a
        // second photo is added.
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.rl_photo).visibility)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.iv_badge_photo).visibility)

        editor.findViewById<View>(R.id.edit_mode_image_add_bt).performClick()
        choose(editor, R.id.camera_layout)
        // peek leaves the capture request queued, so answer can still consume it and check its
        // action.
        val capture = shadowOf(editor).peekNextStartedActivityForResult().intent
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        assertEquals("com.calravel.americano.fileprovider", output.authority)
        // The output URI comes from the app's FileProvider and names a new file under pictures
        // with an IMG_ prefix.
        assertTrue(output.path!!.startsWith("/pictures/IMG_"))
        answer(editor, MediaStore.ACTION_IMAGE_CAPTURE, null)

        // The camera photo is stored under its output URI, after the picked one.
        assertEquals(listOf("content://media/7", output.toString()), memo.images.map { it.localImagePath })
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.iv_badge_photo).visibility)
    }

    @Test
    fun galleryAddsAndPicksThumbnail() {
        val main = AppLauncher.launchToMain()
        val (editorRequest, editor) = openPhotoMemo(main)
        editor.findViewById<View>(R.id.rl_photo).performClick()
        val (galleryRequest, gallery) = open(editor, GalleryActivity::class.java)
        gallery.findViewById<View>(R.id.iv_add_photo).performClick()
        choose(gallery, R.id.gallery_layout)
        answer(gallery, Intent.ACTION_PICK, Uri.parse("content://media/8"))
        val pager = gallery.findViewById<ViewPager>(R.id.gallery_viewpager)
        // The sample memo's one photo plus the new one gives two pages, and the pager moves to the
        // new page at index 1.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)

        // Picking the thumbnail on the current page makes the new photo the memo's thumbImage.
        gallery.findViewById<View>(R.id.iv_pick_thumb).performClick()
        assertEquals(gallery.getString(R.string.msg_update_thumb_image), ShadowToast.getTextOfLatestToast())
        assertEquals("content://media/8", photoMemo().thumbImage!!.localImagePath)

        gallery.onBackPressed()
        // Leaving the gallery reports through changedImagesKey that images changed; after back the
        // editor is expected to show the new thumbnail and the badge.
        assertTrue(shadowOf(gallery).resultIntent.getBooleanExtra(GalleryActivity.changedImagesKey, false))
        back(editor, galleryRequest, gallery)
        assertEquals("content://media/8", shown(editor.findViewById(R.id.iv_photo)))
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.iv_badge_photo).visibility)

        editor.onBackPressed()
        back(main, editorRequest, editor)
        // Back on the list, the card shows the new thumbnail too.
        assertEquals("content://media/8", shown(photoCard(main).findViewById(R.id.memo_photo)))
    }

    @Test
    fun galleryDeletesAndClosesAfterTheLast() {
        val main = AppLauncher.launchToMain()
        val (_, editor) = openPhotoMemo(main)
        editor.findViewById<View>(R.id.edit_mode_image_add_bt).performClick()
        choose(editor, R.id.gallery_layout)
        // Adding a second photo first lets one delete leave the gallery open.
        answer(editor, Intent.ACTION_PICK, Uri.parse("content://media/9"))
        editor.findViewById<View>(R.id.rl_photo).performClick()
        val (galleryRequest, gallery) = open(editor, GalleryActivity::class.java)

        gallery.findViewById<View>(R.id.iv_delete_photo).performClick()
        idle()
        // After one delete the memo and the pager hold one photo each and the gallery stays.
        assertEquals(1, photoMemo().images.size)
        assertEquals(1, gallery.findViewById<ViewPager>(R.id.gallery_viewpager).adapter!!.count)
        assertTrue(!gallery.isFinishing)
        // Deleting the last photo finishes the gallery, and the editor then hides its photo area.
        gallery.findViewById<View>(R.id.iv_delete_photo).performClick()
        assertTrue(gallery.isFinishing)

        back(editor, galleryRequest, gallery)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.rl_photo).visibility)
    }

    @Test
    fun profileCoverFromCameraGalleryAndDefault() {
        val main = AppLauncher.launchToMain()
        val cover = main.findViewById<ImageView>(R.id.cover_img)
        fun coverImg() = ProfileRepository.getProfile(Realm.getDefaultInstance())!!.coverImg

        // With storage reading denied, tapping the profile photo asks for the permission first, so
        // grant runs before the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        main.findViewById<View>(R.id.iv_profile_photo_view).performClick()
        grant(main)
        val dialog = choose(main, R.id.camera_layout)
        // The profile cover dialog is expected to offer the default option.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.default_layout).visibility)
        val output = shadowOf(main).peekNextStartedActivityForResult().intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        answer(main, MediaStore.ACTION_IMAGE_CAPTURE, null)
        // The cover is stored and shown as the camera output URI string.
        assertEquals(output.toString(), coverImg())
        assertEquals(output.toString(), shown(cover))

        main.findViewById<View>(R.id.iv_profile_photo_view).performClick()
        choose(main, R.id.gallery_layout)
        answer(main, Intent.ACTION_PICK, Uri.parse("content://media/3"))
        assertEquals("content://media/3", shown(cover))

        main.findViewById<View>(R.id.iv_profile_photo_view).performClick()
        // Choosing the default clears the stored cover and the sample drawable is shown again.
        choose(main, R.id.default_layout)
        assertEquals("", coverImg())
        assertEquals(R.drawable.sample_image, shown(cover))
    }

    /** The editor asks storage permissions under codes that its own answer handler tells apart. */
    @Test
    fun permissionAnswersReachTheirRequests() {
        val main = AppLauncher.launchToMain()
        main.findViewById<View>(R.id.write_bt).performClick()
        val (_, editor) = open(main, MemoViewActivity::class.java)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        editor.findViewById<View>(R.id.edit_mode_image_add_bt).performClick()
        // The first grant answers the request made by the add button, the second the one made on
        // choosing the camera; only then is the capture started.
        grant(editor)
        choose(editor, R.id.camera_layout)
        grant(editor)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(editor).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun thumbnailIsTheChosenImageElseTheLast() {
        val memo = Memo()
        // With no images there is no thumbnail; with images and none chosen it is the last one,
        // and an explicit choice overrides that.
        assertNull(memo.thumbImage)
        val (first, last) = MemoImage(1, "a") to MemoImage(2, "b")
        memo.images.addAll(listOf(first, last))
        assertSame(last, memo.thumbImage)
        memo.thumbImage = first
        assertSame(first, memo.thumbImage)
    }
}
