/*
 * Turns an incoming share into a Webpage and shows it in a bottom sheet. The text comes from one
 * of three places: the EXTRA_TEXT of an ACTION_SEND, a QR code decoded from a shared image, or the
 * clipboard when an ACTION_VIEW carries the clipboard shortcut extra. onCreate logs an analytics
 * event and stops there for a restored instance. Otherwise it starts a background coroutine that
 * may wait, then switches to the main thread to call showShareSheet. That method calls
 * parseSharedWebpage, and a null result ends the activity with a toast.
 */
package net.calbevex.shinchven.sharemoments.ui.share

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.AppContext
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.entity.Webpage
import net.calbevex.shinchven.sharemoments.util.Logger
import net.calbevex.shinchven.sharemoments.util.QrCodeUtil
import net.calbevex.shinchven.sharemoments.util.UrlUtils
import net.calbevex.shinchven.sharemoments.util.showToastResource

class ShareFeedActivity : AppCompatActivity() {

    companion object {
        /**
         * Wraps the text as a text/plain ACTION_SEND, so parseSharedWebpage reads it through the
         * plain-text branch. Any failure to start the activity is logged and turned into a toast
         * rather than thrown.
         */
        fun launch(context: Context, sharedText: String) {
            try {
                val intent = Intent(context, ShareFeedActivity::class.java)
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, sharedText)
                context.startActivity(intent)
            } catch (ex: Exception) {
                Logger.logException(ex)
                Toast.makeText(context, "创建分享失败。", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns null when no text is found, when the text holds no URL, or when any step throws.
     * Otherwise the first extracted URL becomes webpageUrl.
     */
    private fun parseSharedWebpage(): Webpage? {
        val webpage = Webpage()
        var sharedText: String? = null
        var extractedUrls = listOf<String>()
        try {
            val action = intent?.action
            val type = intent?.type
            Logger.logWithTag("ShareFeedActivity", "$type")
            sharedText = when (action) {
                Intent.ACTION_SEND -> {
                    when (type) {
                        "text/plain", "text/*" -> intent?.getStringExtra(Intent.EXTRA_TEXT)
                        else -> when {
                            // A null type on an ACTION_SEND that is not text throws here; the
                            // outer catch turns that into a null result.
                            type!!.startsWith("image/") -> {
                                val imageUri: Uri? =
                                    intent?.getParcelableExtra(Intent.EXTRA_STREAM)
                                // A missing stream URI skips decoding. A failed decode shows its
                                // own toast, and showShareSheet then adds the url_not_found toast.
                                val qrCodeUrl = if (imageUri != null)
                                    QrCodeUtil.decodeQrCode(
                                        this,
                                        imageUri
                                    ) else null
                                // Update UI to show error message.
                                if (qrCodeUrl == null) showToastResource(R.string.decode_qrcode_image_failed)
                                qrCodeUrl
                            }

                            else -> null
                        }
                    }
                }

                Intent.ACTION_VIEW -> {
                    val shortcutAction = intent?.getStringExtra("shortcut_action")
                    if (shortcutAction == "shortcut_action_clipboard") {
                        try {
                            val clipboard =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            // Only the first clip item is read; an empty clipboard gives null.
                            if (clipboard.primaryClip != null) clipboard.primaryClip!!.getItemAt(0)
                                .text.toString() else null
                        } catch (e: Exception) {
                            Logger.logException(e)
                            null
                        }
                    } else {
                        // Any other ACTION_VIEW starts an external scanner with request code 0,
                        // and this call itself yields no text.
                        val intent = Intent("com.google.zxing.client.android.SCAN")
                        intent.setPackage("com.google.zxing.client.android")
                        intent.putExtra("SCAN_MODE", "QR_CODE_MODE")

                        startActivityForResult(intent, 0)
                        null
                    }
                }

                else -> null
            }
            if (sharedText.isNullOrEmpty()) return null
            extractedUrls = UrlUtils.extractUrls(sharedText)
        } catch (ex: Exception) {
            Logger.logException(ex)
            return null
        }
        if (extractedUrls.isEmpty()) return null
        val webpageUrl = extractedUrls[0]
        webpage.webpageUrl = webpageUrl
        if (webpageUrl.length < sharedText!!.length) {
            webpage.title = sharedText.replace(webpageUrl, "")
        }
        return webpage
    }

    private fun showShareSheet() {
        val webpage = parseSharedWebpage()
        if (webpage == null) {
            Toast.makeText(this, R.string.url_not_found, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val bottomSheetDialog = ShareFeedBottomSheetDialogFragment(webpage)
        bottomSheetDialog.show(supportFragmentManager, "modalSheetDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_feed)

        // When analytics is null the event is skipped; the bundle carries no parameters.
        val analytics = AppContext.analytics

        val bundle = Bundle()
        analytics?.logEvent("share", bundle)
        // A restored activity gets its sheet back from the fragment manager.
        if (savedInstanceState != null) return
        GlobalScope.launch(Dispatchers.IO) {
            // From API 29, apps read the clipboard only while focused, so the clipboard shortcut
            // waits 500 ms before parsing.
            if (Build.VERSION.SDK_INT > 28) {
                val action = intent?.action
                val shortcutAction = intent?.getStringExtra("shortcut_action")
                if (action == Intent.ACTION_VIEW && shortcutAction == "shortcut_action_clipboard") {
                    delay(500L)
                }
            }
            // showShareSheet shows toasts and fragments, so it runs on the main thread; clipboard
            // reads and QR decoding also run there.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                showShareSheet()
            }
        }
    }
}
