/*
 * Shows toasts from a string resource or plain text, always posting through a coroutine on the
 * main dispatcher with the application context.
 */
package net.calbevex.shinchven.sharemoments.util

import android.widget.Toast
import androidx.annotation.StringRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.AppContext

fun showToastResource(@StringRes id: Int) {
    AppContext.instance?.resources?.getString(id)?.also { showToast(it) }
}

fun showToast(text: String) {
    return showToastWithDuration(text, Toast.LENGTH_SHORT)
}

fun showToastWithDuration(text: String, duration: Int) {
    // Main.immediate runs the toast inline when already on the main thread and dispatches it
    // otherwise. Any failure is only printed.
    GlobalScope.launch(Dispatchers.Main.immediate) {
        try {
            Toast.makeText(AppContext.instance, text, duration).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
