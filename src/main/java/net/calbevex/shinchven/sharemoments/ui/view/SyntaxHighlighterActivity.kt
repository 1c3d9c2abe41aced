/*
 * Downloads the resource behind a URL found in text shared to the app and shows its body,
 * highlighted as HTML, in a SyntaxHighlightView. onCreate picks the first URL out of an
 * ACTION_SEND text extra and initializes the view with a HighlightCallback. Once the view reports
 * it has mounted, the callback shows a placeholder, fetches the body on an IO coroutine and swaps
 * it in on the main thread. The downloaded text is kept in sourceCode so the copy menu action can
 * put it on the clipboard.
 */
package net.calbevex.shinchven.sharemoments.ui.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.github.shinchven.androidsyntaxhighlighter.HljsStyle
import com.github.shinchven.androidsyntaxhighlighter.SyntaxHighlightView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.util.Logger
import net.calbevex.shinchven.sharemoments.util.UrlUtils
import net.calbevex.shinchven.sharemoments.util.showToastResource
import okhttp3.OkHttpClient
import okhttp3.Request

class SyntaxHighlighterActivity : AppCompatActivity() {

    /**
     * Set only after a download succeeds and is displayed; until then it is null.
     */
    var sourceCode: String? = null
    private val syntaxHighlighter: SyntaxHighlightView get() = findViewById(R.id.syntaxHighlighter)

    private fun downloadSource(url: String?): String? {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(url!!)
            .build()
        // execute() blocks until the response arrives, so this runs from the IO coroutine in
        // componentDidMount. Any network or read failure is logged and yields null.
        return try {
            val response = client.newCall(request).execute()
            val responseBody = response.body?.string()
            Logger.logWithTag("json", responseBody)
            responseBody
        } catch (e: Exception) {
            Logger.logException(e)
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_syntax_highlighter)

        val action = intent.action

        var url: String? = null
        if (Intent.ACTION_SEND == action) {
            try {
                if (intent.type?.startsWith("text/") == true) {
                    intent.getStringExtra(Intent.EXTRA_TEXT)?.let {
                        val urls = UrlUtils.extractUrls(it)
                        url = urls[0]
                    }
                }
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }

        // Without a URL the view is never initialized, so nothing loads and the subtitle stays
        // unset.
        if (url != null) {
            supportActionBar?.subtitle = url
            syntaxHighlighter.initialize(HighlightCallback(this, url))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.syntax_highlighter_activity, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_copy -> {
                (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("source code", sourceCode))
                showToastResource(R.string.copied_to_clipboard)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    class HighlightCallback constructor(
        private val activity: SyntaxHighlighterActivity,
        private val url: String?
    ) : SyntaxHighlightView.Callback {

        override fun componentDidMount() {
            // Main.immediate applies the settings at once when already on the main thread, so the
            // plain-text placeholder appears before the download result can replace it.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                activity.syntaxHighlighter.showLineNumbers = true
                activity.syntaxHighlighter.wrapLines = true
                activity.syntaxHighlighter.setCodeString("loading...", "text")
            }
            GlobalScope.launch(Dispatchers.IO) {
                val source = activity.downloadSource(url)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    try {
                        // A failed download leaves the "loading..." placeholder in place and
                        // sourceCode unchanged.
                        if (source != null) {
                            activity.syntaxHighlighter.setCodeString(source, "html")
                            activity.sourceCode = source
                        }
                    } catch (e: Exception) {
                        Logger.logException(e)
                    }
                }
            }
        }

        /**
         * The style count reported by the view is only logged; the styles themselves are not used.
         */
        override fun listStyles(styles: ArrayList<HljsStyle>) {
            Log.i("styles", styles.size.toString())
        }

        override fun listSupportedLanguages(supportedLanguages: ArrayList<String>) {
            Log.i("supportedLanguages", supportedLanguages.size.toString())
        }
    }
}
