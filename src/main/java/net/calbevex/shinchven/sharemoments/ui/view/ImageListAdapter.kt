/*
 * Shows a list of image URLs loaded with Glide, switching between a normal mode and an edit mode
 * with checkboxes. onBindViewHolder picks the Glide request for each row from its URL scheme. It
 * then wires that row's listeners according to the shared mode field. Checked URLs are kept in
 * selectedUrls, which outlives rebinding and mode changes. Mode changes go through setMode, which
 * tells the OnItemCheckListener and then rebinds every row. setUrls only swaps the list reference,
 * so the caller must trigger a refresh itself.
 */
package net.calbevex.shinchven.sharemoments.ui.view

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import net.calbevex.shinchven.sharemoments.AppContext
import net.calbevex.shinchven.sharemoments.GlideHelper
import net.calbevex.shinchven.sharemoments.GlideRequest
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.binding.CheckableItemBinding
import net.calbevex.shinchven.sharemoments.util.Logger
import net.calbevex.shinchven.sharemoments.youtube.WebpageParser
import java.util.Objects

class ImageListAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<ImageListAdapter.ImageViewHolder>() {

    /**
     * A null list shows zero rows, because getItemCount returns 0 in that case.
     */
    private var urls: ArrayList<String>? = null
    /**
     * The set keeps insertion order and holds each URL once. If the list has duplicate URLs,
     * checking one of them shows every copy as checked after a rebind.
     */
    private val selectedUrls = LinkedHashSet<String>()

    /**
     * Holds MODE_NORMAL or MODE_EDIT. Outside this class it can only be changed through setMode,
     * which rejects any other value.
     */
    var mode = 0
        private set
    private var listener: OnItemCheckListener? = null

    /**
     * The listener hears about the new mode before notifyDataSetChanged. The rebind is what makes
     * every visible row swap its checkbox visibility and click handlers. Leaving edit mode does
     * not clear selectedUrls.
     */
    fun setMode(mode: Int) {
        if (mode == MODE_EDIT || mode == MODE_NORMAL) {
            this.mode = mode
            if (listener != null) {
                listener!!.onModeChanged(mode)
            }
            notifyDataSetChanged()
        }
    }

