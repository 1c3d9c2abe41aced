package net.calbevex.shinchven.sharemoments.ui.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.load.engine.DiskCacheStrategy
import net.calbevex.shinchven.sharemoments.entity.Webpage
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import net.calbevex.shinchven.sharemoments.AppContext
import net.calbevex.shinchven.sharemoments.GlideHelper
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.component.GlideTransforms
import net.calbevex.shinchven.sharemoments.binding.ImageUrlBinding
import net.calbevex.shinchven.sharemoments.util.Logger
import java.util.Objects

/**
 * Adapter class for displaying a list of media covers and URLs in an activity.
 *
 * @property activity The parent activity context.
 * @property mediaList The list of media URLs.
 * @property keyword The search keyword used to highlight occurrences in the media URLs.
 */
class MediaListAdapter(
    private val activity: Activity,
    private val mediaList: List<String>,
    private val keyword: String?
) : androidx.recyclerview.widget.RecyclerView.Adapter<MediaListAdapter.MediaViewHolder>() {

    /**
     * Binds the media item to the given view holder at the specified position.
     *
     * This function is responsible for:
     * - Setting the media URL text in the view.
     * - Highlighting the keyword occurrences in the URL text, if a keyword is provided.
     * - Loading the media cover image into an ImageView using Glide.
     * - For URLs that are not "content://" URIs, setting an OnClickListener to open the URL in a web view when the item is clicked.
     * - For URLs that are not "content://" URIs, setting an OnLongClickListener to copy the URL to the clipboard when the item is long-clicked.
     *
     * @param holder The MediaViewHolder instance.
     * @param position The position of the item in the media list.
     */
    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val url = mediaList[position]

        if (TextUtils.isEmpty(keyword)) {
            holder.ui?.url?.text = url
        } else {
            // Wrap each occurrence of the keyword in a colored font tag; the text is escaped first,
            // so the URL's own characters are shown as they are.
            val highlightedText = TextUtils.htmlEncode(url).replace(
                TextUtils.htmlEncode(keyword!!),
                "<font color='#ffcc00'>${TextUtils.htmlEncode(keyword)}</font>"
            )

            // FROM_HTML_MODE_COMPACT needs API 24 (N); older releases use the deprecated
            // one-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.ui?.url?.text = Html.fromHtml(
                    highlightedText,
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                @Suppress("DEPRECATION")
                holder.ui?.url?.text = Html.fromHtml(highlightedText)
            }
        }

        // Load cover image into cover imageview
        try {
            // Any failure here, including a missing binding, is only logged; the row still gets
            // its text and listeners.
            GlideHelper.with(Objects.requireNonNull(AppContext.instance))
                .load(url)
                .transform(GlideTransforms.roundedCenterCrop(14))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ui?.image ?: throw NullPointerException())
        } catch (e: Exception) {
            Logger.logException(e)
        }

        // If URL is not a "content://" protocol, set click and long click listeners
        if (url.indexOf("content://") < 0) {
            // on click, open url in web view
            holder.itemView.setOnClickListener {
                WebViewActivity.openPage(activity, Webpage().apply { webpageUrl = url })
            }

            // on long click, copy url to clipboard
            holder.itemView.setOnLongClickListener {
                // Clipboard or toast failures are logged, and the long press is still consumed.
                try {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("media_url", url)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
                    it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                } catch (e: Exception) {
                    Logger.logException(e)
                }

                // Consuming the long press keeps the click listener from also opening the URL.
                true
            }
        } else {
            // A recycled row must not keep another item's listeners.
            holder.itemView.setOnClickListener(null)
            holder.itemView.setOnLongClickListener(null)
        }
    }

    override fun getItemCount(): Int {
        return mediaList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        // create a new view
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.item_media, parent, false)
        return MediaViewHolder(view)
    }

    class MediaViewHolder(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        val ui: ImageUrlBinding? = DataBindingUtil.bind(itemView)

    }

}
