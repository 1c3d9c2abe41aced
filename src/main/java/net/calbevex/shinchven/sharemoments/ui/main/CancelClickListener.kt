/*
 * A do-nothing dialog button listener; the button just dismisses the dialog.
 */
package net.calbevex.shinchven.sharemoments.ui.main

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
