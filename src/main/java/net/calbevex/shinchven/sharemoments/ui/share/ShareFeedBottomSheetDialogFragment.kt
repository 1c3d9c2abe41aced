/*
 * Shows a bottom sheet for one Webpage: its title, description, favicon, chosen image and a QR
 * code of its URL, with buttons to share, copy, bookmark, open a poster or media list, and add a
 * calendar event. On activity creation it looks the URL up in WebpageDatabase on the IO
 * dispatcher, then either parses the page fresh or refreshes the stored copy, and binds the views.
 * UI work always hops back to Dispatchers.Main.immediate. A single RecyclerView switches between a
 * share-target grid and an image picker through currentTab and loadRecyclerItems. Most actions
 * call instantSaveWebpage, which stores the page, writes the row id back to webpage._id, relights
 * the star and sets the activity result to the URL.
 */
package net.calbevex.shinchven.sharemoments.ui.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.GlideHelper
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.ViewIds
import net.calbevex.shinchven.sharemoments.component.GlideTransforms
import net.calbevex.shinchven.sharemoments.database.WebpageDatabase
import net.calbevex.shinchven.sharemoments.entity.Webpage
import net.calbevex.shinchven.sharemoments.ui.settings.StoragePermissionFragment
import net.calbevex.shinchven.sharemoments.ui.view.ImageListActivity
import net.calbevex.shinchven.sharemoments.util.CacheImagesTask
import net.calbevex.shinchven.sharemoments.util.Logger
import net.calbevex.shinchven.sharemoments.util.QrCodeUtil
import net.calbevex.shinchven.sharemoments.util.ScreenUtil
import net.calbevex.shinchven.sharemoments.util.ShareFileUtil
import net.calbevex.shinchven.sharemoments.util.isAddFavoriteActivity
import net.calbevex.shinchven.sharemoments.util.isShareImgActivity
import net.calbevex.shinchven.sharemoments.util.isShareToTimelineActivity
import net.calbevex.shinchven.sharemoments.util.shareWebpageToWeChat
import net.calbevex.shinchven.sharemoments.util.showToastResource
import net.calbevex.shinchven.sharemoments.youtube.ParseCallback
import net.calbevex.shinchven.sharemoments.youtube.WebpageParser

/**
 * The no-argument constructor is the one the framework uses when it recreates the fragment;
 * webpage is then filled from the arguments in onCreate.
 */
class ShareFeedBottomSheetDialogFragment() : BottomSheetDialogFragment() {

    /**
     * The whole object is replaced when a stored row is found and when a fresh parse succeeds, so
     * listeners always read whichever page is current. An _id above 0 means the page has a
     * database row; 0 means it does not.
     */
    lateinit var webpage: Webpage

    // The page is kept in the arguments too, so a sheet restored after a rotation still has it.
    constructor(webpage: Webpage) : this() {
        this.webpage = webpage
        arguments = Bundle().apply { putParcelable(ARG_WEBPAGE, webpage) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated sheet reaches this read, because the secondary constructor has already
        // set webpage. The !! throws if the arguments lack the page.
        if (!::webpage.isInitialized) webpage = requireArguments().getParcelable(ARG_WEBPAGE)!!
    }

    companion object {
        private const val ARG_WEBPAGE = "webpage"
    }

    /**
     * The URL goes under the "webpageUrl" extra with RESULT_OK. Each call replaces the previous
     * result, so the last save or star toggle is what the caller receives.
     */
    private fun setResultUrl(webpageUrl: String) {
        val intent = Intent()
        intent.putExtra("webpageUrl", webpageUrl)
        this.activity?.setResult(Activity.RESULT_OK, intent)
    }

    private fun copyLinkToClipboard() {
        // Callers check activity first, because a null activity makes this non-null cast throw.
        val clipboard = this.activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the raw URL, and the clip text is the page's formatted clipboard text.
        val clip = ClipData.newPlainText(webpage.webpageUrl, webpage.toClipboardText(activity))
        clipboard.setPrimaryClip(clip)
    }

    private fun bindWebpageViews() {
        // Running on Main.immediate lets IO coroutines, such as the lookup in onActivityCreated
        // and the star toggle, call this directly. When it is already on the main thread it runs
        // at once rather than being queued.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            // Nothing is bound once the sheet's view is gone.
            if (view == null) return@launch
            // A page without a title shows its URL in the title slot.
            requireView().findViewById<TextView>(ViewIds.web_title).text = if (webpage.title == null) webpage.webpageUrl else webpage.title
            requireView().findViewById<TextView>(ViewIds.web_description).text = webpage.description

            GlideHelper.with(activity!!).load(webpage.favicon).placeholder(R.drawable.ic_language_accent_24dp).diskCacheStrategy(DiskCacheStrategy.ALL).into(requireView().findViewById(ViewIds.favicon))
            requireView().findViewById<TextView>(ViewIds.site_domain).text = webpage.domain

            updatePageImage()

            val qrCodeContent = webpage.webpageUrl
            // The QR code encodes only the URL and is rendered at 350 dp square, converted to
            // pixels.
            val qrCodeBitmap = QrCodeUtil.encodeQrCode(qrCodeContent, ScreenUtil.dpToPx(350), ScreenUtil.dpToPx(350))
            GlideHelper.with(activity!!).load(qrCodeBitmap).into(requireView().findViewById(ViewIds.qr_code))

            updateStarIcon()
        }
    }


