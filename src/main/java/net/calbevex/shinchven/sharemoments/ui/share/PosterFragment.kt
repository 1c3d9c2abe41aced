/*
 * Builds a shareable poster card for a Webpage passed in the fragment arguments. onCreateView
 * inflates and binds the layout and attaches the Webpage. onActivityCreated reads it back from the
 * binding to hide absent sections, load the cover image and render a QR code of the page URL. Once
 * the cover is decoded, its dominant palette swatch recolours the card and the QR code, while a
 * background load records the image's pixel size for the aspect toggle. The share button snapshots
 * the card view into a file and hands it to a bottom sheet.
 */
package net.calbevex.shinchven.sharemoments.ui.share

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.GlideHelper
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.binding.WebpageCardBinding
import net.calbevex.shinchven.sharemoments.entity.Webpage
import net.calbevex.shinchven.sharemoments.util.BitmapUtil
import net.calbevex.shinchven.sharemoments.util.QrCodeUtil
import net.calbevex.shinchven.sharemoments.util.ScreenUtil
import net.calbevex.shinchven.sharemoments.util.ViewSnapshotter
import net.calbevex.shinchven.sharemoments.util.Logger.logException
import net.calbevex.shinchven.sharemoments.util.showToast
import java.io.File

class PosterFragment : Fragment() {
    companion object Factory {
        /**
         * Edge length in pixels of the square QR bitmap, computed once from 200 dp when the
         * companion is first used.
         */
        private val imageSize = ScreenUtil.dpToPx(200)

        /**
         * Stores the Webpage as a Parcelable under KEY_WEBPAGE; onCreateView reads the same key
         * back, so both places must change together.
         */
        fun newInstance(webpage: Webpage): PosterFragment {
            val fragment = PosterFragment()
            val args = Bundle()
            args.putParcelable("KEY_WEBPAGE", webpage)
            fragment.arguments = args
            return fragment
        }

        fun getImageSize(): Int {
            return imageSize
        }
    }

    /**
     * Null until onCreateView binds the inflated view, and it stays null if binding throws; only
     * this class can assign it.
     */
    var binding: WebpageCardBinding? = null
        private set

    /**
     * Pixel size of the decoded cover image, filled by the background load in onActivityCreated;
     * both stay 0 until then, and the aspect toggle passes them to ScreenUtil.createDisplayMatrix.
     */
    var imageWidth = 0
    var imageHeight = 0