    fun setUrls(imageUrlArrayList: ArrayList<String>?) {
        urls = imageUrlArrayList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        // create a new view
        val imageItemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_of_image_list, parent, false)
        return ImageViewHolder(imageItemView)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // url is null only when no list has been set.
        val url = urls?.get(holder.adapterPosition)
        val loadListener = ImageLoadListener(holder, url)
        if (holder.ui != null) {
            val glideRequest: GlideRequest<Drawable> = if (url?.indexOf("content://") == 0) {
                val uri = Uri.parse(url)
                GlideHelper.with(Objects.requireNonNull(AppContext.instance))
                    .load(uri)
                    .listener(loadListener)
            } else {
                // Remote images are requested with the user agent that WebpageParser defines, not
                // the platform's default.
                val headers = LazyHeaders.Builder()
                    .addHeader(
                        "user-agent",
                        WebpageParser.DEFAULT_USER_AGENT
                    )
                    .build()
                val glideUrl = GlideUrl(url, headers)
                GlideHelper.with(Objects.requireNonNull(AppContext.instance))
                    .load(glideUrl)
                    .listener(loadListener)
            }
            // DiskCacheStrategy.ALL keeps both the source image and the decoded image on disk for
            // reuse.
            glideRequest
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ui.image)
        }
        if (holder.ui != null) {
            when (mode) {
                MODE_EDIT -> {
                    holder.ui.actionWrapper.visibility = View.VISIBLE
                    // The old listener is removed before isChecked is restored. Otherwise,
                    // restoring the state of a recycled row would fire the previous item's
                    // callback, changing selectedUrls and notifying the listener wrongly.
                    holder.ui.check.setOnCheckedChangeListener(null)
                    holder.ui.check.isChecked = (url != null) && selectedUrls.contains(url)
                    // The listener keeps selectedUrls in step with the box, then reports the
                    // change with the row's current adapter position.
                    holder.ui.check.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(checkBox: CompoundButton, isChecked: Boolean) {
                            if (isChecked) {
                                if (url != null) {
                                    selectedUrls.add(url)
                                }
                            } else {
                                url?.let { selectedUrls.remove(it) }
                            }
                            if (url != null && listener != null) {
                                listener!!.onItemChecked(url, holder.adapterPosition, isChecked)
                            }
                        }
                    })
                    holder.ui.image.setOnLongClickListener(null)
                    // Tapping the image flips the checkbox, which runs the change listener above.
                    holder.ui.image.setOnClickListener(CheckToggleListener(holder))
                }
                MODE_NORMAL -> {
                    holder.ui.actionWrapper.visibility = View.GONE
                    holder.ui.image.setOnClickListener {
                        if (url != null && listener != null) {
                            listener!!.onItemClick(url, holder.adapterPosition, it)
                        }
                    }
                    // Long press switches to edit mode with this item already selected
                    holder.ui.image.setOnLongClickListener {
                        // This check stops a long press from re-entering edit mode if the row was
                        // bound in normal mode but the adapter has switched since.
                        if (mode == MODE_NORMAL) {
                            mode = MODE_EDIT
                            if (url != null) {
                                selectedUrls.add(url)
                            }
                            // The URL is added before setMode rebinds the rows. That way the
                            // rebind shows this row already checked.
                            setMode(MODE_EDIT)
                        }
                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        true
                    }
                }
                else -> {
                    holder.ui.actionWrapper.visibility = View.GONE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (urls != null) urls!!.size else 0
    }

    fun setOnItemCheckListener(onItemCheckListener: OnItemCheckListener) {
        listener = onItemCheckListener
    }

    /**
     * Returns the adapter's own set, so changes the caller makes affect what rows show as checked
     * on the next bind.
     */
    fun getSelectedUrls(): LinkedHashSet<String> {
        return selectedUrls
    }

    fun getUrls(): ArrayList<String>? {
        return urls
    }

    inner class ImageViewHolder(imageItemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(imageItemView) {

        /**
         * When this is null, onBindViewHolder skips both image loading and mode setup for the row.
         */
        val ui: CheckableItemBinding? = DataBindingUtil.bind(imageItemView)
    }

    private class CheckToggleListener(private val holder: ImageViewHolder) :
        View.OnClickListener {
        override fun onClick(view: View) {
            // Assumes the binding exists. This listener is only attached inside the non-null
            // branch of onBindViewHolder.
            holder.ui!!.check.isChecked = !holder.ui.check.isChecked
        }
    }

    private class ImageLoadListener(
        private val holder: ImageViewHolder,
        private val url: String?
    ) :
        RequestListener<Drawable> {
        /**
         * Both callbacks hide the row's progress view, so it disappears whether the load succeeds
         * or fails.
         */
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // The progress view is hidden on failure as on success. Returning false lets Glide's own
            // target handling still run.
            holder.ui!!.progress.visibility = View.GONE
            Logger.logException(Exception("Load image failed: $url"))
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            holder.ui!!.progress.visibility = View.GONE
            // Returning false lets Glide put the drawable into the image view itself.
            return false
        }
    }

    interface OnItemCheckListener {
        fun onModeChanged(mode: Int)
        fun onItemClick(url: String, position: Int, view: View)
        fun onItemChecked(url: String, position: Int, checked: Boolean)
    }

    companion object Factory {

        const val MODE_NORMAL = 0
        const val MODE_EDIT = 1

        /**
         * Always creates a new instance.
         */
        fun create(list: ArrayList<String>?): ImageListAdapter {
            val adapter = ImageListAdapter()
            // A null argument becomes an empty list, so the adapter starts with zero rows instead
            // of a null list.
            adapter.setUrls(list ?: ArrayList())
            return adapter
        }
    }
}
