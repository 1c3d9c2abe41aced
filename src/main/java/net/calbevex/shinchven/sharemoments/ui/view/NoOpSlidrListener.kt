/*
 * Slidr listener that ignores every slide event; onSlideClosed returns false, so the event is not
 * reported as handled.
 */
package net.calbevex.shinchven.sharemoments.ui.view

import com.r0adkll.slidr.model.SlidrListener

internal class NoOpSlidrListener : SlidrListener {
    override fun onSlideOpened() {}
    override fun onSlideClosed() = false
    override fun onSlideStateChanged(state: Int) {}
    override fun onSlideChange(percent: Float) {}
}