    /**
     * Runs after onCreateView, so binding and its webpage are already set when this reads them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Returns early when the fragment is not attached, since each Glide call below is built
        // from the activity.
        val activity = activity ?: return
        binding?.webpage?.let { webpage ->
            if (webpage.imageUrl.isNullOrEmpty()) {
                // With no cover image, the image view is hidden and the QR code is drawn in black
                // on white straight away, because no cover is decoded to give the palette colours.
                binding?.image?.visibility = View.GONE
                if (!webpage.webpageUrl.isNullOrBlank()) {
                    val qrcode =
                        QrCodeUtil.encodeColoredQrCode(
                            webpage.webpageUrl,
                            imageSize,
                            imageSize,
                            Color.BLACK,
                            Color.WHITE,
                        )
                    // encodeColoredQrCode can return null, in which case the QR view is left
                    // empty.
                    if (qrcode != null) {
                        // Dispatchers.Main.immediate runs the block at once when already on the
                        // main thread and otherwise posts it there.
                        GlobalScope.launch(Dispatchers.Main.immediate) {
                            GlideHelper.with(activity)
                                .load(qrcode)
                                .into(binding?.qrCode!!)
                        }
                    }
                }
            }
            // A missing description also removes both quote marks, so no empty pair of quotes is
            // left on the card.
            if (webpage.description.isNullOrEmpty()) {
                binding?.leftQuote?.visibility = View.GONE
                binding?.rightQuote?.visibility = View.GONE
                binding?.description?.visibility = View.GONE
            }
        }
        binding?.let { binding ->
            binding.webpage?.let { webpage ->
                try {
                    // This request is made even when imageUrl is null or empty; its listener is
                    // what recolours the card once a cover is decoded.
                    GlideHelper.with(activity)
                        .load(webpage.imageUrl)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide carry on with its normal failure
                                // handling for the target.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Converts the drawable so Palette can sample it; if conversion
                                // returns null or no dominant swatch is found, the card keeps its
                                // layout colours and the black-on-white or empty QR code.
                                BitmapUtil.drawableToBitmap(resource)?.also { bitmap ->
                                    val palette = Palette.from(bitmap).generate()
                                    palette.dominantSwatch?.also { swatch ->
                                        GlobalScope.launch(Dispatchers.Main.immediate) {
                                            // The card background takes the swatch colour itself,
                                            // while title, quotes, host and divider share
                                            // titleTextColor and the description uses
                                            // bodyTextColor, both picked by Palette to contrast
                                            // with that swatch.
                                            binding.card.setCardBackgroundColor(swatch.rgb)
                                            binding.title.setTextColor(swatch.titleTextColor)
                                            binding.description.setTextColor(swatch.bodyTextColor)
                                            binding.leftQuote.setTextColor(swatch.titleTextColor)
                                            binding.rightQuote.setTextColor(swatch.titleTextColor)
                                            binding.host.setTextColor(swatch.titleTextColor)
                                            binding.divider.setBackgroundColor(swatch.titleTextColor)
                                        }
                                    }
                                    // Regenerates the QR code with the title colour as foreground
                                    // and the swatch colour as background, replacing any earlier
                                    // one, and the app name is given the same title colour.
                                    palette.dominantSwatch?.also { swatch ->
                                        val qrcode =
                                            QrCodeUtil.encodeColoredQrCode(
                                                webpage.webpageUrl,
                                                imageSize,
                                                imageSize,
                                                swatch.titleTextColor,
                                                swatch.rgb
                                            )
                                        if (qrcode != null) {
                                            GlobalScope.launch(Dispatchers.Main.immediate) {
                                                GlideHelper.with(activity)
                                                    .load(qrcode)
                                                    .into(binding.qrCode)
                                                binding.appName.setTextColor(swatch.titleTextColor)
                                            }
                                        }
                                    }
                                }
                                // Returning false lets Glide still set the drawable on
                                // binding.image.
                                return false
                            }

                        })
                        .into(binding.image)
                    // Loads the full bitmap in the background to learn the image's real size.
                    GlobalScope.launch(Dispatchers.IO) {
                        // submit().get() blocks until the bitmap is decoded, which is why this
                        // runs on the IO dispatcher. A page without an image fails here, and the
                        // size stays 0.
                        try {
                            val bitmap = GlideHelper.with(activity).asBitmap().load(webpage.imageUrl).submit().get()
                            // These fields are written on an IO thread and read later by the
                            // toggle listener on the main thread.
                            imageWidth = bitmap.width
                            imageHeight = bitmap.height
                        } catch (e: Exception) {
                            logException(e)
                        }
                    }
                } catch (e: Exception) {
                    logException(e)
                }
            }
            // Snapshots the card as it currently looks, with any palette colours and the chosen
            // aspect, writes it to a file and opens the share sheet with that single file.
            binding.shareFab.setOnClickListener {
                var bitmap: Bitmap? = null
                try {
                    val files = ArrayList<File>().apply {
                        bitmap = ViewSnapshotter.snapshot(binding.card)
                        add(ViewSnapshotter.saveToFile(bitmap))
                        // The bitmap is recycled once saveToFile has returned, so the snapshot is
                        // not kept in memory.
                        bitmap?.recycle()
                    }
                    ShareImagesBottomSheetDialogFragment.showSheet(
                        this@PosterFragment.activity?.supportFragmentManager!!,
                        files
                    )
                } catch (e: Exception) {
                    logException(e)
                    // On failure, the snapshot, if one was taken, is recycled and the user is
                    // shown a toast.
                    bitmap?.recycle()
                    showToast("Creating poster failed.")
                }
            }

            // Switches the image between a 16:9 crop and its own aspect ratio.
            binding.click.setOnClickListener { _ ->
                val layoutParams = binding.image.layoutParams as ConstraintLayout.LayoutParams
                // A null ratio means the image currently uses its own height, so this tap switches
                // to 16:9; a height of 0 lets ConstraintLayout size the view from the ratio and
                // its width.
                if (layoutParams.dimensionRatio == null) {
                    layoutParams.dimensionRatio = "16:9"
                    layoutParams.height = 0
                } else {
                    // Otherwise the height comes from the stored image size and the view's
                    // measured width; when createDisplayMatrix returns null, the 16:9 ratio is
                    // kept.
                    val matrix = ScreenUtil.createDisplayMatrix(
                        imageWidth,
                        imageHeight,
                        binding.image.measuredWidth
                    )
                    matrix?.let { m ->
                        layoutParams.height = m.height
                        layoutParams.dimensionRatio = null
                    }
                }

                // Reassigning layoutParams requests a new layout, and the cover is then reloaded
                // with centerCrop so it fills the new bounds.
                binding.image.layoutParams = layoutParams
                binding.webpage?.let { webpage ->
                    GlideHelper.with(activity)
                        .load(webpage.imageUrl)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(binding.image)
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with no parent, so the root view gets no layout params from a container.
        val view = layoutInflater.inflate(R.layout.fragment_poster, null, false)
        try {
            binding = DataBindingUtil.bind(view)
            // A missing or non-Webpage argument leaves webpage null; onActivityCreated then skips
            // all image, QR and colour work but still sets the click listeners.
            binding?.webpage = this.arguments?.get("KEY_WEBPAGE") as? Webpage
        } catch (e: Exception) {
            logException(e)
        }
        return view
    }

    /**
     * Only calls the superclass; binding is not cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
