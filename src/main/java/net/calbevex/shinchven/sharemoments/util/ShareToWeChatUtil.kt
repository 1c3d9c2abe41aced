/*
 * Finds and recognizes WeChat share activities and sends webpage links to WeChat through its SDK.
 * Each find function asks the package manager for one fixed component and returns the first match,
 * or null when nothing resolves. The is functions match an ActivityInfo by substrings of its
 * package and class name. shareWebpageToWeChat fetches a thumbnail on a background coroutine and
 * then calls sendWebpageToWeChat, which builds the request, sends it and records the webpage in
 * WebpageDatabase.
 */
package net.calbevex.shinchven.sharemoments.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.GlideHelper
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.database.WebpageDatabase
import net.calbevex.shinchven.sharemoments.entity.Webpage

fun findShareToTimelineResolveInfo(context: Context): ResolveInfo? {
    val shareIntent = Intent()
    shareIntent.component = ComponentName(
        "com.tencent.mm",
        "com.tencent.mm.ui.tools.ShareToTimeLineUI"
    )
    val resolveInfoList = context.packageManager.queryIntentActivities(shareIntent, 0)

    return if (resolveInfoList.size > 0) {
        resolveInfoList[0]
    } else {
        null
    }
}

private fun buildTransactionId(type: String?): String {
    // The millisecond clock keeps ids distinct between calls. With type webpage at 12345 ms the id
    // is webpage12345, and a null type gives just 12345.
    return if (type == null) "${System.currentTimeMillis()}" else "$type${System.currentTimeMillis()}"
}

@Suppress("SameParameterValue")
fun shareWebpageToWeChat(
    context: Context,
    webpage: Webpage,
    scene: Int
) {
    GlobalScope.launch(Dispatchers.Default) {
        var url = webpage.imageUrl
        // set thumb and send to wechat.
        var image: Bitmap? = null
        try {
            // submit(100, 100).get() blocks this background coroutine until a 100 by 100 bitmap is
            // ready. Any failure is logged and leaves image null, so the send still goes ahead.
            image = GlideHelper.with(context)
                .asBitmap()
                .placeholder(R.drawable.ic_share_thumb_default)
                .load(url)
                .skipMemoryCache(true)
                .submit(100, 100)
                .get()
        } catch (e: Exception) {
            Logger.logException(e)
        }
        try {
            // Failures while building or sending the message are logged here instead of escaping
            // the coroutine.
            sendWebpageToWeChat(context, webpage, image, scene)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
}

fun sendWebpageToWeChat(context: Context, shareEntity: Webpage, image: Bitmap?, scene: Int) {
    val appId = "YOUR_WECHAT_APP_ID"
    // init
    val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, appId)

    // 初始化
    val webpage = WXWebpageObject()
    webpage.webpageUrl = shareEntity.webpageUrl

    val msg = WXMediaMessage(webpage)
    msg.title = shareEntity.title

    // The try also covers a null description, whose length check would throw. In that case the
    // message keeps a null description and the send goes on.
    try {
        msg.description = shareEntity.description
        val description = msg.description
        // Descriptions are cut to their first 140 characters, so a 200-character text sends
        // characters 0 to 139.
        if (description.length > 140) {
            msg.description = description.substring(0, 140)
        }
    } catch (e: Exception) {
        Logger.logException(e)
    }

    // When no thumbnail was fetched, the default drawable is decoded and attached instead.
    if (image == null) {
        val bmp = BitmapFactory.decodeResource(context.resources, R.drawable.ic_share_thumb_default)
        msg.setThumbImage(bmp)
    } else {
        msg.setThumbImage(image)
    }

    val req = SendMessageToWX.Req()
    req.transaction = buildTransactionId("webpage")
    req.message = msg
    req.scene = scene

    wxApi.sendReq(req)

    // The webpage is saved after sendReq on every call that gets this far, whatever sendReq
    // reports.
    WebpageDatabase.save(shareEntity)
}

fun isAddFavoriteActivity(activityInfo: ActivityInfo): Boolean {
    // Matching uses contains, so any package or class name that includes these strings also
    // counts.
    return activityInfo.packageName.contains("com.tencent.mm") && activityInfo.name.contains("com.tencent.mm.ui.tools.AddFavoriteUI")
}

fun findAddFavoriteResolveInfo(context: Context): ResolveInfo? {
    val shareIntent = Intent()
    shareIntent.component = ComponentName(
        "com.tencent.mm",
        "com.tencent.mm.ui.tools.AddFavoriteUI"
    )
    val resolveInfoList = context.packageManager.queryIntentActivities(shareIntent, 0)

    return if (resolveInfoList.size > 0) {
        resolveInfoList[0]
    } else {
        null
    }
}

fun isShareImgActivity(activityInfo: ActivityInfo): Boolean {
    return activityInfo.packageName.contains("com.tencent.mm") && activityInfo.name.contains("com.tencent.mm.ui.tools.ShareImgUI")
}

fun findShareImgResolveInfo(context: Context): ResolveInfo? {
    val shareIntent = Intent()
    shareIntent.component = ComponentName(
        "com.tencent.mm",
        "com.tencent.mm.ui.tools.ShareImgUI"
    )
    val resolveInfoList = context.packageManager.queryIntentActivities(shareIntent, 0)

    return if (resolveInfoList.size > 0) {
        resolveInfoList[0]
    } else {
        null
    }
}

fun isShareToTimelineActivity(activityInfo: ActivityInfo): Boolean {
    return activityInfo.packageName.contains("com.tencent.mm") && activityInfo.name.contains("com.tencent.mm.ui.tools.ShareToTimeLineUI")
}
