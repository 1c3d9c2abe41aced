/*
 * Shows a list of image URLs full screen in a swipeable pager, with an overlay of controls that
 * hides itself and two action buttons whose behaviour depends on the mode. onCreate reads the URLs
 * and builds the ImagePagerAdapter. It then wires the buttons: in delete mode they share or delete
 * the current image, and in save mode they cache it for sharing or download it. Overlay visibility
 * runs through one Handler: show and hide each cancel the other's pending step, and touches on the
 * buttons restart a delayed hide. Page changes, taps and color extraction all lead into
 * updateResolution, which sets the size label and tints the background, and deletions go back to
 * the caller under RESULT_DELETED.
 */
package net.calbevex.shinchven.sharemoments.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile
import androidx.viewpager.widget.ViewPager
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.model.SlidrPosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.ViewIds.leftButton
import net.calbevex.shinchven.sharemoments.ViewIds.pager
import net.calbevex.shinchven.sharemoments.ViewIds.progress
import net.calbevex.shinchven.sharemoments.ViewIds.resolution
import net.calbevex.shinchven.sharemoments.ViewIds.rightButton
import net.calbevex.shinchven.sharemoments.ViewIds.root
import net.calbevex.shinchven.sharemoments.component.HackyViewPager
import net.calbevex.shinchven.sharemoments.youtube.SearchImageByGoogleService
import net.calbevex.shinchven.sharemoments.ui.settings.StoragePermissionActivity
import net.calbevex.shinchven.sharemoments.ui.settings.StoragePermissionFragment
import net.calbevex.shinchven.sharemoments.ui.share.ShareImagesBottomSheetDialogFragment
import net.calbevex.shinchven.sharemoments.util.BackgroundColorAnimator
import net.calbevex.shinchven.sharemoments.util.CacheImagesTask
import net.calbevex.shinchven.sharemoments.util.DocumentDownloader
import net.calbevex.shinchven.sharemoments.util.Logger
import net.calbevex.shinchven.sharemoments.util.ShareFileUtil
import net.calbevex.shinchven.sharemoments.util.shareDocuments
import java.io.File

/**
 * Implements the adapter's color callback and the cache task's progress callback; of the progress
 * methods only onComplete does any work.
 */
