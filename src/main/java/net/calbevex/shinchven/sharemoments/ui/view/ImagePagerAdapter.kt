/*
 * Supplies one full-size image page per URL to a ViewPager. Each page is an ImageView that Glide
 * loads as a bitmap. When the bitmap arrives, its size is stored on the matching Item and Palette
 * computes a dominant color in the background, after which the listener is told the position.
 * itemList keeps these values between page views, so callers read size and color by position.
 */
package net.calbevex.shinchven.sharemoments.ui.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.palette.graphics.Palette
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import net.calbevex.shinchven.sharemoments.GlideHelper

/**
 * Pages through images. Each page learns its image's size and dominant colour once loaded, and
 * tells the listener.
 */
class ImagePagerAdapter(
    private val listener: ColorExtractionListener,
    urls: List<String>,
    private val clickListener: View.OnClickListener
) : PagerAdapter() {

    /**
     * Called with the page's position once its color is set, from Palette's asynchronous callback
     * on the main thread.
     */
    interface ColorExtractionListener {
        fun onColorExtracted(position: Int)
    }

    /** An image of the pager; width, height and color stay 0 until it has loaded. */
    class Item(val url: String) {
        var width = 0
        var height = 0
        var color = 0
    }

    /**
     * Built once from urls; positions index this list, and the sizes and colors written into it
     * outlive the page views.
     */
    val itemList = urls.map { Item(it) }

    override fun getCount() = itemList.size

    /**
     * instantiateItem returns the ImageView itself, so each view is its own key.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setOnClickListener(clickListener)
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val item = itemList[position]
        // Loaded at its own size, which the size label shows.
        GlideHelper.with(container.context).asBitmap().load(item.url).override(Target.SIZE_ORIGINAL)
            .into(object : CustomViewTarget<ImageView, Bitmap>(imageView) {
                // Width and height are those of the full-size bitmap that SIZE_ORIGINAL asks for.
                // The listener hears only after the color is set too, so size and color are ready
                // together.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    view.setImageBitmap(resource)
                    item.width = resource.width
                    item.height = resource.height
                    // getDominantColor(0) gives 0 when there is no dominant swatch, and a null
                    // palette also gives 0, so a color of 0 means either not yet loaded or no
                    // color found.
                    Palette.from(resource).generate { palette ->
                        item.color = palette?.getDominantColor(0) ?: 0
                        listener.onColorExtracted(position)
                    }
                }

                // A failed load leaves the item at its zeros and never calls the listener.
                override fun onLoadFailed(errorDrawable: Drawable?) {}

                override fun onResourceCleared(placeholder: Drawable?) {
                    // Clearing the request swaps in the placeholder, so the view stops drawing a
                    // bitmap Glide may reuse.
                    view.setImageDrawable(placeholder)
                }
            })
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Only the view goes; the item's size and color stay in itemList, and they are loaded
        // again if the page is made again.
        container.removeView(item as View)
    }
}
