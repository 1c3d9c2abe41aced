/*
 * Dialog button listener that does nothing, so the button only dismisses.
 */
package net.calbevex.shinchven.sharemoments.ui.view

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
