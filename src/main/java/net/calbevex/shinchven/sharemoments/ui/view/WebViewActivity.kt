/*
 * Opens a Webpage passed by openPage in a WebView with JavaScript on, inside a swipe-to-refresh
 * wrapper. The page's title or address becomes the activity title, the user agent is read from
 * preferences at start, and the refresh spinner stops when each load finishes. Back and up act
 * differently: back walks the web history first, while up always closes.
 */
package net.calbevex.shinchven.sharemoments.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.preference.PreferenceManager
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.binding.WebPageRefreshBinding
import net.calbevex.shinchven.sharemoments.entity.Webpage
import net.calbevex.shinchven.sharemoments.youtube.WebpageParser

/**
 * The in-app browser: shows a page with pull to refresh, using the edit_user_agent preference
 * or, until that is edited, the parsers' default user agent.
 */
class WebViewActivity : AppCompatActivity() {

    private var binding: WebPageRefreshBinding? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives a null page: the title becomes null and no URL loads.
        val webpage = intent.getParcelableExtra<Webpage>(EXTRA_WEBPAGE)
        val binding: WebPageRefreshBinding = DataBindingUtil.setContentView(this, R.layout.activity_web_view)
        // Kept in a field for onBackPressed; the lambdas below use the local, non-null binding.
        this.binding = binding
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Prefers the page's title and falls back to its address.
        title = webpage?.title ?: webpage?.webpageUrl
        binding.WebView.settings.javaScriptEnabled = true
        // Read once here, so a user agent edited later applies from the next page opened.
        binding.WebView.settings.userAgentString = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("edit_user_agent", WebpageParser.DEFAULT_USER_AGENT)
        binding.WebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // Stops the spinner after every load, the first one and each pull-to-refresh
                // reload alike.
                binding.refresh.isRefreshing = false
            }
        }
        binding.refresh.setOnRefreshListener { binding.WebView.reload() }
        webpage?.webpageUrl?.let { binding.WebView.loadUrl(it) }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onBackPressed() {
        val webView = binding?.WebView
        // Back walks the page history first and leaves the activity only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val EXTRA_WEBPAGE = "webpage"

        /**
         * The Webpage travels as a Parcelable under EXTRA_WEBPAGE, which onCreate reads back.
         */
        fun openPage(context: Context, webpage: Webpage) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(EXTRA_WEBPAGE, webpage))
        }
    }
}
