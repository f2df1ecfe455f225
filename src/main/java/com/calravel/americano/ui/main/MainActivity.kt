/*
 * Runs the memo list screen: a RecyclerView over the presenter's memo list with swipe handling, a
 * navigation drawer, toolbar search and sort, and a button that opens the memo writer.
 * MemoListPresenter is created lazily and attached in onCreate. It then drives the screen back
 * through the MemoListView overrides such as setEmptyState, showUndo, openMemoEditor and
 * setProfile. Editor launches use request code 111 and return through onActivityResult, which
 * scrolls to a new memo or refreshes the list and profile. The profile photo path runs from a
 * permission check to PhotoSelectDialog, then camera or gallery, ending in setCoverImage or
 * clearCoverImage.
 */
package com.calravel.americano.ui.main

import android.Manifest
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.v4.view.GravityCompat
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.SearchView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.talmetec.AnalyticsTracker
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.calravel.americano.R
import com.calravel.americano.data.AppPreferences
import com.calravel.americano.data.MemoRepository
import com.calravel.americano.data.PhotoHelper
import com.calravel.americano.helpers.AppUtils
import com.calravel.americano.helpers.ColorTheme
import com.calravel.americano.listeners.MemoSwipeCallback
import com.calravel.americano.memolist.MemoAdapter
import com.calravel.americano.memolist.ThemeAdapter
import com.calravel.americano.models.Memo
import com.calravel.americano.permission.PermissionHelper
import com.calravel.americano.ui.BaseInjectActivity
import com.calravel.americano.ui.about.AboutActivity
import com.calravel.americano.ui.dialogs.PhotoSelectDialog
import com.calravel.americano.ui.feedback.FeedbackActivity
import com.calravel.americano.ui.profile.ProfileSettingActivity
import com.calravel.americano.ui.write.MemoViewActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView

/**
 * Main screen that lists all memos.
 */
class MainActivity : BaseInjectActivity(), NavigationView.OnNavigationItemSelectedListener, MemoListView {

    /**
     * Filled by injectDependencies; used for the search system service and for every ColorTheme
     * color lookup in applyTheme.
     */
    @Inject
    lateinit var context: Context

    /**
     * Gives accent and primary colors for a theme index and receives the chosen index through
     * selectTheme.
     */
    @Inject
    lateinit var themeManager: ColorTheme

    /**
     * Keeps the swipe helper attached in setupRecyclerView; stays null until that runs.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Each view property looks its view up through findViewCached on every read, so none may be
     * read before setContentView in onCreate.
     */
    private val drawer_layout get() = findViewCached(R.id.drawer_layout) as DrawerLayout
    private val toolbar get() = findViewCached(R.id.toolbar) as Toolbar
    private val write_bt get() = findViewCached(R.id.write_bt) as FloatingActionButton
    private val recycler get() = findViewCached(R.id.recycler) as RecyclerView
    private val nav_view get() = findViewCached(R.id.nav_view) as NavigationView
    private val empty_view get() = findViewCached(R.id.empty_view) as View
    private val iv_profile_photo_view get() = findViewCached(R.id.iv_profile_photo_view) as ImageView
    private val profile_name_view get() = findViewCached(R.id.profile_name_view) as TextView
    private val cover_img get() = findViewCached(R.id.cover_img) as ImageView

    /**
     * Created on first access; onCreate attaches this activity as its view before
     * setupRecyclerView first builds memoAdapter from it.
     */
    val presenter: MemoListPresenter by lazy {
        MemoListPresenter()
    }

    /**
     * Built from presenter.getMemoList() the first time setupRecyclerView reads it, so adapter and
     * presenter share the list returned at that moment.
     */
    val memoAdapter: MemoAdapter by lazy {
        MemoAdapter(this, presenter, presenter.getMemoList())
    }

    /**
     * Reads drawer_layout and toolbar, so it must first be touched after setContentView;
     * setupDrawer, onStart and onDestroy all come after onCreate has set the layout.
     */
    val toggle by lazy {
        ActionBarDrawerToggle(this, drawer_layout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close) }


