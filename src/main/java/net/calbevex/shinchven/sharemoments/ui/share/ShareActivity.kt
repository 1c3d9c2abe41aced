/*
 * Turns shared or scanned text into a Webpage and shows it in a
 * ShareFeedBottomSheetDialogFragment. onCreate posts a ProcessShareRunnable that calls
 * processShareIntent, which takes its text from an ACTION_SEND extra or from the clipboard
 * shortcut; any other VIEW launch opens a QR scanner instead. onActivityResult then turns the scan
 * result into a send intent and runs processShareIntent again. The text is kept in sharedText: the
 * first URL found in it becomes the page URL and the remaining text becomes the title. Every
 * failure path ends in showFailure.
 */
package net.calbevex.shinchven.sharemoments.ui.share

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import net.calbevex.shinchven.sharemoments.AppContext
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.entity.Webpage
import net.calbevex.shinchven.sharemoments.util.Logger
import net.calbevex.shinchven.sharemoments.util.UrlUtils

class ShareActivity : AppCompatActivity() {

    /**
     * Set from the send extra or the clipboard, then read both for URL extraction and for building
     * the title.
     */
    private var sharedText: String? = null

    /**
     * Shows a toast, finishes the activity and logs a SHARE event whose SUCCESS param is "failed";
     * finish() does not stop the logging lines after it.
     */
    private fun showFailure() {
        Toast.makeText(this@ShareActivity, "未获取到可分享的链接！", Toast.LENGTH_SHORT).show()
        finish()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SUCCESS, "failed")
        AppContext.analytics?.logEvent(FirebaseAnalytics.Event.SHARE, bundle)
    }

    private fun processShareIntent() {
        val webpage = Webpage()
        val extractedUrls: List<String>
        try {
            val intent: Intent = intent
            val action = intent.action
            val type = intent.type
            Logger.logWithTag(TAG, type ?: "null")
            if (Intent.ACTION_SEND == action) {
                // Any other MIME type leaves sharedText null, so the emptiness check below fails
                // the share.
                if ("text/plain" == type || "text/*" == type) {
                    sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
                    // If EXTRA_TEXT is absent, the !! throws here and the outer catch logs the
                    // error and calls showFailure.
                    Logger.logWithTag(TAG, "raw text/plain: ${sharedText!!}")
                } else {
                    Logger.logWithTag(TAG, "type null")
                }
            } else if (Intent.ACTION_VIEW == action) {
                val shortcutAction = this@ShareActivity.intent.getStringExtra("shortcut_action")
                if (shortcutAction == "shortcut_action_clipboard") {
                    //do from clipboard
                    try {
                        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        if (clipboardManager.primaryClip != null) {
                            val clipData = clipboardManager.primaryClip
                            // Only the first item of the primary clip is read.
                            val clipItem = clipData!!.getItemAt(0)
                            sharedText = clipItem.text.toString()
                        }
                    } catch (e: Exception) {
                        Logger.logException(e)
                    }

                } else {
                    //do from zxing
                    val intent = Intent("com.google.zxing.client.android.SCAN")
                    intent.setPackage("com.google.zxing.client.android")
                    intent.putExtra("SCAN_MODE", "QR_CODE_MODE")
                    // Request code 0 is used, and onActivityResult does not check it.
                    startActivityForResult(intent, 0)
                    // The scanned text is shared in onActivityResult.
                    return
                }
            }

            // Matches both null and "", so a missing clip or a blocked clipboard read also ends
            // here.
            if (TextUtils.isEmpty(sharedText)) {
                showFailure()
                return
            }
            extractedUrls = UrlUtils.extractUrls(sharedText!!)
        } catch (e: Exception) {
            Logger.logException(e)
            showFailure()
            return
        }

        // The text held no URL that UrlUtils could extract.
        if (extractedUrls.isEmpty()) {
            showFailure()
            return
        }

        val extractedUrl = extractedUrls[0]
        webpage.webpageUrl = extractedUrl

        // the text around the link becomes the page title
        if (extractedUrl.length < sharedText!!.length) {
            webpage.title = sharedText!!.replace(extractedUrl, "")
        }

        val sheet = ShareFeedBottomSheetDialogFragment(webpage)
        sheet.show(supportFragmentManager, "modalSheetDialog")
        // A successful share is logged with an empty bundle, whereas a failure carries SUCCESS
        // "failed".
        AppContext.analytics?.logEvent(FirebaseAnalytics.Event.SHARE, Bundle())

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        // A restored activity gets its sheet back from the fragment manager.
        if (savedInstanceState != null) return
        // Defers processing to a later main-thread message, so it runs after onCreate has returned
        // and the layout with dialogContainer is set. Android 10 and later only let the app with
        // input focus read the clipboard, so the clipboard shortcut waits 500 ms, as in
        // ShareFeedActivity.
        val clipboardShortcut = Build.VERSION.SDK_INT > 28 && intent.getStringExtra("shortcut_action") == "shortcut_action_clipboard"
        findViewById<View>(R.id.dialogContainer).postDelayed(ProcessShareRunnable(this), if (clipboardShortcut) 500L else 0L)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The scanner's text is shared as if it had been sent as text; a cancelled scan fails.
        intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, data?.getStringExtra("SCAN_RESULT"))
        processShareIntent()
    }

    /**
     * Holds a strong reference to the activity until the posted message runs.
     */
    private class ProcessShareRunnable internal constructor(private val reference: ShareActivity) : Runnable {
        override fun run() {
            reference.processShareIntent()
        }
    }

    companion object {
        private val TAG = ShareActivity::class.java.simpleName

        /**
         * Starts this activity with a text/plain send intent; if starting it throws, the exception
         * is logged and a toast is shown instead of being rethrown.
         */
        fun share(context: Context, extraText: String) {
            try {
                val intent = Intent(context, ShareActivity::class.java)
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, extraText)
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.logException(e)
                Toast.makeText(context, "创建分享失败。", Toast.LENGTH_SHORT).show()
            }

        }
    }
}
