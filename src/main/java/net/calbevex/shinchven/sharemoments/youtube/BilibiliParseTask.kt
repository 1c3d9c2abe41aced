/*
 * Turns a Bilibili share link into a page preview. doInBackground reads the link into url, then
 * resolveAlbumInfo pulls a numeric id out of it with a regex and picks one of two API endpoints.
 * It fetches that endpoint's JSON with OkHttp and maps it through Gson into a BilibiliAlbumInfo,
 * which is kept in albumInfo. resolveTitle, resolveDescription and collectImages read only that
 * cached albumInfo, so resolveAlbumInfo must run before them. resolveImageUrl reads page.images,
 * so images must be added first.
 */
package net.calbevex.shinchven.sharemoments.youtube

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import net.calbevex.shinchven.sharemoments.entity.BilibiliAlbumInfo
import net.calbevex.shinchven.sharemoments.entity.BilibiliDynamicInfo
import net.calbevex.shinchven.sharemoments.util.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URLDecoder
import java.util.regex.Pattern

class BilibiliParseTask : WebpageParser() {

    private var albumInfo: BilibiliAlbumInfo? = null
    /**
     * A new client is built on every call and the request runs synchronously on the calling
     * thread. The HTTP status is not checked, so any body is returned as text; there is null only
     * when there is no body.
     */
    private fun fetchBody(url: String): String? {
        val client: OkHttpClient = OkHttpClient()
        Logger.logInfo(url)
        val body = client.newCall(Request.Builder().url(url).build()).execute().body
        return body?.string()
    }

    private fun resolveAlbumInfo(): BilibiliAlbumInfo? {
        try {
            val gson: Gson = GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()
            val pattern = Pattern.compile(
                "((https:\\/\\/h\\.bilibili\\.com\\/)|(https:\\/\\/t\\.bilibili\\.com\\/h5\\/dynamic\\/detail\\/)|(https:\\/\\/t\\.bilibili\\.com\\/))([0-9]{1,})(.*)",
                Pattern.CASE_INSENSITIVE
            )
            var dynamicId: String? = null
            var docUrl: String
            // A null url throws here, and the catch below turns that into a null result.
            val urlMatcher = pattern.matcher(url!!)
            if (urlMatcher.find()) {
                dynamicId = urlMatcher.group(5)
                // album links are read from the doc detail API, everything else from the dynamic detail API
                if (urlMatcher.group(2) == "https://h.bilibili.com/" || (urlMatcher.group(3) == "https://t.bilibili.com/h5/dynamic/detail/" && urlMatcher.group(6).contains("tab=1&type=2")))
                {
                    docUrl = "https://api.vc.bilibili.com/link_draw/v1/doc/detail?doc_id=$dynamicId"
                    val json = fetchBody(docUrl)
                    return if (json != null) {
                        gson.fromJson(json, BilibiliAlbumInfo::class.java)
                    } else null
                } else {
                    docUrl = "https://api.vc.bilibili.com/dynamic_svr/v1/dynamic_svr/get_dynamic_detail?dynamic_id=$dynamicId"
                    val json = fetchBody(docUrl)
                    if (json != null) {
                        val dynamicInfo = gson.fromJson(json, BilibiliDynamicInfo::class.java)
                        // The dynamic response carries the card as a string, so it is URL-decoded
                        // and parsed again as a DataBean. That gives both endpoints the same
                        // BilibiliAlbumInfo shape.
                        val card = dynamicInfo?.data?.card?.card
                        if (card != null) {
                            val resolvedCardStr = URLDecoder.decode(card, "UTF-8")
                            val dataBean = gson.fromJson(
                                resolvedCardStr,
                                BilibiliAlbumInfo.DataBean::class.java
                            )
                            return BilibiliAlbumInfo().apply { data = dataBean }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
        return null
    }

    /**
     * url must be set before resolveAlbumInfo reads it. imageUrl is set after images because it
     * takes the first collected image.
     */
    override fun doInBackground(vararg voids: Void): Boolean {
        url = getUrl()
        albumInfo = resolveAlbumInfo()
        return if (albumInfo == null) {
            false
        } else {
            page.title = resolveTitle()
            page.description = resolveDescription()
            page.images.addAll(collectImages())
            page.imageUrl = resolveImageUrl()
            true
        }
    }

    override fun resolveDescription(): String {
        try {
            // Content is used only when description is null or blank. If both are null, or
            // decoding throws on a malformed escape, the link itself is returned.
            var description: String? = albumInfo?.data?.item?.description
            if (description.isNullOrBlank()) {
                description = albumInfo?.data?.item?.content
            }
            if (description != null) {
                return URLDecoder.decode(description, "UTF-8")
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
        return url
    }

    override fun resolveImageUrl(): String? {
        // Pictures are added before avatars, so an avatar is chosen only when the item has no
        // pictures.
        return if (page.images.size > 0) {
            page.images[0]
        } else null
    }

    override fun collectImages(): List<String> {
        val images: MutableList<String> = ArrayList()
        try {
            albumInfo?.data?.item?.pictures?.forEach {
                images.add(it.img_src)
            }
            albumInfo?.data?.user?.head_url?.let { images.add(it) }
            albumInfo?.data?.user?.face?.let { images.add(it) }
        } catch (e: Exception) {
            Logger.logException(e)
        }
        return images
    }

    override fun resolveTitle(): String? {
        try {
            // uname stands in for a null or blank name, and a non-blank name gets a full-width
            // colon as separator.
            var name = albumInfo?.data?.user?.name
            if (name.isNullOrBlank()) {
                name = albumInfo?.data?.user?.uname
            }
            var prefix: String = name ?: ""
            prefix = if (!prefix.isNullOrBlank()) "$prefix："
            else ""

            var info = albumInfo?.data?.item?.title
            if (info.isNullOrBlank()) {
                info = albumInfo?.data?.item?.description
            }
            info = if (info.isNullOrBlank()) ""
            else info

            // Name "A" with a blank title and description "B" gives "A： B - 哔哩哔哩". With no name
            // and no text it trims to "- 哔哩哔哩".
            return "$prefix $info - 哔哩哔哩".trim()

        } catch (e: Exception) {
            Logger.logException(e)
        }
        return "哔哩哔哩"
    }

    companion object {
        /**
         * Uses the same pattern as resolveAlbumInfo, so links passing this check yield an id
         * there.
         */
        fun isBilibiliUrl(url: String?): Boolean {
            return matches(
                url,
                "((https:\\/\\/h\\.bilibili\\.com\\/)|(https:\\/\\/t\\.bilibili\\.com\\/h5\\/dynamic\\/detail\\/)|(https:\\/\\/t\\.bilibili\\.com\\/))([0-9]{1,})(.*)"
            )
        }
    }
}
