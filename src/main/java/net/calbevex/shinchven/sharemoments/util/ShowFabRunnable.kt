/*
 * Slides the wrapped button back to translationY 0 at linear speed; ScrollAwareFABBehavior posts
 * it 2000 ms after a scroll stops.
 */
package net.calbevex.shinchven.sharemoments.util

import android.util.Log
import android.view.animation.LinearInterpolator
import com.google.android.material.floatingactionbutton.FloatingActionButton

internal class ShowFabRunnable(private val button: FloatingActionButton) : Runnable {
    override fun run() {
        button.animate().translationY(0f).setInterpolator(LinearInterpolator()).start()
        Log.d("FabAnim", "startHandler()")
    }
}
