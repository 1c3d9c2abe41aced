// Replacement for the maker's androidsyntaxhighlighter library (not served): written from
// SyntaxHighlighterActivity's calls.
package com.github.shinchven.androidsyntaxhighlighter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView

/**
 * Shows source code in a monospace font, each line behind its number when showLineNumbers is
 * set; in "html" the tags are coloured.
 */
class SyntaxHighlightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    interface Callback {
        fun componentDidMount()
        fun listStyles(styles: ArrayList<HljsStyle>)
        fun listSupportedLanguages(supportedLanguages: ArrayList<String>)
    }

    var showLineNumbers = false
    var wrapLines = false
        set(value) {
            field = value
            textView.setHorizontallyScrolling(!value)
        }

    private val textView = TextView(context).apply {
        typeface = Typeface.MONOSPACE
        setTextIsSelectable(true)
    }

    init {
        val scroller = HorizontalScrollView(context)
        scroller.isFillViewport = true
        scroller.addView(textView)
        addView(scroller)
    }

    /** Tells the callback what the view offers, then that it is ready for code. */
    fun initialize(callback: Callback) {
        callback.listStyles(arrayListOf(HljsStyle(STYLE)))
        callback.listSupportedLanguages(arrayListOf("text", "html"))
        callback.componentDidMount()
    }

    fun setCodeString(code: String, language: String) {
        val lines = code.lines()
        val width = lines.size.toString().length
        val text = SpannableStringBuilder()
        lines.forEachIndexed { index, line ->
            if (showLineNumbers) {
                val start = text.length
                text.append((index + 1).toString().padStart(width)).append("  ")
                text.setSpan(ForegroundColorSpan(Color.GRAY), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val start = text.length
            text.append(line)
            if (language == "html") {
                TAG.findAll(line).forEach {
                    text.setSpan(ForegroundColorSpan(TAG_COLOUR), start + it.range.first, start + it.range.last + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            if (index < lines.size - 1) text.append('\n')
        }
        textView.text = text
    }

    companion object {
        private const val STYLE = "default"
        private val TAG = Regex("</?[A-Za-z][^<>]*>")
        private val TAG_COLOUR = Color.rgb(0, 0x60, 0xC0)
    }
}