class FullscreenImageViewPagerActivity : AppCompatActivity(),
        ImagePagerAdapter.ColorExtractionListener,
        CacheImagesTask.ProgressListener {

    /**
     * Holds the pager itself, and both the immersive flags and the system-bar flags are applied to
     * it; while it is null, those steps do nothing.
     */
    private var contentView: View? = null

    /**
     * Overlay holding the buttons, shown and hidden through the handler runnables.
     */
    private var controlsView: View? = null
    /**
     * Records the requested overlay state, set at once even though the view changes 300 ms later;
     * toggleControls reads it, so a second tap inside that window reverses the request.
     */
    private var uiVisible = false
    private var imageAdapter: ImagePagerAdapter? = null

    /**
     * Set from EXTRA_MODE in onCreate; only MODE_VIEW_DELETE and MODE_VIEW_SAVE wire button
     * clicks.
     */
    private var mode: Int? = null
    /**
     * Created during construction, so it posts to the thread that built the activity. All timing
     * steps share this one handler, which is what lets removeCallbacks cancel a pending step.
     */
    private val handler = Handler()
    /**
     * Enters sticky immersive mode: hides the status and navigation bars while keeping the layout
     * stable, so the image does not shift when the bars come back.
     */
    private val hideUiRunnable = Runnable {
        contentView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LOW_PROFILE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
    private val showControlsRunnable = Runnable {
        controlsView?.visibility = View.VISIBLE
    }
    private val hideControlsRunnable = Runnable { hideControls() }

    /**
     * Current URLs in pager order, so the pager index maps straight into this list; a successful
     * delete removes entries from it.
     */
    private val imageUrls: ArrayList<String> = ArrayList()

    /**
     * Every URL deleted in this session; the whole list is returned each time, so the last
     * setResult covers all of them.
     */
    private val deletedUrls: ArrayList<String> = ArrayList()

    /**
     * Returns true when the extras lack the list and the activity has been finished, telling
     * onCreate to stop. The thrown NullPointerException only routes the missing-list case into the
     * same catch.
     */
    private fun loadImageUrls(): Boolean {
        try {
            val stringArrayList = intent.extras?.getStringArrayList(EXTRA_IMAGES)
            if (stringArrayList != null) {
                imageUrls.addAll(stringArrayList)
            } else {
                throw NullPointerException()
            }
        } catch (e: Exception) {
            Logger.logException(e)
            finish()
            return true
        }
        return false
    }

    /**
     * Hides the overlay at once, cancels a pending show and applies the immersive flags 300 ms
     * later. Removing showControlsRunnable keeps a show requested just before from bringing the
     * overlay back.
     */
    private fun hideControls() {
        controlsView?.visibility = View.GONE
        uiVisible = false
        handler.removeCallbacks(showControlsRunnable)
        handler.postDelayed(hideUiRunnable, 300)
    }

    /**
     * Requests the system bars back immediately and cancels any pending immersive step, so the
     * bars are not hidden again; the overlay appears 300 ms later.
     */
    @SuppressLint("InlinedApi")
    private fun showControls() {
        // Show the system bar
        contentView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        uiVisible = true
        handler.removeCallbacks(hideUiRunnable)
        handler.postDelayed(showControlsRunnable, 300)
    }

    private fun toggleControls() {
        if (uiVisible) {
            hideControls()
        } else {
            showControls()
        }
    }

    /**
     * Removing first keeps at most one pending hide, so each call restarts the countdown instead
     * of stacking timers.
     */
    private fun scheduleHideControls(delay: Int) {
        handler.removeCallbacks(hideControlsRunnable)
        handler.postDelayed(hideControlsRunnable, delay.toLong())
    }

    /**
     * Builds a fresh adapter over imageUrls and jumps to position. It is also called after a
     * deletion to rebuild the pages from the shorter list, and failures are only logged.
     */
    private fun setupPager(position: Int) {
        try {
            imageAdapter = ImagePagerAdapter(this, imageUrls,
                    View.OnClickListener {
                        toggleControls()
                        updateResolution(findViewById<HackyViewPager>(pager).currentItem)
                    })
            findViewById<HackyViewPager>(pager).adapter = imageAdapter
            findViewById<HackyViewPager>(pager).currentItem = position
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Labels the resolution button from the adapter item at position: for example, width 1920 and
     * height 1080 give 1920×1080, while a zero size clears the text. A nonzero color animates the
     * root background to it over 500 ms, and color 0 leaves the background as it is. A missing
     * item clears the label.
     */
    @SuppressLint("SetTextI18n")
    private fun updateResolution(position: Int) {
        try {
            val item = imageAdapter?.itemList?.get(position)
                    ?: throw NullPointerException()
            if (item.width > 0 && item.height > 0) {
                findViewById<Button>(resolution).text = "${item.width}×${item.height}"
            } else {
                findViewById<Button>(resolution).text = null
            }
            if (item.color != 0) {
                BackgroundColorAnimator.animateBackgroundToColor(
                        findViewById<FrameLayout>(root), item.color, 500)
            }
        } catch (e: Exception) {
            Logger.logException(e)
            findViewById<Button>(resolution).text = null
        }
    }

    override fun onTaskStart(taskId: Int) {}

    override fun onProgress(progress: Int, sum: Int, taskId: Int) {}

    /**
     * taskId is the id handed to CacheImagesTask.prepare. A null or empty result for sharing
     * opens no sheet.
     */
    override fun onComplete(result: ArrayList<File>?, taskId: Int) {
        // 12: saved to folder, 11: prepared for sharing
        if (taskId == 12) {
            Toast.makeText(this, R.string.toast_download_finished, Toast.LENGTH_SHORT).show()
        } else if (taskId == 11) {
            if (result != null && result.isNotEmpty()) {
                ShareImagesBottomSheetDialogFragment.showSheet(supportFragmentManager, result)
            }
        }
    }

    /**
     * Colors arrive per page as the pages load; only a result for the visible page triggers a
     * refresh, so pages off screen never recolor the background.
     */
    override fun onColorExtracted(position: Int) {
        if (findViewById<HackyViewPager>(pager).currentItem == position) {
            updateResolution(findViewById<HackyViewPager>(pager).currentItem)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fullscreen_image_view_pager)

        // Starts as visible, so the first tap and the delayed hide from onPostCreate both go to
        // hideControls.
        uiVisible = true
        controlsView = findViewById(R.id.fullscreen_content_controls)
        contentView = findViewById<HackyViewPager>(pager)

        if (loadImageUrls()) return

        // Opens at EXTRA_POSITION, defaulting to the first image.
        setupPager(intent.getIntExtra(EXTRA_POSITION, 0))

        mode = intent.getIntExtra(EXTRA_MODE, MODE_VIEW_SAVE)
        // Has no else branch: any other mode value leaves both action buttons without click
        // handlers.
        when (mode) {
            MODE_VIEW_DELETE -> {
                findViewById<ImageButton>(leftButton).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Downloads the current image into the images directory and shares the
                        // resulting documents; without permission it opens the permission screen
                        // instead.
                        if (StoragePermissionFragment.hasStoragePermissions(this@FullscreenImageViewPagerActivity)
                                && StoragePermissionFragment.isStorageGranted(this@FullscreenImageViewPagerActivity)) {
                            try {
                                Toast.makeText(this@FullscreenImageViewPagerActivity, R.string.preparing_image, Toast.LENGTH_SHORT).show()
                                // Indexing with currentItem throws when the list is empty, and the
                                // catch below logs it.
                                val url = imageUrls[findViewById<HackyViewPager>(pager).currentItem]
                                val downloader = DocumentDownloader(this@FullscreenImageViewPagerActivity, arrayListOf(url)
                                        , ShareFileUtil.getImagesDirectory(this@FullscreenImageViewPagerActivity) ?: throw NullPointerException()
                                        , true, object : DocumentDownloader.DownloadListener {
                                    override fun onProgress(total: Int, completed: Int) {
                                        Logger.logWithTag("download image", "onProgress: $total/$completed")
                                    }

                                    override fun onComplete(list: ArrayList<DocumentFile>?) {
                                        // The toast and the share run on the main dispatcher,
                                        // whatever thread delivers this callback.
                                        GlobalScope.launch(Dispatchers.Main.immediate) {
                                            Toast.makeText(this@FullscreenImageViewPagerActivity, "Sharing: ${list?.size}", Toast.LENGTH_SHORT).show()
                                            shareDocuments(this@FullscreenImageViewPagerActivity, list ?: throw NullPointerException())
                                        }
                                    }

                                    override fun onStart() {
                                        Logger.logWithTag("download image", "onStart")
                                        GlobalScope.launch(Dispatchers.Main.immediate) {
                                            Toast.makeText(this@FullscreenImageViewPagerActivity, "Preparing...", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                })
                                downloader.startDownload()
                            } catch (e: Exception) {
                                Logger.logException(e)
                            }
                        } else {
                            startActivity(Intent(this@FullscreenImageViewPagerActivity, StoragePermissionActivity::class.java))
                            Toast.makeText(this@FullscreenImageViewPagerActivity, "Please please grant permission to access storage", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
                try {
                    findViewById<ImageButton>(rightButton).setImageDrawable(resources.getDrawable(R.drawable.ic_delete_forever_white_24dp))
                } catch (e: Exception) {
                }

                findViewById<ImageButton>(rightButton).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Deletes the current image after confirmation; this action checks only
                        // isStorageGranted, not hasStoragePermissions.
                        if (StoragePermissionFragment.isStorageGranted(this@FullscreenImageViewPagerActivity)) {
                            AlertDialog.Builder(this@FullscreenImageViewPagerActivity)
                                    .setTitle(getString(R.string.title_delete_image))
                                    .setMessage(getString(R.string.msg_delete_image_confirm))
                                    .setPositiveButton(R.string.delete, object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            this@FullscreenImageViewPagerActivity.runOnUiThread(object : Runnable {
                                                override fun run() {
                                                    // Nothing is left to delete once every image is gone.
                                                    val url = imageUrls.getOrNull(findViewById<HackyViewPager>(pager).currentItem) ?: return
                                                    val uri = Uri.parse(url)
                                                    val file = DocumentFile.fromSingleUri(this@FullscreenImageViewPagerActivity, uri)
                                                    // The list and the result change only when the
                                                    // document provider reports a successful delete; a
                                                    // null DocumentFile or a failed delete leaves
                                                    // everything unchanged.
                                                    if (file?.delete() == true) {
                                                        deletedUrls.add(url)
                                                        // remove drops only the first matching entry, so a
                                                        // URL listed twice stays in the list once.
                                                        imageUrls.remove(url)
                                                        // Rebuilds the pager at the same index, which now
                                                        // holds the image that followed the deleted one.
                                                        setupPager(findViewById<HackyViewPager>(pager).currentItem)
                                                        val data = Intent()
                                                        // Sends the whole accumulated list each time, so the
                                                        // caller sees every deletion even after several
                                                        // deletes before closing.
                                                        data.putExtra(RESULT_DELETED, deletedUrls)
                                                        setResult(Activity.RESULT_OK, data)
                                                    }
                                                }
                                            })

                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, NoOpDialogClickListener)
                                    .show()
                        } else {
                            startActivity(Intent(this@FullscreenImageViewPagerActivity, StoragePermissionActivity::class.java))
                            Toast.makeText(this@FullscreenImageViewPagerActivity, "Please please grant permission to access storage", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }
            MODE_VIEW_SAVE -> {
                findViewById<ImageButton>(leftButton).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Copies the current image into the cache directory under task id 11;
                        // onComplete then opens the share sheet with the cached files.
                        if (StoragePermissionFragment.isStorageGranted(this@FullscreenImageViewPagerActivity)) {
                            try {
                                Toast.makeText(this@FullscreenImageViewPagerActivity, R.string.preparing_image, Toast.LENGTH_SHORT).show()
                                val url = imageUrls[findViewById<HackyViewPager>(pager).currentItem]
                                val cacheImagesTask = CacheImagesTask()
                                // 11: prepare for sharing
                                cacheImagesTask.prepare(
                                        11, listOf(url),
                                        ShareFileUtil.getImageCacheDirectory(),
                                        this@FullscreenImageViewPagerActivity)
                                cacheImagesTask.execute()
                            } catch (e: Exception) {
                                Logger.logException(e)
                            }
                        } else {
                            startActivity(Intent(this@FullscreenImageViewPagerActivity, StoragePermissionActivity::class.java))
                            Toast.makeText(this@FullscreenImageViewPagerActivity, "Please please grant permission to access storage", Toast.LENGTH_SHORT).show()
                        }

                    }
                })
                findViewById<ImageButton>(rightButton).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Saves the current image twice. The DocumentDownloader writes it to the
                        // download directory, and CacheImagesTask id 12 copies it into the share
                        // picture directory, whose completion shows the download-finished toast.
                        if (StoragePermissionFragment.hasStoragePermissions(this@FullscreenImageViewPagerActivity)
                                && StoragePermissionFragment.isStorageGranted(this@FullscreenImageViewPagerActivity)) {
                            try {
                                val url = imageUrls[findViewById<HackyViewPager>(pager).currentItem]
                                val list = ArrayList<String>()
                                list.add(url)
                                val cacheImagesTask = CacheImagesTask()
                                // A null download directory makes !! throw, so nothing starts, the
                                // cache task is skipped too, and the exception is logged.
                                val documentDownloader = DocumentDownloader(this@FullscreenImageViewPagerActivity, list,
                                        DocumentDownloader.getDownloadDirectory(this@FullscreenImageViewPagerActivity)!!, false,
                                        object : DocumentDownloader.DownloadListener {
                                            override fun onProgress(total: Int, completed: Int) {}

                                            override fun onComplete(list: ArrayList<DocumentFile>?) {
                                                // runOnUiThread keeps the toast on the main thread,
                                                // whatever thread delivers the callback.
                                                this@FullscreenImageViewPagerActivity.runOnUiThread(object : Runnable {
                                                    override fun run() {
                                                        Toast.makeText(this@FullscreenImageViewPagerActivity, "${list?.size ?: 0} image(s) downloaded", Toast.LENGTH_SHORT).show()
                                                    }
                                                })
                                            }

                                            override fun onStart() {
                                                this@FullscreenImageViewPagerActivity.runOnUiThread(object : Runnable {
                                                    override fun run() {
                                                        Toast.makeText(this@FullscreenImageViewPagerActivity, "download started", Toast.LENGTH_SHORT).show()
                                                    }
                                                })
                                            }
                                        })
                                documentDownloader.startDownload()
                                // 12: save to folder
                                cacheImagesTask.prepare(
                                        12, listOf(url),
                                        ShareFileUtil.getSharePictureDirectory(),
                                        this@FullscreenImageViewPagerActivity)
                                cacheImagesTask.execute()
                            } catch (e: Exception) {
                                Logger.logException(e)
                            }

                        } else {
                            startActivity(Intent(this@FullscreenImageViewPagerActivity, StoragePermissionActivity::class.java))
                            Toast.makeText(this@FullscreenImageViewPagerActivity, "Please select download location.", Toast.LENGTH_SHORT).show()

                        }
                    }
                })
            }
        }
        // Each page change refreshes the size label and background color for the new page.
        findViewById<HackyViewPager>(pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                try {
                    updateResolution(position)
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Touching either action button restarts a three-second hide. The listener returns false,
        // so the click still goes through.
        findViewById<ImageButton>(rightButton).setOnTouchListener(touchListener)
        findViewById<ImageButton>(leftButton).setOnTouchListener(touchListener)
        // Runs a reverse image search on the current image URL and opens the result page; the
        // button is swapped for a progress bar until a callback restores it.
        findViewById<Button>(resolution).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val position = findViewById<HackyViewPager>(pager).currentItem

                // With no adapter item at this position, the click does nothing.
                val currentImage = imageAdapter?.itemList?.getOrNull(position) ?: return
                try {
                    findViewById<Button>(resolution).visibility = View.INVISIBLE
                    findViewById<ProgressBar>(progress).visibility = View.VISIBLE
                } catch (e: Exception) {
                    Logger.logException(e)
                }

                SearchImageByGoogleService.search(currentImage.url, object : SearchImageByGoogleService.Callback {
                    // Called from both outcomes, so the progress bar never stays on screen.
                    private fun restoreResolutionButton() {
                        try {
                            findViewById<Button>(resolution).visibility = View.VISIBLE
                            findViewById<ProgressBar>(progress).visibility = View.INVISIBLE
                        } catch (e: Exception) {
                            Logger.logException(e)
                        }
                    }

                    override fun onFailure() {
                        Toast.makeText(this@FullscreenImageViewPagerActivity,
                                R.string.search_image_failed, Toast.LENGTH_SHORT).show()
                        restoreResolutionButton()
                    }

                    override fun onSuccess(resultURL: String) {
                        restoreResolutionButton()
                        // ACTION_VIEW with the result URL lets the system choose an app to show
                        // it.
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(resultURL)
                        startActivity(intent)
                        Toast.makeText(this@FullscreenImageViewPagerActivity,
                                "Search image in Google", Toast.LENGTH_SHORT).show()
                    }
                })
            }
        })
        // Lets a vertical slide dismiss the activity, completing on a fling faster than 2400 or a
        // drag past 0.25 of the screen; slide events go to a listener that ignores them.
        val config = SlidrConfig.Builder()
                .position(SlidrPosition.VERTICAL)
                .sensitivity(1f)
                .velocityThreshold(2400f)
                .distanceThreshold(.25f)
                .listener(NoOpSlidrListener())
                .edgeSize(0.18f)
                .build()
        Slidr.attach(this, config)
    }

    /**
     * Hides the overlay 100 ms after creation, so the controls show only briefly when the image
     * first appears.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        scheduleHideControls(100)
    }

    /**
     * Declared as a property, so it is initialized during construction, before onCreate attaches
     * it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { _, _ ->
        scheduleHideControls(3000)
        false
    }

    companion object {
        /**
         * Key for the string list of image URLs; without it the activity finishes.
         */
        const val EXTRA_IMAGES = "EXTRA_IMAGES"
        /**
         * Starting index into that list.
         */
        const val EXTRA_POSITION = "EXTRA_POSITION"
        const val EXTRA_MODE = "EXTRA_MODE"
        /**
         * Result key for the list of deleted URLs.
         */
        const val RESULT_DELETED = "RESULT_DELETED"
        /**
         * In delete mode the left button shares through a download and the right button deletes;
         * in save mode the left button shares from cache and the right button downloads.
         */
        const val MODE_VIEW_DELETE = 0
        const val MODE_VIEW_SAVE = 1
    }
}