    /**
     * A value of 0 shows the share-target grid and 1 shows the image picker; tapping
     * image_click_view flips it, and picking an image resets it to 0.
     */
    var currentTab = 0

    private fun instantSaveWebpage() {
        // The save and the row-id write run on IO, and the star and result updates then hop back
        // to the main thread. The id is narrowed to Int with toInt().
        GlobalScope.launch(Dispatchers.IO) {
            val id = WebpageDatabase.save(webpage)
            webpage._id = id.toInt()
            GlobalScope.launch(Dispatchers.Main.immediate) {
                updateStarIcon()
                setResultUrl(webpage.webpageUrl)
            }
        }
    }

    /**
     * The layout manager and share adapter are created once and reused across tab switches, so
     * loadPackages runs only the first time tab 0 is shown.
     */
    private var layoutManager: GridLayoutManager? = null
    private var shareAdapter: ShareFeedResolveInfosAdapter? = null

    /**
     * Every tap on a share target saves the page first, whether or not the share itself succeeds.
     */
    private val resolveListener = object : ShareFeedResolveInfosAdapter.OnItemClickListener {
        override fun onItemClick(position: Int, resolveInfo: ResolveInfo) {
            instantSaveWebpage()

            if (activity != null) {
                try {
                    // The component is set on this base intent later, so the chosen app opens
                    // directly instead of through a chooser.
                    val intent = ShareFeedResolveInfosAdapter.createShareIntent()
                    val activityInfo = resolveInfo.activityInfo

                    // These three targets go through shareWebpageToWeChat with their WeChat scene
                    // and return early, so they never get the generic text intent.
                    if (isShareImgActivity(activityInfo)) {
                        shareWebpageToWeChat(activity!!, webpage, SendMessageToWX.Req.WXSceneSession)
                        return
                    }
                    if (isAddFavoriteActivity(activityInfo)) {
                        shareWebpageToWeChat(activity!!, webpage, SendMessageToWX.Req.WXSceneFavorite)
                        return
                    }

                    if (isShareToTimelineActivity(activityInfo)) {
                        shareWebpageToWeChat(activity!!, webpage, SendMessageToWX.Req.WXSceneTimeline)
                        return
                    }

                    val componentName = ComponentName(activityInfo.packageName, activityInfo.name)
                    intent.component = componentName
                    intent.putExtra(Intent.EXTRA_TEXT, webpage.toClipboardText(activity!!))
                    activity?.startActivity(intent)
                } catch (e: Exception) {
                    // A failed share is only logged, and the user sees nothing.
                    Logger.logException(e)
                }
            }
        }
    }

    /**
     * Picking an image makes it the page's main image and returns the sheet to the share tab.
     */
    private val imageListener = object : SelectImageAdapter.OnImageClickListener {
        override fun onImageClick(position: Int, imageUrl: String) {
            webpage.imageUrl = imageUrl
            currentTab = 0
            loadRecyclerItems()

            // update main image
            requireView().findViewById<ImageView>(ViewIds.page_image).postDelayed({
                // Runs 100 ms later through the image view's message queue.
                updatePageImage()
            }, 100L)
            // if has been saved, automatically update
            if (webpage._id > 0) {
                // Only a page that already has a row is re-saved; on an unsaved page the pick
                // stays in memory until a later save.
                GlobalScope.launch(Dispatchers.IO) {
                    WebpageDatabase.save(webpage)
                }
            }
        }
    }