    /**
     * Order matters: the layout is set before any view property is read, and the presenter is
     * attached before the recycler setup builds the adapter from its list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        presenter.attachView(this)
        setupToolbar()
        setupRecyclerView()
        setupDrawer()

        write_bt.setOnClickListener { openMemoWriter() }
    }

    override fun injectDependencies() {
        component.inject(this)
    }

    fun setupToolbar() {
        setSupportActionBar(toolbar)
        setupActionBar()
    }

    fun setupRecyclerView() {
        recycler.setLayoutManager(LinearLayoutManager(this))
        recycler.setAdapter(memoAdapter)

        // Row swipes go to MemoSwipeCallback, which is given the same adapter the list shows.
        val memoCallback = MemoSwipeCallback(memoAdapter)
        val touchHelper = ItemTouchHelper(memoCallback)
        touchHelper.attachToRecyclerView(recycler)
        itemTouchHelper = touchHelper

        // The initial visibility follows the adapter's state at creation; later changes arrive
        // through setEmptyState from the presenter, scrollListToTop or an editor's result.
        setEmptyState(memoAdapter.hasNoMemos())
    }

    fun setupDrawer() {

        drawer_layout.addDrawerListener(toggle)

        nav_view.setNavigationItemSelectedListener(this)
    }

    /**
     * Each time the options menu is built, the profile is requested from the presenter and the
     * header photo click handler is set again; returning true shows the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)

        presenter.showProfile()
        iv_profile_photo_view.setOnClickListener {
            // When permission is not yet held, the same dialog is opened from
            // onRequestPermissionsResult under request code PhotoHelper.typeImage once the
            // user grants it.
            if (PermissionHelper.checkPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE, PhotoHelper.typeImage)) {

                // The result comes back under PhotoHelper.requestCamera, where the "type" extra
                // picks camera, gallery or clearing the cover.
                val intent = Intent(this, PhotoSelectDialog::class.java)
                intent.putExtra("from", "profile")
                startActivityForResult(intent, PhotoHelper.requestCamera)

            }

        }

        /*
         * SearchView Related
         */
        val searchItem = menu.findItem(R.id.action_search)

        setupSearch(searchItem)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.


        when(item.itemId) {
            R.id.action_sort -> {
                // The sort action's on-screen view in the toolbar is the anchor for the popup.
                val itemView = findViewById<View>(R.id.action_sort)
                showSortMenu(itemView)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }

    }

    private fun setupSearch(item: MenuItem) {
        val searchManager = context
            .getSystemService(Context.SEARCH_SERVICE) as SearchManager

        val searchView = item.actionView as SearchView

        searchView.queryHint = getString(R.string.search_edit_text_hint)

        // The searchable configuration is looked up for this activity's componentName.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setIconifiedByDefault(true)

        // Filter memos when the query text changes
        val disposable =
            RxSearchView.queryTextChanges(searchView)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<CharSequence> { s -> memoAdapter.filterMemos(s.toString()) })

        // The chain above waits for 500 ms of quiet before filtering, so typing "cat" quickly
        // gives one filterMemos("cat") call rather than three; debounce emits off the main thread,
        // hence observeOn before the adapter is touched. The subscription is handed to the
        // presenter through addDisposable rather than kept here.
        presenter.addDisposable(disposable)

