/*
 * Shows one memo and switches it between a read-only view mode and an edit mode, handing all data
 * work to MemoWritePresenter, which calls back through the MemoWriteView methods such as
 * showContent, showText, showEditor and hideKeyboard. onCreate sets the layout, has the presenter
 * load the memo from the launching intent and bind the EditText, then starts watching the keyboard
 * and wires the click streams, whose subscriptions go to the presenter. The mode field records
 * which of the two modes is active, and the menu items are captured in onCreateOptionsMenu before
 * presenter.refreshView runs. Photo picking, camera capture, gallery and sticker screens report
 * back through onActivityResult by request code, and permission results restart those same flows
 * once access is granted.
 */
package com.calravel.americano.ui.write

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.text.Spannable
import android.text.method.ArrowKeyMovementMethod
import android.text.style.ImageSpan
import android.text.util.Linkify
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.talmetec.AnalyticsTracker
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.calravel.americano.R
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.data.MemoRepository
import com.calravel.americano.data.PhotoHelper
import com.calravel.americano.helpers.AppUtils
import com.calravel.americano.helpers.BulletLinkMovementMethod
import com.calravel.americano.helpers.StickerManager
import com.calravel.americano.listeners.MemoListener
import com.calravel.americano.models.Memo
import com.calravel.americano.models.StickerItem
import com.calravel.americano.permission.PermissionHelper
import com.calravel.americano.ui.BaseActivity
import com.calravel.americano.ui.dialogs.PhotoSelectDialog
import com.calravel.americano.ui.gallery.GalleryActivity
import com.calravel.americano.ui.sticker.StickerItemActivity
import com.calravel.americano.ui.sticker.StickerListActivity
import android.widget.EditText
import android.widget.ScrollView
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.properties.Delegates