    /**
     * The same decoration instances are kept in fields so loadRecyclerItems can remove exactly
     * what it added before; otherwise each tab switch would stack one more decoration.
     */
    private val imageDecoration = SelectImageAdapter.Companion.createSpacingDecoration()
    private val shareDecoration = SelectImageAdapter.Companion.createMarginDecoration()


    private fun loadRecyclerItems() {
        if (activity == null) return

        // Both decorations are removed up front, and each tab branch then adds back only its own.
        requireView().findViewById<RecyclerView>(ViewIds.share_recycler).removeItemDecoration(imageDecoration)
        requireView().findViewById<RecyclerView>(ViewIds.share_recycler).removeItemDecoration(shareDecoration)
        GlobalScope.launch(Dispatchers.Main.immediate) {
            when {
                currentTab == 0 -> {
                    if (layoutManager == null) {
                        layoutManager = ShareFeedResolveInfosAdapter.createLayoutManager(activity!!)
                    }
                    val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.share_recycler)
                    recyclerView.layoutManager = layoutManager

                    if (shareAdapter == null) {
                        shareAdapter = ShareFeedResolveInfosAdapter(
                            context = activity!!,
                            clickListener = resolveListener
                        )

                        shareAdapter?.loadPackages()
                    }
                    requireView().findViewById<RecyclerView>(ViewIds.share_recycler).adapter =
                        shareAdapter
                    requireView().findViewById<RecyclerView>(ViewIds.share_recycler)
                        .addItemDecoration(shareDecoration)

                    requireView().findViewById<TextView>(ViewIds.share_title)
                        .setText(R.string.share_link)
                }

                // The image adapter is rebuilt on every switch to this tab, so it reflects the
                // current imageUrl. It is then scrolled to that image.
                currentTab == 1 -> {
                    requireView().findViewById<RecyclerView>(ViewIds.share_recycler).layoutManager =
                        SelectImageAdapter.Companion.createLayoutManager(activity!!)
                    val imageAdapter = SelectImageAdapter(activity!!, webpage, imageListener)
                    requireView().findViewById<RecyclerView>(ViewIds.share_recycler).adapter = imageAdapter
                    requireView().findViewById<RecyclerView>(ViewIds.share_recycler)
                        .addItemDecoration(imageDecoration)
                    repositionImageRecycler()

                    requireView().findViewById<TextView>(ViewIds.share_title)
                        .setText(R.string.select_image)
                }
            }
        }
    }

    /**
     * A drawable level of 1 marks a page that has a database row, and 0 marks one that does not.
     */
    private fun updateStarIcon() {
        // A save that ends after the sheet has closed has no star to update.
        if (view == null) return
        if (webpage._id > 0) {
            requireView().findViewById<ImageButton>(ViewIds.starred).drawable.level = 1
        } else {
            requireView().findViewById<ImageButton>(ViewIds.starred).drawable.level = 0
        }
    }

    /**
     * This path is taken when the URL has no stored row. The spinner is shown, and on success the
     * whole page object is replaced and rebound; on failure only the spinner is hidden.
     */
    private fun parseWebpage() {
        // parse info. extra data
        GlobalScope.launch(Dispatchers.Main.immediate) {
            view?.findViewById<ProgressBar>(ViewIds.progress)?.visibility = View.VISIBLE
        }
        WebpageParser.create(
            webpage,
            object : ParseCallback {
                override fun onFailure() {
                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        try {
                            // requireView throws once the view is gone, and the empty catch turns
                            // a late callback into a no-op.
                            requireView().findViewById<ProgressBar>(ViewIds.progress).visibility = View.GONE
                        } catch (e: Exception) { }
                    }
                }

                override fun onSuccess(parsed: Webpage) {
                    // A save made while parsing keeps its row id.
                    parsed._id = webpage._id
                    webpage = parsed
                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        bindWebpageViews()
                        try {
                            requireView().findViewById<ProgressBar>(ViewIds.progress).visibility = View.GONE
                        } catch (e: Exception) { }
                    }
                }
            }).execute()
    }

    /**
     * This path is taken for a stored page. On success only images, videos, description and title
     * are copied onto the stored object, so its _id, chosen imageUrl and other stored fields are
     * kept.
     */
    private fun refreshWebpage() {
        // parse info. extra data
        GlobalScope.launch(Dispatchers.Main.immediate) {
            view?.findViewById<ProgressBar>(ViewIds.progress)?.visibility = View.VISIBLE
        }

        WebpageParser.create(
            webpage,
            object : ParseCallback {
                override fun onFailure() {
                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        try {
                            requireView().findViewById<ProgressBar>(ViewIds.progress).visibility = View.GONE
                        } catch (e: Exception) { }
                    }
                }

                override fun onSuccess(parsed: Webpage) {
                    webpage.images = parsed.images
                    webpage.videos = parsed.videos
                    webpage.description = parsed.description
                    webpage.title = parsed.title
                    // Called without a main-thread hop because bindWebpageViews launches its own
                    // coroutine on the main dispatcher.
                    bindWebpageViews()

                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        try {
                            requireView().findViewById<ProgressBar>(ViewIds.progress).visibility = View.GONE
                        } catch (e: Exception) { }
                    }
                }
            }).execute()
    }

    /**
     * Runs a linear search on IO for the first entry equal to imageUrl, then scrolls on the main
     * thread. For example, with images [a, b, c] and imageUrl b, it scrolls to position 1. With no
     * match, or a null imageUrl, there is no scroll.
     */
    private fun repositionImageRecycler() {
        GlobalScope.launch(Dispatchers.IO) {
            for (i in 0 until webpage.images.size) {
                if (webpage.images[i] == webpage.imageUrl) {
                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        view?.findViewById<RecyclerView>(ViewIds.share_recycler)?.layoutManager?.scrollToPosition(
                            i
                        )
                    }
                    break
                }
            }
        }

    }

    /**
     * Hides the image view when there is no imageUrl; otherwise it loads the image with a rounded
     * center crop (argument 14). It uses requireView, so it must only run while the view exists.
     */
    fun updatePageImage() {
        if (webpage.imageUrl == null) {
            requireView().findViewById<ImageView>(ViewIds.page_image).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(ViewIds.page_image).visibility = View.VISIBLE
            // page_image
            GlideHelper.with(activity!!).load(webpage.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(GlideTransforms.roundedCenterCrop(14))
                    .into(requireView().findViewById(ViewIds.page_image))
        }
    }

    /**
     * The database lookup runs on IO while the rest of this method continues on the main thread,
     * so the share grid and all click listeners are set up before the lookup finishes.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        GlobalScope.launch(Dispatchers.IO) {
            val storedWebpage = WebpageDatabase.findByUrl(webpage.webpageUrl)

            if (storedWebpage == null) {
                parseWebpage()
            } else {
                webpage = storedWebpage
                refreshWebpage()
            }

            // Binds what is known right away (the stored row or the page that was passed in). The
            // parse callbacks bind again when they finish.
            bindWebpageViews()
        }

        loadRecyclerItems()

        // show_qr_code and poster both open PosterActivity with the page; only this button also
        // saves it.
        requireView().findViewById<AppCompatImageButton>(ViewIds.show_qr_code).setOnClickListener {
            startActivity(Intent(activity, PosterActivity::class.java).apply {
                putExtra("KEY_WEBPAGE", this@ShareFeedBottomSheetDialogFragment.webpage)
            })
            instantSaveWebpage()
        }

        requireView().findViewById<AppCompatImageButton>(ViewIds.clipboard).setOnClickListener {
            try {
                if (activity != null) {
                    copyLinkToClipboard()
                    Toast.makeText(activity, R.string.added_to_your_clipboard, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Logger.logException(e)
                try {
                    Toast.makeText(activity, "Link copying to clipboard failed", Toast.LENGTH_SHORT).show()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        // Toggles the bookmark on IO. An unsaved page is inserted and takes the new row id, and a
        // saved page is deleted by its id.
        requireView().findViewById<AppCompatImageButton>(ViewIds.starred).setOnClickListener {
            GlobalScope.launch(Dispatchers.IO) {
                if (webpage._id == 0) {
                    // not saved yet, add to bookmarks
                    val id = WebpageDatabase.save(webpage)
                    webpage._id = id.toInt()
                } else {
                    val count = WebpageDatabase.deleteById(webpage._id)
                    // If the delete removed no rows, _id is kept. The star then stays lit and the
                    // toast reports the page as added.
                    if (count > 0) {
                        webpage._id = 0
                    }
                }

                // The result URL is set on both add and remove, so the caller gets it either way.
                setResultUrl(webpage.webpageUrl)
                bindWebpageViews()

                // The toast text is chosen from _id after the toggle: 0 means removed, anything
                // else means added.
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    Toast.makeText(activity,
                            if (webpage._id == 0) R.string.removed_from_bookmarks else R.string.added_to_your_bookmarks,
                            Toast.LENGTH_SHORT).show()
                }
            }
        }

        requireView().findViewById<RelativeLayout>(ViewIds.image_click_view).setOnClickListener {
            // Flips between 0 and 1; loadRecyclerItems then swaps the adapter, layout manager,
            // decoration and heading.
            currentTab = if (currentTab == 1) 0 else 1
            loadRecyclerItems()
        }

        requireView().findViewById<AppCompatImageButton>(ViewIds.share_image).setOnClickListener {
            // The page is saved before the permission check, so it is stored even if storage
            // permission is missing.
            instantSaveWebpage()

            val permissionGranted = StoragePermissionFragment.hasStoragePermissions(activity!!)
            try {
                if (permissionGranted) {
                    val currentImage = webpage.imageUrl

                    Toast.makeText(activity,
                        getString(R.string.toast_share_current_image),
                        Toast.LENGTH_SHORT).show()
                    // A null imageUrl shows the toast but shares nothing.
                    if (currentImage != null) {
                        // Caches the single current image into the share cache directory as task
                        // 0. Only onComplete acts: a non-empty file list opens
                        // ShareImagesBottomSheetDialogFragment, while a null or empty list does
                        // nothing.
                        val task = CacheImagesTask()
                        task.prepare(0, listOf(currentImage),
                            ShareFileUtil.getImageCacheDirectory(),
                            object : CacheImagesTask.ProgressListener {
                                override fun onTaskStart(taskId: Int) {

                                }

                                override fun onProgress(
                                    progress: Int,
                                    sum: Int,
                                    taskId: Int
                                ) {
                                }

                                override fun onComplete(list: ArrayList<File>?, taskId: Int) {
                                    if (list != null && list.size > 0) {
                                        ShareImagesBottomSheetDialogFragment.showSheet(
                                            activity?.supportFragmentManager!!, list
                                        )
                                    }
                                }
                            })
                        task.execute()
                    }
                } else {
                    // Without storage permission nothing is shared on this tap; the permission is
                    // requested from the host activity instead.
                    ActivityCompat.requestPermissions(
                        activity!!,
                        StoragePermissionFragment.getStoragePermissions(),
                        2333
                    )
                }
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }

        requireView().findViewById<AppCompatImageButton>(ViewIds.view_media).setOnClickListener {
            // Opens the media list for the current page and saves the page as well.
            ImageListActivity.launch(activity!!, webpage)
            instantSaveWebpage()
        }

        requireView().findViewById<AppCompatImageButton>(ViewIds.poster).setOnClickListener {
            startActivity(Intent(activity, PosterActivity::class.java).apply {
                putExtra("KEY_WEBPAGE", webpage)
            })
        }

        // Both calendars are read at nearly the same moment, so the event starts and ends at the
        // current time. The title is the page title, which may be null, and the description is the
        // clipboard text.
        requireView().findViewById<AppCompatImageButton>(ViewIds.add_to_calendar).setOnClickListener {
            try {
                showToastResource(R.string.add_to_your_calendar)
                val cal = Calendar.getInstance()
                val endCal = Calendar.getInstance()
                val intent = Intent(Intent.ACTION_INSERT)
                intent.data = CalendarContract.Events.CONTENT_URI
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.timeInMillis)
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endCal.timeInMillis)
                intent.putExtra(CalendarContract.Events.TITLE, webpage.title)
                intent.putExtra(CalendarContract.Events.DESCRIPTION, webpage.toClipboardText(activity!!))
                startActivity(intent)

                instantSaveWebpage()
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
    }


    /**
     * Cancelling the sheet also finishes the host activity; onDismiss does the same for every
     * other way the sheet closes.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        this.activity?.finish()
    }

    /**
     * Inflates the bottom sheet layout.
     *
     * @param inflater  The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view
     * itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The sheet's layout is inflated with container passed as the root.
        return inflater.inflate(R.layout.fragment_share_feed_bottom_dialog, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Any dismissal of the sheet also finishes the host activity.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        this.activity?.finish()
    }
}