        MenuItemCompat.setOnActionExpandListener(item, object : MenuItemCompat.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean { return true }
            // Collapsing the search view sends an empty query to filterMemos so the list does not
            // stay on the last typed text; returning true lets expand and collapse proceed.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                memoAdapter.filterMemos("")
                return true
            } })

    }

    override fun onStart() {
        super.onStart()
        // Brings the drawer indicator in line with whether the drawer is open.
        toggle.syncState()
    }

    override fun onStop() {
        // The presenter learns whether this stop comes from the activity finishing, before super
        // runs.
        presenter.onStop(isFinishing)
        super.onStop()
    }

    override fun onDestroy() {
        // Removes the toggle added in setupDrawer before the presenter releases its resources.
        drawer_layout.removeDrawerListener(toggle)
        presenter.releaseResources()
        super.onDestroy()
    }

    override fun onBackPressed() {

        // Back closes an open drawer first; otherwise the activity finishes.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            finish()
        }
    }

    /**
     * Every item, including an unknown id, closes the drawer, and returning true marks the item as
     * selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_about -> openAbout()
            R.id.nav_setting -> openProfileSettings()
            R.id.nav_theme -> showThemeDialog()
            R.id.nav_go_community -> openCommunity()
            R.id.nav_send_feedback -> openFeedback()
        }

        drawer_layout.closeDrawer(GravityCompat.START)

        return true
    }

    override fun getScreenName(): String {
        return AnalyticsTracker.mainScreen
    }

    /**
     * Called when memo editor, photo selection, gallery or camera returns.
     *
     * @param requestCode request code which defined by app
     * @param resultCode result code for activity
     * @param data intent contained intent objects.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are handled in this branch; every result, whatever its code, still
        // goes to super.onActivityResult at the end.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 111 is shared by openMemoWriter and openMemoEditor, so both new and
            // opened memos come back through this branch.
            if (requestCode == 111) {

                // A missing intent or extra gives -1 for the id; with no intent updateType is
                // null, cannot equal resultCreated, and so falls into the refresh branch.
                val updatedId = data?.getIntExtra(MemoRepository.idKey, -1) ?: -1
                val updateType = data?.getIntExtra(MemoViewActivity.memoResultKey,
                    -1)

                // Example: the writer returns resultCreated with id 7, so the list is shown and
                // scrolled to position 0; with id -1 nothing happens here and only the empty-state
                // check below runs.
                if (updateType == MemoViewActivity.resultCreated) {
                    if(updatedId != -1) {
                        scrollListToTop()
                    }
                } else {
                    // Any other editor outcome re-syncs the profile and redraws every row.
                    presenter.syncProfile()
                    memoAdapter.notifyDataSetChanged()
                }

            } else if (requestCode == PhotoHelper.requestCamera) {
                if (data != null) {
                    // The "type" extra set by PhotoSelectDialog picks the next step; it is -1 when
                    // absent.
                    val fabType = data.getIntExtra("type", -1)
                    if (fabType == PhotoHelper.requestImageCapture
                        || fabType == PhotoHelper.requestPickImage) {


                        // The chosen code goes to PhotoHelper.launchRequest; the requestPickImage
                        // and requestImageCapture branches below handle those codes when they
                        // return.
                        PhotoHelper.launchRequest(this, fabType)
                    } else {
                        // Any other type, a missing one included, clears the cover image.
                        presenter.clearCoverImage()
                    }
                }

            } else if (requestCode == PhotoHelper.requestPickImage) {
                // Gallery picks carry the image uri as the intent data; a null intent or uri
                // leaves the cover unchanged.
                data?.let { intent ->
                    intent.data?.let { uri ->
                        presenter.setCoverImage(uri)
                    }
                }
            } else if (requestCode == PhotoHelper.requestImageCapture) {
                // Camera results are read from PhotoHelper.currentPhotoUri, not from data; when it
                // is null the cover stays as it was.
                PhotoHelper.currentPhotoUri?.let { uri ->
                    presenter.setCoverImage(uri)
                }
            }
        }
        // Whatever the editor returns, the empty view follows whether any memo is left.
        if (requestCode == 111) {
            setEmptyState(memoAdapter.hasNoMemos())
        }

        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {

        if (requestCode == PhotoHelper.permissionRequest) {
            // An empty grantResults counts as a denial, the same as an explicit refusal, and shows
            // the rationale dialog.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoHelper.launchRequest(
                    this, PhotoHelper.requestImageCapture)
            } else {
                // A denial here names WRITE_EXTERNAL_STORAGE, while a denial for the profile photo
                // request below names READ_EXTERNAL_STORAGE.
                PermissionHelper.showRationaleDialog(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }

        } else if (requestCode == PhotoHelper.typeImage) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant repeats what the photo click handler in onCreateOptionsMenu does when
                // the permission is already held.
                intent = Intent(this, PhotoSelectDialog::class.java)
                intent.putExtra("from", "profile")
                startActivityForResult(intent, PhotoHelper.requestCamera)
            } else {
                PermissionHelper.showRationaleDialog(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE)
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    /**
     * The old accent comes from the theme index stored in AppPreferences and the new colors from
     * themeIdx, all read before selectTheme is called at the end.
     */
    private fun applyTheme(themeIdx: Int) {
        val curAccentColor = themeManager.getAccentColor(context, AppPreferences.getTheme())
        val newAccentColor = themeManager.getAccentColor(context, themeIdx)
        val newPrimaryColor = themeManager.getPrimaryLightColor(context, themeIdx)
        val newDarkPrimaryColor = themeManager.getPrimaryDarkColor(context, themeIdx)

        // Over 1000 ms the button tint fades from the old accent to the new one. Each frame also
        // sets the toolbar, and on Lollipop or later the status bar, straight to their final
        // colors, so only the button animates.
        val colorAnim = ValueAnimator.ofObject(ArgbEvaluator(), curAccentColor, newAccentColor)
        colorAnim.addUpdateListener {
            toolbar.setBackgroundColor(newPrimaryColor)
            write_bt.backgroundTintList = ColorStateList.valueOf(it.animatedValue as Int)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = newDarkPrimaryColor
            }
        }

        colorAnim.duration = 1000
        colorAnim.start()

        // Runs right after start, while the animation is still playing.
        themeManager.selectTheme(themeIdx, context)
    }

    /**
     * New memos use request code 111, the same as openMemoEditor, so onActivityResult handles both
     * in one branch.
     */
    private fun openMemoWriter() {

        AnalyticsTracker.logWriteMemo(this)
        val intent = Intent(this, MemoViewActivity::class.java)
        intent.putExtra(MemoViewActivity.memoTypeKey,
            MemoViewActivity.newMemoType)
        startActivityForResult(intent, 111)
    }

    private fun openAbout() {
        AnalyticsTracker.logAction(this, AnalyticsTracker.aboutMenu)
        startActivity(Intent(this, AboutActivity::class.java))
    }

    private fun openProfileSettings() {

        AnalyticsTracker.logAction(this, AnalyticsTracker.settingMenu)
        startActivity(Intent(this, ProfileSettingActivity::class.java))
    }

    private fun openFeedback() {
        AnalyticsTracker.logAction(this, AnalyticsTracker.feedbackAction)

        startActivity(Intent(this, FeedbackActivity::class.java))
    }

    /**
     * Logs the action and a screen, then opens the page from the support link string resource with
     * ACTION_VIEW.
     */
    private fun openCommunity() {
        AnalyticsTracker.logAction(this, AnalyticsTracker.communityScreen)
        trackScreen(AnalyticsTracker.communicateScreen)

        val browserIntent = Intent()
        browserIntent.action = Intent.ACTION_VIEW
        browserIntent.data = Uri.parse(getString(R.string.support_facebook_link))

        startActivity(browserIntent)
    }

    /**
     * Snackbar callback that holds the deleted memo; the activity reference gives it the
     * presenter.
     */
    private class SnackbarUndoCallback(
        private val snackbar: Snackbar,
        private val activity: MainActivity,
        private val action: () -> Unit,
        private val memo: Memo
    ) : Snackbar.Callback() {

        /**
         * When the snackbar leaves the screen, the memo goes to presenter.deleteArchivedMemo, and
         * the callback removes itself from the snackbar it was built with.
         */
        override fun onDismissed(snackbar: Snackbar?, event: Int) {
            super.onDismissed(snackbar, event)

            activity.presenter.deleteArchivedMemo(memo)
            this.snackbar.removeCallback(this)
        }
    }

    private fun showThemeDialog() {
        AnalyticsTracker.logAction(this, AnalyticsTracker.themeAction)
        trackScreen(AnalyticsTracker.themeScreen)

        val builder = AlertDialog.Builder(this)
        // The stored theme index is the checked row, and the tapped row index goes straight to
        // applyTheme as the new theme; for example, tapping the third row applies theme 2.
        builder.setSingleChoiceItems(ThemeAdapter(this),
            AppPreferences.getTheme(), DialogInterface.OnClickListener { dialog, which ->
                AnalyticsTracker.logThemeColor(this, which)

                applyTheme(which)

                dialog.dismiss()
            })
        // Cancel only closes the dialog; no theme is applied.
        builder.setNegativeButton(R.string.cancel,
            DismissListener
        )
        builder.show()
    }

    private fun setupActionBar() {

        // The home button shows a menu icon in place of the back arrow, and the title is the memo
        // string.
        supportActionBar?.also { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setTitle(getString(R.string.memo))
        }
    }

    /**
     * An empty image path loads the bundled sample image into the drawer cover; otherwise Glide
     * loads the path. Both cases center-crop and first show a thumbnail at a tenth of the size.
     */
    override fun setProfile(name: String, imagePath: String) {
        profile_name_view.text = name
        if (imagePath.isNullOrEmpty()) {
            Glide.with(this).load(R.drawable.sample_image).centerCrop()
                .thumbnail(0.1f).into(cover_img)
        } else {
            Glide.with(this).load(imagePath!!).centerCrop().thumbnail(0.1f).into(cover_img)
        }
    }

    private fun showSortMenu(view: View) {
        val popup = PopupMenu(this, view)
        popup.menuInflater.inflate(R.menu.sort_popup_menu, popup.menu)

        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when(item.itemId) {
                    R.id.sort_recent_view -> {
                        presenter.sortByRecent()
                    }

                    R.id.sort_create_date -> {
                        presenter.sortByCreateDate()
                    }

                    R.id.sort_modify_view -> {
                        presenter.sortByModifyDate()
                    }

                    R.id.sort_favorite -> {
                        presenter.sortByFavorite()
                    }
                }

                // Runs after every click, unlisted ids included, so the rows redraw in the
                // presenter's current order.
                memoAdapter.notifyDataSetChanged()
                return true
            }
        })

        popup.show()
    }

    /**
     * After each call exactly one of the list and the empty view is visible.
     */
    override fun setEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            recycler.setVisibility(View.GONE)
            empty_view.setVisibility(View.VISIBLE)
        } else {
            recycler.setVisibility(View.VISIBLE)
            empty_view.setVisibility(View.GONE)
        }
    }

    /**
     * Long-length snackbar over the list; tapping undo runs the action supplied by the presenter.
     */
    override fun showUndo(memo: Memo, action: () -> Unit) {
        val snackbar = Snackbar.make(
            recycler,
            R.string.delete,
            Snackbar.LENGTH_LONG)
            .setAction(R.string.undo) { action() }

        // When this snackbar is dismissed, the callback passes the memo to
        // presenter.deleteArchivedMemo.
        snackbar.addCallback(
            SnackbarUndoCallback(
                snackbar,
                this,
                action,
                memo
            )
        )
        snackbar.show()
    }

    /**
     * Retry reopens the unlock dialog for the same memo with this presenter.
     */
    override fun showWrongPassword(memo: Memo) {
        val snackbar = Snackbar.make(
            recycler,
            R.string.not_correct_password,
            Snackbar.LENGTH_LONG
        )
            .setAction(R.string.retry
            ) { AppUtils.showUnlockDialog(
                this,
                memo,
                presenter
            ) }
        snackbar.show()
    }

    /**
     * Existing memos open with their id and the open type, under the same request code 111 as new
     * ones.
     */
    override fun openMemoEditor(memoId: Int) {
        val intent = Intent(this, MemoViewActivity::class.java)
        intent.putExtra(MemoRepository.idKey, memoId)
        intent.putExtra(MemoViewActivity.memoTypeKey,
            MemoViewActivity.openMemoType)
        startActivityForResult(intent, 111)
    }

    override fun showUnlockDialog(memo: Memo) {
        AppUtils.showUnlockDialog(this, memo, presenter)
    }

    /**
     * Holds no state, so one shared instance serves as the cancel handler.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Forces the list visible, since a memo has just been created, then scrolls to position 0.
     */
    fun scrollListToTop() {
        setEmptyState(false)
        recycler.scrollToPosition(0)
    }
}
