/*
 * Takes a URL typed into a text field and hands it to ShareFeedActivity as shared text, then
 * closes itself. When the field is empty it stays open and shows a toast asking for a URL.
 */
package net.calbevex.shinchven.sharemoments.ui.share

import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.ViewIds

class InputAddressToShareActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_address_to_share)
        val shareButton = findViewById<Button>(ViewIds.btn_share)
        shareButton.setOnClickListener {
            val urlInput = findViewById<TextInputLayout>(ViewIds.input_url)
            val url = urlInput.editText?.text.toString()
            if (url.isNotEmpty()) {
                // The typed text goes through the same ACTION_SEND path as an outside share, so
                // ShareFeedActivity pulls the first URL out of it; finish() keeps this screen out
                // of the back stack.
                ShareFeedActivity.launch(this, url)
                finish()
            } else {
                // The click listener already runs on the main thread, so Main.immediate shows the
                // toast at once instead of queuing it.
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    Toast.makeText(
                        this@InputAddressToShareActivity,
                        getString(R.string.please_input_an_url),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        }

    }

}
