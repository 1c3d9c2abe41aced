/*
 * Shows a two-column grid of image URIs, either from the app's chosen download directory (mode 0,
 * gallery) or from a Webpage passed in the intent (mode 1), and lets the user select images to
 * download, share or delete. onCreate picks the mode; the gallery path lists files on an IO
 * coroutine and returns to the main thread to build the adapter, while the web page path builds it
 * at once. The adapter, the webpage's image list and the selection set are shared state that
 * removeImage keeps in step after deletions here or in the fullscreen pager. The menu depends on
 * the adapter's edit mode, so every mode change rebuilds it.
 */
package net.calbevex.shinchven.sharemoments.ui.view

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.AppContext
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.ViewIds
import net.calbevex.shinchven.sharemoments.entity.Webpage
import net.calbevex.shinchven.sharemoments.ui.settings.StoragePermissionActivity
import net.calbevex.shinchven.sharemoments.ui.settings.StoragePermissionFragment
import net.calbevex.shinchven.sharemoments.util.CacheImagesTask
import net.calbevex.shinchven.sharemoments.util.DocumentDownloader
import net.calbevex.shinchven.sharemoments.util.ShareFileUtil
import net.calbevex.shinchven.sharemoments.util.PermissionUtil.checkPermissions
import net.calbevex.shinchven.sharemoments.util.Logger.logException
import net.calbevex.shinchven.sharemoments.util.Logger.logInfo
import net.calbevex.shinchven.sharemoments.util.Logger.logTimestamp
import net.calbevex.shinchven.sharemoments.util.Logger.logWithTag
import net.calbevex.shinchven.sharemoments.util.shareDocuments
import net.calbevex.shinchven.sharemoments.util.shareFiles
import net.calbevex.shinchven.sharemoments.util.shareSingleFile
import java.io.File

class ImageListActivity : AppCompatActivity(), ImageListAdapter.OnItemCheckListener, CacheImagesTask.ProgressListener {

    /**
     * Created in onTaskStart and dismissed and cleared in onComplete, so it is non-null only while
     * a CacheImagesTask is running.
     */
    private var progressDialog: AlertDialog? = null

    /**
     * Stays null until setupRecyclerView runs; until then no menu is inflated and
     * selection-dependent methods fall back to zero or no-op through safe calls.
     */
    private var adapter: ImageListAdapter? = null
    /**
     * In gallery mode an empty Webpage that setupGalleryMode fills with file URIs; in mode 1 the
     * one read from EXTRA_WEBPAGE.
     */
    private var webpage: Webpage? = null
    // 0: gallery, 1: web page
    private var mode: Int? = null
    /**
     * Passed to checkPermissions in onCreate; the gallery loads only after all of these are
     * granted.
     */
    private val permissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    private fun updateTitle() {
        // Any mode other than 1, including null and MODE_INVALID, gets the fixed "Gallery" title;
        // mode 1 shows the grid label followed by the page title.
        if (mode == null || mode != 1) {
            supportActionBar?.title = "Gallery"
        } else {
            supportActionBar?.title = getString(R.string.image_grid) +" - " +webpage?.title
        }
    }

    private fun removeImage(url: String) {
        try {
            // A null adapter makes the !! throw, which the catch below logs, so only the title
            // refresh still runs.
            for (i in adapter?.getUrls()?.indices!!) {
                if (adapter?.getUrls()?.get(i) == url) {
                    // The adapter holds a copy of webpage.images (see setupRecyclerView), so the
                    // URL must be removed from both lists. The loop breaks after the first match,
                    // so one call drops only the first duplicate.
                    adapter?.getUrls()?.removeAt(i)
                    webpage?.images?.remove(url)
                    adapter?.notifyItemRangeRemoved(i, 1)
                    break
                }
            }
            // Runs even when the URL was not in the grid, so the selection count never keeps a
            // deleted image.
            adapter?.getSelectedUrls()?.remove(url)
        } catch (e: Exception) {
            logException(e)
        }
        // Always sets the title to the selection count, which matches the action bar in edit mode,
        // the mode in which deletions start.
        updateSelectionTitle()
    }