class MemoViewActivity : BaseActivity(),
    View.OnTouchListener, MemoListener, MemoWriteView {

    /**
     * Created on first access and attached to this activity as its view; the first access is in
     * onCreate, so the presenter has its view before any other call reaches it.
     */
    val presenter by lazy { MemoWritePresenter().apply { attachView(this@MemoViewActivity) } }

    /**
     * Read once from the dimension resource; showSticker makes Glide decode every sticker as a
     * square of this many pixels.
     */
    val stickerSize by lazy {
        resources.getDimensionPixelSize(R.dimen.memo_view_sticker_size)
    }

    /**
     * Receives only the touch events that onTouch forwards from et_memo; a confirmed single tap,
     * one that is not part of a double tap, switches the memo into edit mode.
     */
    private val gestureDetector by lazy {
        GestureDetector(applicationContext, object : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
                switchToEditAndShowKeyboard()
                return super.onSingleTapConfirmed(event)
            }
        })
    }

    /**
     * Evaluated lazily, so the activity context exists when the first external files directory is
     * read; showSticker appends category folders and file names to this path.
     */
    val stickerPath by lazy { "${ContextCompat.getExternalFilesDirs(this, null)[0].absolutePath}/stickers" }

    /**
     * Input modes the presenter reports through showInputMode; only NORMAL and BULLET change the
     * bullet button's icon.
     */
    enum class HotKey {
        NORMAL, BULLET, NUMBER, CHECK
    }

    /**
     * Private constants exposed through read-only getters, so other classes read the values
     * without using the constant names; mode is compared against viewState and editState.
     */
    companion object {
        private const val VIEW_STATE = 1
        private const val EDIT_STATE = 2

        private const val MEMO_TYPE_KEY = "memoType"
        private const val NEW_MEMO_TYPE = 1
        private const val OPEN_MEMO_TYPE = 2

        private const val MEMO_RESULT_KEY = "memo_result"
        private const val RESULT_CREATED = 1
        private const val RESULT_UPDATED = 2
        private const val RESULT_UNCHANGED = 3

        val viewState: Int
            get() = VIEW_STATE

        val editState: Int
            get() = EDIT_STATE

        val memoTypeKey: String
            get() = MEMO_TYPE_KEY

        val newMemoType: Int
            get() = NEW_MEMO_TYPE

        val openMemoType: Int
            get() = OPEN_MEMO_TYPE

        val memoResultKey: String
            get() = MEMO_RESULT_KEY

        val resultCreated: Int
            get() = RESULT_CREATED

        val resultUpdated: Int
            get() = RESULT_UPDATED

        val resultUnchanged: Int
            get() = RESULT_UNCHANGED
    }

    /**
     * Delegates.notNull throws IllegalStateException if this is read before onCreateOptionsMenu
     * assigns it, so showLockIcon works only after the menu exists.
     */
    var lockMenuItem: MenuItem by Delegates.notNull()

    /**
     * Starts at 0, which is neither viewState nor editState; until hideKeyboard or showEditor sets
     * it, updateSaveMenuItem leaves the save item alone and switchToEditAndShowKeyboard only
     * raises the keyboard.
     */
    private var mode = 0

    /**
     * Each getter looks its view up through findViewCached on every access and casts it; the cast
     * throws ClassCastException if the layout holds a different view type.
     */
    private val et_memo get() = findViewCached(R.id.et_memo) as EditText
    private val edit_mode_bullet_add_bt get() = findViewCached(R.id.edit_mode_bullet_add_bt) as ImageView
    private val edit_memo_bottom_hide_bt get() = findViewCached(R.id.edit_memo_bottom_hide_bt) as View
    private val edit_mode_image_add_bt get() = findViewCached(R.id.edit_mode_image_add_bt) as View
    private val sticker_1 get() = findViewCached(R.id.sticker_1) as ImageView
    private val sticker_2 get() = findViewCached(R.id.sticker_2) as ImageView
    private val sticker_3 get() = findViewCached(R.id.sticker_3) as ImageView
    private val rootLayout get() = findViewCached(R.id.rootLayout) as View
    private val memo_edit_mode_bottom get() = findViewCached(R.id.memo_edit_mode_bottom) as View
    private val scroll_view get() = findViewCached(R.id.scroll_view) as ScrollView
    private val iv_photo get() = findViewCached(R.id.iv_photo) as ImageView
    private val iv_badge_photo get() = findViewCached(R.id.iv_badge_photo) as View

    /**
     * Null until onCreateOptionsMenu runs, which is why the update methods use safe calls on them.
     */
    private var saveMenuItem: MenuItem? = null
    private var deleteMenuItem: MenuItem? = null
    private var shareMenuItem: MenuItem? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set first, because the toolbar setup and every view getter below
        // look views up in it.
        setContentView(R.layout.memoview_layout)

        setupToolbar()

        presenter.loadMemoFromIntent(intent)
        presenter.bindEditText(et_memo)

        observeKeyboardVisibility()
        initClickListeners()
    }

    private fun initClickListeners() {
        // Each click stream is subscribed here and handed to the presenter through addDisposable;
        // the bullet toggle passes the cursor start so the presenter can act on the current line.
        presenter.addDisposable(RxView.clicks(edit_mode_bullet_add_bt).subscribe {
            presenter.toggleBulletList(et_memo.selectionStart)
        })

        presenter.addDisposable(RxView.clicks(edit_memo_bottom_hide_bt).subscribe {
            AppUtils.hideKeyboard(this@MemoViewActivity, et_memo)
        })

        presenter.addDisposable(RxView.clicks(edit_mode_image_add_bt).subscribe {
            pickPhoto()
        })

        // Feeds et_memo touches to the gesture detector; onTouch returns false, so the EditText
        // still handles every touch itself.
        et_memo.setOnTouchListener(this)

        presenter.addDisposable(RxView.clicks(sticker_1).subscribe {
            startStickerListActivity(StickerManager.firstSlot)
        })

        presenter.addDisposable(RxView.clicks(sticker_2).subscribe {
            startStickerListActivity(StickerManager.secondSlot)
        })

        presenter.addDisposable(RxView.clicks(sticker_3).subscribe {
            startStickerListActivity(StickerManager.thirdSlot)
        })
    }


    /**
     * The slot constant travels under posKey, and request code 7000 sends the picked sticker to
     * the updateSticker branch of onActivityResult.
     */
    private fun startStickerListActivity(stickerPosition: Int) {
        val intent = Intent(this, StickerListActivity::class.java)
        intent.putExtra(StickerItemActivity.posKey, stickerPosition)
        startActivityForResult(intent, 7000)
    }

    /**
     * Shows the empty_memo message with a single button that only dismisses the dialog; nothing is
     * deleted here.
     */
    override fun showDeleteConfirm() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.empty_memo)
        builder.setPositiveButton(R.string.confirm) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    override fun shareMemo(memo: Memo) {
        MemoRepository.shareMemo(this, memo)
    }

    /**
     * On the positive button the presenter's delete callback runs first and the activity then
     * finishes; cancel only dismisses.
     */
    override fun showConfirmDialog(delete: () -> Unit) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.memo_delete_message)
                .setPositiveButton(R.string.delete) { dialog, which ->
                    delete()
                    finish()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }

        builder.create().show()
    }

    // Shows the editing toolbox only while the soft keyboard takes up part of the screen
    private fun observeKeyboardVisibility() {
        rootLayout.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rootLayout.getWindowVisibleDisplayFrame(r)
            val screenHeight = rootLayout.rootView.height

            // The part of the root view below the visible frame is taken as the keyboard height.
            // For example, a 2000 px root with a visible bottom of 1200 gives 800, above the 300
            // px threshold, so the toolbox shows; a 100 px gap such as a navigation bar stays
            // under it and the toolbox hides.
            val keypadHeight = screenHeight - r.bottom

            val vToolBox = memo_edit_mode_bottom
            if (keypadHeight > screenHeight * 0.15) {
                vToolBox.visibility = View.VISIBLE
            } else {
                vToolBox.visibility = View.GONE
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * super.onBackPressed is not called; the presenter receives the current text and ends the
     * screen through setResultIntent.
     */
    override fun onBackPressed() {
        presenter.finishWithResult(et_memo.text.toString())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_memo, menu)

        // Cached so the update methods and view callbacks can change these items later without the
        // menu.
        saveMenuItem = menu.findItem(R.id.action_save_memo)
        deleteMenuItem = menu.findItem(R.id.action_delete)
        shareMenuItem = menu.findItem(R.id.action_share)
        lockMenuItem = menu.findItem(R.id.action_lock)

        // Sets the initial visibility: share and delete depend on whether the memo is persisted,
        // save depends on the current mode.
        updateSaveMenuItem()
        updateDeleteMenuItem()
        updateShareMenuItem()

        // Runs after the items are looked up, since view callbacks like showLockIcon read
        // lockMenuItem.
        presenter.refreshView()

        return super.onCreateOptionsMenu(menu)
    }

    private fun updateShareMenuItem() {
        // Share is offered only once the presenter reports the memo as stored; the same rule
        // drives the delete item below.
        shareMenuItem?.isVisible = presenter.isPersisted()
    }

    private fun updateDeleteMenuItem() {
        deleteMenuItem?.isVisible = presenter.isPersisted()
    }

    /**
     * In edit mode the save item is shown, in view mode it is hidden, and for any other mode
     * value, such as the initial 0, its visibility is left unchanged.
     */
    private fun updateSaveMenuItem() {
        val saveItem = saveMenuItem

        if (mode == MemoViewActivity.editState) {
            saveItem?.isVisible = true
        } else if (mode == MemoViewActivity.viewState) {
            saveItem?.isVisible = false
        }
    }

    override fun onDestroy() {
        // The presenter is detached before the activity's own teardown runs.
        presenter.onDetach()
        super.onDestroy()
    }

    override fun getScreenName(): String {
        return AnalyticsTracker.memoViewScreen
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow ends the screen the same way as back and consumes the event; every
            // other item also falls through to super.
            android.R.id.home -> {
                presenter.finishWithResult(et_memo.text.toString())
                return true
            }
            R.id.action_lock -> presenter.requestLockToggle()
            R.id.action_share -> presenter.shareMemo(et_memo.text.toString())
            R.id.action_delete -> presenter.deleteMemo()
            R.id.action_save_memo -> {
                // Saving also calls hideKeyboard, which moves the screen into view mode.
                presenter.saveMemo(et_memo.text.toString())
                hideKeyboard()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Uses the layout's toolbar as the action bar with the Up arrow turned on, which arrives in
     * onOptionsItemSelected as android.R.id.home.
     */
    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar

        setSupportActionBar(toolbar)

        val actionBar = supportActionBar

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayShowHomeEnabled(false)
        }
    }

    /**
     * With no images the photo area is hidden; otherwise the thumbnail, or the first image when
     * there is none, is loaded centre-cropped, and a tap opens the gallery for this memo under
     * request code 6000, whose OK result makes the presenter reload the memo.
     */
    override fun showContent(memo: Memo) {
        val rl_photo = findViewById<RelativeLayout>(R.id.rl_photo)
        if (memo.images.size == 0) {
            rl_photo.visibility = View.GONE
        } else {
            rl_photo.visibility = View.VISIBLE
            val image = memo.thumbImage ?: memo.images[0]

            Glide.with(rl_photo.context)
                    .load(image.localImagePath)
                    .centerCrop()
                    .into(iv_photo)

            rl_photo.setOnClickListener(View.OnClickListener {
                val intent = Intent(this@MemoViewActivity, GalleryActivity::class.java)
                intent.putExtra(GalleryActivity.idKey, presenter.getMemoId())
                setIntent(intent)
                startActivityForResult(getIntent(), 6000)
            })

            updateBadge(memo.images.size)
        }

    }

    /**
     * The badge marks memos with more than one photo: 1 photo hides it, 3 photos show it.
     */
    private fun updateBadge(photoCount: Int) {
        if (photoCount >= 2) {
            iv_badge_photo.visibility = View.VISIBLE
        } else {
            iv_badge_photo.visibility = View.GONE
        }
    }

    /**
     * The text is saved before attaching, so the image joins the memo as it currently stands; with
     * a null uri only that first save happens.
     */
    fun handleImageUri(uri: Uri?) {
        presenter.saveMemo(et_memo.text.toString())
        if (uri != null) {
            val path = uri.toString()
            presenter.attachImage(path)
            // A new memo without text is stored once it holds the image.
            presenter.saveMemo(et_memo.text.toString())
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Dispatches on the result code first; any cancelled request, whatever its code, returns
        // the user to editing through a post to the root view, so it runs on a later main-thread
        // pass.
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == PhotoHelper.requestCamera) {
                    // 사진을 촬영하러 출발
                    if (data != null) {
                        // requestCamera is the result of PhotoSelectDialog, whose "type" extra
                        // names the PhotoHelper request to launch next; a missing extra equals
                        // invalidId and launches nothing.
                        val type = data.getIntExtra("type", MemoRepository.invalidId)
                        if (type != MemoRepository.invalidId) {
                            PhotoHelper.launchRequest(this, type)
                        }
                    }

                } else if (requestCode == PhotoHelper.requestPickImage) {
                    // 사진을 고르고 와서 얻은 이미지
                    if (data != null) {
                        val uri = data.data
                        if (uri != null) {
                            handleImageUri(uri)
                        }
                    }
                } else if (requestCode == PhotoHelper.requestImageCapture) {
                    // 사진을 촬영하고 와서 얻은 이미지
                    handleImageUri(PhotoHelper.currentPhotoUri)
                } else if (requestCode == 6000) {
                    // GalleryActivity에서 받은 Memo결과 적용
                    presenter.notifyMemoChanged()
                } else if (requestCode == 7000) {
                    // Missing extras default to -1; updateSticker then shows the sticker in the
                    // first slot's view but still passes -1 on as the index.
                    if (data != null) {
                        updateSticker(
                                data.getIntExtra(StickerItemActivity.posKey, -1),
                                data.getIntExtra(StickerItemActivity.categoryIdKey, -1),
                                data.getIntExtra(StickerItemActivity.itemIdKey, -1)
                        )
                    }
                }

            }
            Activity.RESULT_CANCELED -> {
                rootLayout.post { this@MemoViewActivity.switchToEditAndShowKeyboard() }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Switches the screen to view mode: it refreshes the menu items, turns links of all kinds
     * clickable through BulletLinkMovementMethod, scrolls to the top, hides the cursor, toolbox
     * and keyboard, and then sets mode. updateSaveMenuItem still sees the old mode, so the save
     * item is hidden explicitly below.
     */
    override fun hideKeyboard() {
        updateShareMenuItem()
        updateDeleteMenuItem()
        updateSaveMenuItem()
        Linkify.addLinks(et_memo, Linkify.ALL)
        et_memo.movementMethod = BulletLinkMovementMethod.getMovementMethod(applicationContext)

        val scrollView = scroll_view
        scrollView.isSmoothScrollingEnabled = true
        scrollView.smoothScrollTo(0, 0)

        et_memo.isCursorVisible = false

        if (saveMenuItem != null) {
            saveMenuItem!!.isVisible = false
        }

        memo_edit_mode_bottom.visibility = View.GONE

        AppUtils.hideKeyboard(this, et_memo)
        mode = viewState
    }

    /**
     * Switches the screen to edit mode with arrow-key cursor movement, a visible cursor and focus.
     * updateSaveMenuItem runs before mode changes, so the save item is made visible explicitly.
     * The scroll then moves down by 1.5 toolbox heights, e.g. a 120 px toolbox at scrollY 400
     * scrolls to 580.
     */
    override fun showEditor() {
        updateSaveMenuItem()
        Linkify.addLinks(et_memo, 0)
        et_memo.movementMethod = ArrowKeyMovementMethod.getInstance()
        et_memo.isCursorVisible = true
        et_memo.requestFocus()
        memo_edit_mode_bottom.visibility = View.VISIBLE
        if (saveMenuItem != null) {
            saveMenuItem!!.isVisible = true
        }
        AppUtils.showKeyboard(this, et_memo)
        mode = editState

        val scrollView = scroll_view
        val scrollY = scroll_view.scrollY
        scrollView.smoothScrollTo(0, scrollY + (memo_edit_mode_bottom.height * 1.5f).toInt())

    }

    fun pickPhoto() {
        // Launches the photo source dialog only when read access is already held; when the check
        // fails, the permissionGallery branch of onRequestPermissionsResult launches the same
        // dialog once the grant arrives.
        if (PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, PhotoHelper.permissionGallery)) {

            startActivityForResult(Intent(this, PhotoSelectDialog::class.java),
                    PhotoHelper.requestCamera)
        }
    }

    override fun showLockIcon(memo: Memo) {
        // An id of -1 marks a memo that is not stored yet, so locking is disabled for it; the icon
        // follows isLock.
        lockMenuItem.isEnabled = memo.id != -1

        val resId = if (memo.isLock)
            R.drawable.ic_lock_outline_white_24dp
        else
            R.drawable.ic_lock_open_white_24dp

        lockMenuItem.setIcon(ContextCompat.getDrawable(applicationContext, resId))
    }

    override fun showText(memo: String) {
        // applyBullets runs after setText, so bullet formatting is rebuilt on the freshly loaded
        // text.
        et_memo.setText(memo)
        AppUtils.applyBullets(et_memo, this)
    }

    /**
     * The start parameter is shadowed by the start of the cursor's line, so the bullet always goes
     * at the beginning of that line however far into it the cursor is.
     */
    override fun insertBullet(start: Int) {
        val drawable = ContextCompat.getDrawable(applicationContext, R.drawable.bullet)!!
        // ImageSpan draws within the drawable's bounds, so they are set to the intrinsic size
        // before the span is attached.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        val start = findLineStart(et_memo.text.toString(), start)

        et_memo.editableText.insert(start, BulletLinkMovementMethod.bulletPrefix)

        // The image span covers the two inserted characters. INCLUSIVE_EXCLUSIVE lets text
        // typed at its start join the span but not text typed after it.
        et_memo.text.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, start + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    override fun hideBulletList() {
        // Works on the line that holds the cursor, the same line insertBullet uses.
        val start = findLineStart(et_memo.text.toString(), et_memo.selectionStart)

        // This removes the first two characters of the line only when they equal bulletPrefix; any
        // other line, including one shorter than the prefix, is left unchanged.
        if (et_memo.text.length >= start + 2 && et_memo.text.toString()
                        .subSequence(start, start + 2)
                == BulletLinkMovementMethod.bulletPrefix) {
            et_memo.editableText.replace(start, start + 2, "")
        }
    }

    override fun handleShareIntent() {
        // Sharing needs write access to external storage; if it is not held yet, the
        // permissionShare branch of onRequestPermissionsResult resumes the share once it is
        // granted.
        if (PermissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PhotoHelper.permissionShare)) {
            presenter.handleShareIntent(intent)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is read; an empty array, as for an interrupted request, counts as
        // denied.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED

        // Each request code resumes the flow that asked for permission; every denial shows a
        // rationale dialog, which for the camera request names write storage.
        if (requestCode == PhotoHelper.permissionCamera) {
            if (granted) {
                PhotoHelper.launchRequest(this, PhotoHelper.requestImageCapture)
            } else {
                PermissionHelper.showRationaleDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        } else if (requestCode == PhotoHelper.permissionGallery) {
            if (granted) {
                setIntent(Intent(this, PhotoSelectDialog::class.java))
                startActivityForResult(getIntent(), PhotoHelper.requestCamera)
            } else {
                PermissionHelper.showRationaleDialog(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        } else if (requestCode == PhotoHelper.permissionShare) {
            if (granted) {
                presenter.handleShareIntent(intent)
            } else {
                PermissionHelper.showRationaleDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    // Index right after the last line break before selectionStart, or 0 when there is none
    fun findLineStart(content: String, selectionStart: Int): Int {
        if (content.isEmpty() || selectionStart <= 0) {
            return 0
        }

        val end = content.take(selectionStart)

        var start = -1

        for (counter in end.length - 1 downTo 0) {
            if ('\n' == end[counter]) {
                start = counter
                break
            }
        }

        return start + 1
    }

    /**
     * Lock and unlock confirmations appear as long snackbars anchored to the root layout.
     */
    override fun showUnlocked() {
        val message = R.string.unlock_message
        Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show()
    }

    override fun showLocked() {
        val message = R.string.lock_message

        Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Retry reopens the unlock dialog with this activity as listener, so the new attempt reports
     * back through onPasscodeAccepted or onPasscodeRejected.
     */
    fun showWrongPasswordSnackbar(memo: Memo) {
        val message = R.string.not_correct_password

        val snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG)
        snackbar.setAction(R.string.retry) { AppUtils.showUnlockDialog(this@MemoViewActivity, memo, this@MemoViewActivity) }
        snackbar.show()
    }

    /**
     * Builds the editor only when coming from view mode; the keyboard is raised in either case, so
     * a tap while already editing just brings it back.
     */
    fun switchToEditAndShowKeyboard() {
        if (mode == viewState) {
            showEditor()
        }
        AppUtils.showKeyboard(this@MemoViewActivity, et_memo)
    }

    /**
     * CHECK and NUMBER leave the bullet button's icon unchanged.
     */
    override fun showInputMode(currentHotKey: MemoViewActivity.HotKey) {
        when (currentHotKey) {
            MemoViewActivity.HotKey.NORMAL -> {
                edit_mode_bullet_add_bt.setImageResource(R.drawable.ic_list_select)
            }
            MemoViewActivity.HotKey.BULLET -> {
                edit_mode_bullet_add_bt.setImageResource(R.drawable.ic_list_active)
            }
            MemoViewActivity.HotKey.CHECK -> {
            }
            MemoViewActivity.HotKey.NUMBER -> {
            }
        }
    }

    /**
     * Confirm closes the screen with finish without setting a result here; cancel keeps the user
     * on the memo.
     */
    override fun showSaveError() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.not_save_memo)
        builder.setPositiveButton(R.string.confirm) { dialog, which -> finish() }
        builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }

    @SuppressLint("SimpleDateFormat")
    override fun showModifyDate(modifyDateTime: Date) {

        val tvModifyDate = findViewById<TextView>(R.id.tv_modify_date)
        val dateString: String
        val simpleMode = AppPreferences.isSimpleMode()
        if (simpleMode) {
            val dateText = AppUtils.toRelativeTime(System.currentTimeMillis() - modifyDateTime.time)
            if (dateText == AppUtils.RelativeTimeUnit.Now) {
                dateString = getString(dateText.labelRes)
            } else {
                dateString = getString(dateText.labelRes, dateText.value)
            }
        } else {
            dateString = SimpleDateFormat(getString(R.string.fmt_date)).format(modifyDateTime)
        }
        tvModifyDate.text = dateString
    }

    override fun showUpdated(memo: Memo) {
        // Skipped while finishing; modifyDateTime is asserted non-null and throws if the memo has
        // none.
        if (!isFinishing) {
            showModifyDate(memo.modifyDateTime!!)
            showViewCount(memo.viewCount)
            showVersion(memo.version)
            showHeader(memo)
        }
    }

    /**
     * Both counters are shown as plain decimal text.
     */
    override fun showViewCount(viewCount: Int) {
        (findViewById<View>(R.id.tv_view_count) as TextView).text = Integer.toString(viewCount)
    }

    override fun showVersion(version: Int) {
        (findViewById<View>(R.id.tv_edit_count) as TextView).text = Integer.toString(version)
    }

    override fun showLockDialog(memo: Memo) {
        AppUtils.showUnlockDialog(this, memo, this)
    }

    /**
     * Every result, whether isSet is true or false, makes the presenter toggle the lock silently.
     */
    override fun onPasscodeSet(isSet: Boolean) {
        presenter.toggleLockSilently()
    }

    override fun onPasscodeAccepted(memo: Memo) {
        presenter.toggleLock()
    }

    override fun onPasscodeRejected(memo: Memo) {
        showWrongPasswordSnackbar(memo)
    }

    /**
     * The action and label travel to the analytics tracker in one bundle under its own keys.
     */
    override fun logAction(action: String, label: String) {
        val bundle = Bundle()
        bundle.putString(AnalyticsTracker.actionKey, action)
        bundle.putString(AnalyticsTracker.labelKey, label)
        AnalyticsTracker.logMemoAction(this, bundle)
    }

    /**
     * The info block holding the date and the counters is hidden and shown as a whole.
     */
    override fun hideMemoInfo() {
        val info_layout = findViewById<RelativeLayout>(R.id.info_layout)
        info_layout.visibility = View.GONE
    }

    override fun showMemoInfo() {
        val info_layout = findViewById<RelativeLayout>(R.id.info_layout)
        info_layout.visibility = View.VISIBLE
    }

    /**
     * A slot whose sticker is null keeps whatever its view already shows.
     */
    override fun showHeader(memo: Memo) {
        showSticker(sticker_1, memo.sticker_1)
        showSticker(sticker_2, memo.sticker_2)
        showSticker(sticker_3, memo.sticker_3)
    }

    override fun showSticker(imageView: ImageView, stickerItem: StickerItem?) {
        if (stickerItem != null) {
            // For example, category 4 gives "<stickerPath>/items_4/" followed by the item's path.
            val imagePath = stickerPath + "/items_" + stickerItem.categoryId + "/" + stickerItem.path

            Glide.with(this)
                    .load(imagePath)
                    .override(stickerSize, stickerSize)
                    .into(imageView)
        }
    }

    fun updateSticker(index: Int, categoryId: Int, itemId: Int) {
        // Maps slot 0, 1 and 2 to the three header views; any other index falls back to the first
        // view, while the original index is still passed to the presenter.
        val imageView = when (index) {
            0 -> sticker_1
            1 -> sticker_2
            2 -> sticker_3
            else -> sticker_1
        }

        presenter.attachSticker(imageView, index, categoryId, itemId)
    }

    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        when (v.id) {
            R.id.et_memo -> {
                gestureDetector.onTouchEvent(event)
            }
        }
        // Returning false leaves the event unconsumed, so the EditText keeps its normal cursor and
        // selection handling.
        return false

    }

    override fun setResultIntent(resultIntent: Intent) {
        // Always reports RESULT_OK with the intent the presenter built, then closes the screen.
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
}
