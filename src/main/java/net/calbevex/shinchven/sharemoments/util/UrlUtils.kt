/*
 * Pulls URLs out of free text with regular expressions and turns relative ones into absolute URLs
 * against a base Uri. extractUrlsByType passes each match through resolveUrl when a base is given,
 * then unescapes it, while extractUrls returns raw scheme-prefixed matches. Failures are logged
 * through Logger and give partial or unchanged results instead of exceptions.
 */
package net.calbevex.shinchven.sharemoments.util

import android.net.Uri
import android.text.TextUtils
import org.apache.commons.text.StringEscapeUtils
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

object UrlUtils {
    fun resolveUrl(origin: Uri, urlString: String): String {
        try {
            // With no "." in urlString, lastIndexOf gives -1, substring throws, and the catch
            // below returns urlString unchanged.
            val domainCheckString = urlString.substring(
                0,
                urlString.lastIndexOf(".")
            ) // get the substring which remove the suffix
            val domainCheckArray =
                domainCheckString.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray() // Split the url string by ".", to get the secondary levels
            return if (domainCheckArray.size > 1) { // if secondary levels.size > 1 ,which means the urlString has domain string like "www.x.xyz/abc" so I know the urlString is not relative path in the host
                if (urlString.indexOf("//") == 0) { // Determine whether a relative path, for example : "//www.baidu.com"
                    origin.scheme + ":" + urlString
                } else {
                    urlString
                }
            } else {
                origin.scheme + "://" + origin.host + urlString
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
        return urlString
    }

    fun extractUrls(text: String): ArrayList<String> {
        val result = ArrayList<String>()
        try {
            if (!TextUtils.isEmpty(text)) {
                // A match needs a listed scheme followed by "//" or backslashes, and it ends at
                // the first character outside the bracket class, such as whitespace.
                val matcher = Pattern.compile(
                    "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",
                    Pattern.CASE_INSENSITIVE
                ).matcher(text)
                while (matcher.find()) {
                    val url = text.substring(matcher.start(0), matcher.end(0))
                    result.add(url)
                }
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
        return result
    }

    fun extractUrlsByType(text: String?, baseUrl: Uri?, vararg fileTypes: String): ArrayList<String> {
        val result = ArrayList<String>()
        // No types or null text gives an empty list, not an exception.
        if (fileTypes.isEmpty()) return result
        if (text == null) return result
        // Types enter the pattern as raw regex text, so a match must end in one of them,
        // optionally followed by a query part; invalid text raises PatternSyntaxException, caught
        // below with an empty result.
        val typeAlternatives = fileTypes.joinToString("|")
        try {
            if (!TextUtils.isEmpty(text)) {
                // 支持 http协议、https协议 、 // 开头的相对域名 //
                val exp =
                    "(((https?):((//)|(\\\\))|(\\/))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*($typeAlternatives)(\\?(\\w|\\s|-|\\=|\\&)*)?)"
                Logger.logInfo(exp)
                val matcher = Pattern.compile(exp, Pattern.CASE_INSENSITIVE).matcher(text)
                while (matcher.find()) {
                    // a failure on one match is logged and the remaining matches are still processed
                    try {
                        val src = matcher.group(1)
                        // With a base, each match is resolved first; without one, matches are kept
                        // as found, including relative ones. Both paths unescape Java-style escape
                        // sequences.
                        if (baseUrl != null) {
                            if (src != null) {
                                val resolved = resolveUrl(baseUrl, src)
                                result.add(StringEscapeUtils.unescapeJava(resolved))
                                Logger.logInfo(resolved)
                            }
                        } else {
                            result.add(StringEscapeUtils.unescapeJava(src))
                            Logger.logInfo(src)
                        }
                    } catch (e: Exception) {
                        Logger.logException(e)
                    }
                }
            }
        } catch (e: PatternSyntaxException) {
            Logger.logException(e)
        }
        return result
    }
}