    private fun setupGalleryMode() {
        webpage = Webpage()
        GlobalScope.launch(Dispatchers.IO) {
            // Both a storage permission and a chosen directory are needed; otherwise the user is
            // sent to StoragePermissionActivity with a toast, on the main thread.
            if (StoragePermissionFragment.hasStoragePermissions(this@ImageListActivity) && StoragePermissionFragment.isDirectorySelected(this@ImageListActivity)) {
                logTimestamp("load_gallery", "before finding files")
                val dir = DocumentDownloader.getDownloadDirectory(this@ImageListActivity)
                logTimestamp("load_gallery", "files found")
                // If no directory comes back, nothing further happens and the progress bar stays
                // visible, because only setupRecyclerView hides it.
                if (dir != null) {
                    val files = dir.listFiles()
                    logTimestamp("load_gallery", "files sorted")
                    for (f in files) {
                        if (!f.isDirectory) {
                            webpage?.images?.add(f.uri.toString())
                        }
                    }
                    logTimestamp("load_gallery", "files to uri strings")
                    // View and menu work has to run on the main thread, so after listing files on
                    // IO the grid is built in a main-thread coroutine. invalidateOptionsMenu is
                    // needed because the menu stays empty while the adapter is null.
                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        setupRecyclerView()
                        invalidateOptionsMenu()
                        logTimestamp("load_gallery", "loaded")
                    }
                }
            } else {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    StoragePermissionActivity.Companion.showToastAndStart("Please select a directory to store downloaded images", this@ImageListActivity)
                }
            }
        }
    }

    private fun setupRecyclerView() {
        updateTitle()
        // Copying the list keeps the adapter's list separate from webpage.images; a null image
        // list gives an empty grid.
        val images: ArrayList<String> = ArrayList(webpage?.images ?: ArrayList())
        adapter = ImageListAdapter.create(images)
        val layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(ViewIds.recycler).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.recycler).adapter = adapter
        adapter!!.setOnItemCheckListener(this)
        findViewById<ProgressBar>(ViewIds.progress).visibility = View.GONE
    }

    private fun finishWithUrlNotFound() {
        Toast.makeText(this@ImageListActivity, getString(R.string.url_not_found), Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun updateSelectionTitle() {
        val count: Int = adapter?.getSelectedUrls()?.size ?: 0
        if (supportActionBar != null) {
            // With three selected images the title reads "3 " followed by the n_images_selected
            // string.
            supportActionBar!!.title = "$count ${resources.getString(R.string.n_images_selected)}"
        }
    }

    override fun onTaskStart(taskId: Int) {
        try {
            val view = layoutInflater.inflate(R.layout.dialog_handle_images_in_progress, null)
            val builder = AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
            progressDialog = builder.create()
            progressDialog!!.show()
        } catch (e: Exception) {
            logException(e)
        }
    }

    override fun onProgress(progress: Int, sum: Int, taskId: Int) {

    }

    override fun onItemClick(url: String, position: Int, view: View) {
        try {
            val intent = Intent(this@ImageListActivity, FullscreenImageViewPagerActivity::class.java)
            intent.putStringArrayListExtra(EXTRA_IMAGES, ArrayList(adapter?.getUrls() ?: ArrayList()))
            intent.putExtra(EXTRA_POSITION, position)
            intent.putExtra(EXTRA_MODE, mode)
            // Request code 2 is the one onActivityResult checks for URLs deleted inside the pager.
            // The tapped view is the shared element named "image" for the transition.
            startActivityForResult(intent, 2, ActivityOptions.makeSceneTransitionAnimation(this@ImageListActivity, view, "image").toBundle())
        } catch (e: Exception) {
            logException(e)
        }
    }

    override fun onItemChecked(url: String, position: Int, isChecked: Boolean) {
        updateSelectionTitle()
    }

    /**
     * taskId 0 means download and taskId 1 means share. A null list only dismisses the dialog.
     */
    override fun onComplete(fileList: ArrayList<File>?, taskId: Int) {
        try {
            progressDialog?.dismiss()
            progressDialog = null
        } catch (e: Exception) {
            logException(e)
        }
        if (fileList != null) {
            // 0: download, 1: share
            when (taskId) {
                0 -> {
                    Toast.makeText(this@ImageListActivity, getString(R.string.toast_download_image) + " " + fileList.size, Toast.LENGTH_SHORT).show()
                }
                1 -> {
                    // Exactly one file goes to shareSingleFile; any other size, including an empty
                    // list, goes to shareFiles.
                    if (fileList.size == 1) {
                        shareSingleFile(this@ImageListActivity, fileList[0])
                    } else {
                        shareFiles(this@ImageListActivity, fileList)
                    }
                    Toast.makeText(this@ImageListActivity, getString(R.string.toast_share_image) + " " + fileList.size, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onModeChanged(mode: Int) {
        // Entering edit mode turns the home button into a close icon, which onOptionsItemSelected
        // maps to onBackPressed to leave selection.
        if (mode == ImageListAdapter.MODE_EDIT) {
            if (supportActionBar != null) {
                supportActionBar?.setHomeButtonEnabled(true)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setHomeAsUpIndicator(getDrawable(R.drawable.ic_close_white_24dp))
            }
            updateSelectionTitle()
            Toast.makeText(this@ImageListActivity, getString(R.string.enter_select_mode), Toast.LENGTH_SHORT).show()
        } else if (mode == ImageListAdapter.MODE_NORMAL) {
            updateTitle()
            // Only the web page mode hides the home button again; the gallery keeps the up button
            // it enabled in onCreate.
            if (this.mode != null && this.mode == 1) {
                if (supportActionBar != null) {
                    supportActionBar?.setHomeButtonEnabled(false)
                    supportActionBar?.setDisplayHomeAsUpEnabled(false)
                }
            }
            // Passing null restores the theme's default up indicator.
            supportActionBar?.setHomeAsUpIndicator(null)
            Toast.makeText(this@ImageListActivity, getString(R.string.exit_select_mode), Toast.LENGTH_SHORT).show()
        }
        // Rebuilds the menu, since onCreateOptionsMenu picks a different menu resource for edit
        // and normal modes.
        invalidateOptionsMenu()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            val deleted = data?.getStringArrayListExtra(FullscreenImageViewPagerActivity.RESULT_DELETED)
            runOnUiThread {
                // Each URL the pager reports as deleted is removed from the grid, the webpage list
                // and the selection; a missing extra does nothing.
                deleted?.forEach {
                    logInfo("deleted from pager: $it")
                    removeImage(it)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the gallery (mode 0) asks, in onCreate; once every permission is granted it loads.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            setupGalleryMode()
        }
    }

    override fun onBackPressed() {
        try {
            // In edit mode Back only leaves selection mode; the activity closes on the next press
            // in normal mode.
            if (adapter != null && adapter?.mode == ImageListAdapter.MODE_EDIT) {
                adapter?.setMode(ImageListAdapter.MODE_NORMAL)
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            logException(e)
            // If leaving edit mode throws, Back still falls through to the default behavior.
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_list)
        // A missing extra yields MODE_INVALID (400). A value other than 0, 1 or 400 matches no
        // branch, so the activity stays open with the "Gallery" title and no grid.
        mode = intent.getIntExtra(EXTRA_MODE, MODE_INVALID)
        when (mode) {
            0 -> {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setHomeButtonEnabled(true)
                val title = getString(R.string.need_storage_permission)
                // If permissions are not yet granted, the gallery loads in onRequestPermissionsResult.
                if (checkPermissions(this, title, *permissions)) {
                    setupGalleryMode()
                }
            }
            1 -> {
                webpage = intent.getParcelableExtra(EXTRA_WEBPAGE)
                if (webpage != null) {
                    setupRecyclerView()
                } else {
                    finishWithUrlNotFound()
                    // The return skips the title update and the analytics event once the activity
                    // is finishing.
                    return
                }
            }
            MODE_INVALID -> {
                finishWithUrlNotFound()
                return
            }
        }
        updateTitle()

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_LIST, "image")
        AppContext.analytics?.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Nothing is inflated before the adapter exists. setupGalleryMode calls
        // invalidateOptionsMenu once it has created the adapter, and mode 1 creates it before the
        // first menu pass.
        if (adapter != null) {
            if (adapter?.mode == ImageListAdapter.MODE_EDIT) {
                menuInflater.inflate(R.menu.image_list_activity, menu)
                // Download is shown only for web page images and delete only for the gallery. A
                // null or unknown mode hides both.
                when (mode) {
                    0 -> {
                        menu.findItem(R.id.download).isVisible = false
                    }
                    1 -> {
                        menu.findItem(R.id.download).isVisible = true
                    }
                    else -> {
                        menu.findItem(R.id.download).isVisible = false
                    }
                }

                if (mode == 0) {
                    menu.findItem(R.id.delete).isVisible = true
                } else {
                    menu.findItem(R.id.delete).isVisible = false
                }
            } else {
                menuInflater.inflate(R.menu.image_list_activity_default, menu)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
            // Returns after routing home to onBackPressed, so in edit mode the close icon exits
            // selection and otherwise the activity goes back.
            return false
        }
        when (id) {
            R.id.view_list -> {
                val intent = Intent(this@ImageListActivity, MediaListActivity::class.java)
                intent.putExtra("webpage", webpage)
                startActivity(intent)
                return true
            }

            R.id.download,
            R.id.share,
            R.id.delete
                -> {
                // All three file actions need storage permission; without it the user is sent to
                // the permission screen and nothing else runs.
                if (!StoragePermissionFragment.hasStoragePermissions(this@ImageListActivity)) {
                    StoragePermissionActivity.Companion.showToastAndStart("Please grant storage permission before accessing files.", this@ImageListActivity)
                    return false
                }
            }

            else -> return true
        }
        val cacheImagesTask = CacheImagesTask()
        // Reaching this point needs an adapter, because the menu items only exist once it is set.
        val selectedItems = adapter?.getSelectedUrls() ?: throw NullPointerException()
        // A copy is needed because removeImage removes entries from the selected set while the
        // delete loop walks this list.
        val list = ArrayList(selectedItems)
        when (id) {
            R.id.delete -> {
                val builder = AlertDialog.Builder(this@ImageListActivity)
                builder.setTitle(getString(R.string.title_delete_image))
                builder.setMessage(getString(R.string.msg_delete_image_confirm))
                builder.setPositiveButton(R.string.delete) { dialog: DialogInterface?, which: Int ->
                    runOnUiThread {
                        for (path in list) {
                            if (path.indexOf("content://") == 0) {
                                try {
                                    val df = DocumentFile.fromSingleUri(applicationContext, Uri.parse(path))
                                    // The image leaves the grid only when the document provider
                                    // reports success, so a failed delete keeps it visible.
                                    if (df?.delete() == true) {
                                        removeImage(path)
                                    }
                                } catch (e: Exception) {
                                    logException(e)
                                }
                            }
                        }

                    }
                }
                builder.setNegativeButton(R.string.cancel) { _, _ -> }
                builder.show()
            }
            R.id.download -> {
                // Downloading also needs a chosen target directory, unlike sharing, which uses
                // ShareFileUtil's images directory.
                if (!StoragePermissionFragment.isDirectorySelected(this@ImageListActivity)) {
                    StoragePermissionActivity.Companion.showToastAndStart("Please select a directory to storage images.", this@ImageListActivity)
                    return false
                }

                val downloadFolder = DocumentDownloader.getDownloadDirectory(this@ImageListActivity)
                DocumentDownloader(this@ImageListActivity, list, downloadFolder!!, false,
                    object : DocumentDownloader.DownloadListener {
                        override fun onStart() {
                            logWithTag("download image", "onStart")
                            // The listener's toasts go through runOnUiThread so they post on the
                            // main thread whichever thread calls them.
                            runOnUiThread { Toast.makeText(this@ImageListActivity, "Downloading...", Toast.LENGTH_SHORT).show() }

                        }

                        override fun onProgress(bytesRead: Int, contentLength: Int) {
                            logWithTag("download image", "onProgress: $bytesRead/$contentLength")
                        }

                        override fun onComplete(documents: ArrayList<DocumentFile>?) {
                            runOnUiThread {
                                Toast.makeText(this@ImageListActivity, "Downloaded: ${documents?.size}", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                    .startDownload()

                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_LIST, "download multiple images")
                AppContext.analytics?.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle)
            }
            R.id.share -> {
                if (StoragePermissionFragment.hasStoragePermissions(this@ImageListActivity)) {
                    val shareFilesDir = ShareFileUtil.getImagesDirectory(this@ImageListActivity)
                    // Sharing downloads the selected URLs into the share directory first and hands
                    // the resulting documents to shareDocuments in onComplete.
                    DocumentDownloader(this@ImageListActivity, list, shareFilesDir!!, true,
                        object : DocumentDownloader.DownloadListener {
                            override fun onStart() {
                                logWithTag("download image", "onStart")
                                runOnUiThread { Toast.makeText(this@ImageListActivity, "Preparing...", Toast.LENGTH_SHORT).show() }
                            }

                            override fun onProgress(bytesRead: Int, contentLength: Int) {
                                logWithTag("download image", "onProgress: $bytesRead/$contentLength")
                            }

                            override fun onComplete(documents: ArrayList<DocumentFile>?) {
                                runOnUiThread {
                                    Toast.makeText(this@ImageListActivity, "Sharing: ${documents?.size}", Toast.LENGTH_SHORT).show()
                                    // A null document list throws here, on the main thread,
                                    // instead of sharing nothing.
                                    shareDocuments(this@ImageListActivity, documents ?: throw NullPointerException())
                                }
                            }
                        })
                        .startDownload()
                } else {
                    startActivity(Intent(this@ImageListActivity, StoragePermissionActivity::class.java))
                    Toast.makeText(this@ImageListActivity, "Please grant storage access permission.", Toast.LENGTH_SHORT).show()
                }

                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.ITEM_LIST, "share multiple images")
                AppContext.analytics?.logEvent(FirebaseAnalytics.Event.SHARE, bundle)
            }
        }
        // Runs after whichever action was chosen. The delete branch has only shown its
        // confirmation dialog at this point.
        cacheImagesTask.execute()
        // All three actions report the item as not consumed once their work is started.
        return false
    }

    companion object {
        const val EXTRA_MODE = "EXTRA_MODE"
        const val EXTRA_IMAGES = "EXTRA_IMAGES"
        const val EXTRA_WEBPAGE = "EXTRA_WEBPAGE"
        const val EXTRA_POSITION = "EXTRA_POSITION"
        /**
         * Private default for a missing EXTRA_MODE, kept apart from the real modes 0 and 1 so
         * onCreate can finish at once.
         */
        private const val MODE_INVALID = 400

        /**
         * Opens the grid for a web page's images (mode 1); onCreate finishes with a toast if the
         * parcelable cannot be read back.
         */
        fun launch(context: Context, webpage: Webpage) {
            try {
                val intent = Intent(context, ImageListActivity::class.java)
                intent.putExtra(EXTRA_MODE, 1)
                intent.putExtra(EXTRA_WEBPAGE, webpage)
                context.startActivity(intent)
            } catch (e: Exception) {
                logException(e)
            }

        }

        /**
         * Opens the gallery (mode 0), which loads the download directory once storage permission
         * and a directory are in place.
         */
        fun launch(context: Context) {
            try {
                val intent = Intent(context, ImageListActivity::class.java)
                intent.putExtra(EXTRA_MODE, 0)
                context.startActivity(intent)
            } catch (e: Exception) {
                logException(e)
            }
        }
    }
}
