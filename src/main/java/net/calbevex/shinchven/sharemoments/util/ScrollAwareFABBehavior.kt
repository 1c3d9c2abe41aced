/*
 * Slides a FloatingActionButton out of view while vertical nested scrolling consumes positive dy,
 * and back when it consumes negative dy. When a nested scroll stops, a ShowFabRunnable is posted
 * through a lazily created Handler to bring the button back 2000 ms later.
 */
package net.calbevex.shinchven.sharemoments.util

import net.calbevex.shinchven.sharemoments.util.Logger.logWithTag
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ScrollAwareFABBehavior : FloatingActionButton.Behavior {
    /**
     * Created on the first stop event and bound to that thread's Looper; it carries the delayed
     * ShowFabRunnable posts.
     */
    private var hideHandler: Handler? = null

    constructor() : super()
    /**
     * CoordinatorLayout uses this two-argument constructor when the behavior is named in layout
     * XML; the attributes are not read.
     */
    constructor(context: Context, attrs: AttributeSet) : super()

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
        if (hideHandler == null) {
            hideHandler = Handler()
        }
        logWithTag("ScrollingFABBehavior", type.toString())
        // Each stop posts a new runnable, so the button slides back 2000 ms after scrolling ends
        // even if it is still hidden.
        hideHandler?.postDelayed(ShowFabRunnable(child), 2000)
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        if (dyConsumed > 0) {
            Log.d("Scrolling", "Up")
            val margin = (child.layoutParams as CoordinatorLayout.LayoutParams).bottomMargin
            // Moving down by the height plus the bottom margin takes the button fully past its
            // resting spot; for example, 56 px high with a 16 px margin gives translationY 72.
            child.animate().translationY((child.height + margin).toFloat()).setInterpolator(LinearInterpolator()).start()
        } else if (dyConsumed < 0) {
            Log.d("Scrolling", "down")
            child.animate().translationY(0f).setInterpolator(LinearInterpolator()).start()
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: FloatingActionButton, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        hideHandler?.removeMessages(0)
        Log.d("Scrolling", "stopHandler()")
        // Only a purely vertical scroll is accepted; returning false means this behavior gets no
        // onNestedScroll or onStopNestedScroll calls for that scroll.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
    }
}
