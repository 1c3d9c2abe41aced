/*
 * fetch starts a coroutine on the IO dispatcher. It downloads the URL stored in resources, parses
 * the JSON body with Gson into RemoteConfig and reports the result; any failure along the way goes
 * to onError instead.
 */
package net.calbevex.shinchven.sharemoments.youtube

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.AppContext
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.entity.RemoteConfig
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Fetches the remote config, JSON at the remote_config_url setting, off the main thread.
 */
object RemoteConfigFetcher {

    interface RemoteConfigListener {
        fun onError(e: Exception)
        fun onSuccess(config: RemoteConfig)
    }

    fun fetch(listener: RemoteConfigListener) {
        // Both listener methods run on this IO coroutine, not on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // A missing AppContext instance throws here and is reported through onError like a
                // network failure.
                val url = AppContext.instance!!.getString(R.string.remote_config_url)
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body?.string()
                    // A failed status or an absent body becomes an IOException that names the
                    // response.
                    if (!response.isSuccessful || body == null) throw IOException("remote config: $response")
                    listener.onSuccess(Gson().fromJson(body, RemoteConfig::class.java))
                }
            } catch (e: Exception) {
                // Anything thrown inside the try ends up here, including an exception thrown from
                // onSuccess itself.
                listener.onError(e)
            }
        }
    }
}
