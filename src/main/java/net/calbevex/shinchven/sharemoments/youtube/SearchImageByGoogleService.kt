/*
 * Uploads an image to Google's search-by-image endpoint and reports the address of the results
 * page. search starts the task with an image URL and a callback. doInBackground loads the image
 * through Glide as a Bitmap and re-encodes it as JPEG. It posts that as the multipart field
 * "encoded_image" and returns the final request URL. onPostExecute then calls onSuccess with that
 * string, or onFailure for a null result.
 */
package net.calbevex.shinchven.sharemoments.youtube

import android.graphics.Bitmap
import android.os.AsyncTask
import com.bumptech.glide.load.engine.DiskCacheStrategy
import net.calbevex.shinchven.sharemoments.AppContext
import net.calbevex.shinchven.sharemoments.GlideHelper
import net.calbevex.shinchven.sharemoments.util.Logger
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.ByteArrayOutputStream
import java.util.Objects

class SearchImageByGoogleService : AsyncTask<Any, Any, Any>() {

    private val client: OkHttpClient = OkHttpClient()
    private var callback: Callback? = null

    interface Callback {
        fun onSuccess(result: String)

        fun onFailure()
    }

    override fun doInBackground(vararg objects: Any): Any? {
        try {
            // The callback is kept only when exactly two arguments arrive and the second is a
            // Callback. Otherwise no outcome is reported.
            if (objects.size == 2 && objects[1] is Callback) {
                callback = objects[1] as Callback
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }

        if (objects.isNotEmpty() && objects[0] is String) {
            // submit().get() blocks this background thread until Glide finishes. A load failure
            // gives null, which leads to onFailure.
            val bitmap: Bitmap? = try {
                GlideHelper
                    .with(AppContext.getInstance()!!)
                    .asBitmap()
                    .load(objects[0] as String)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .submit()
                    .get()
            } catch (e: Exception) {
                Logger.logException(e)
                null
            }

            if (bitmap != null) {
                val bos = ByteArrayOutputStream()
                // The whole image is encoded at quality 100 into memory before upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                val array = bos.toByteArray()
                val requestBody: MultipartBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(
                        "encoded_image",
                        "encoded_image.jpg",
                        array.toRequestBody("image/jpeg".toMediaTypeOrNull(), 0, array.size)
                    )
                    .build()
                val request: Request = Request.Builder()
                    .url("https://www.google.com/searchbyimage/upload")
                    .post(requestBody)
                    .build()
                try {
                    val response: Response = client.newCall(request).execute()
                    if (response.isSuccessful) {
                        // OkHttp follows redirects, so networkResponse's request URL is the page
                        // reached after the upload, not the upload address. A null networkResponse
                        // throws and is caught below.
                        return Objects.requireNonNull(response.networkResponse)!!.request.url.toString()
                    }
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
        }

        // A missing argument, a failed image load, a non-2xx reply or any exception ends here as
        // null.
        return null
    }

    override fun onPostExecute(result: Any?) {
        super.onPostExecute(result)
        if (result is String) {
            callback?.onSuccess(result)
        } else {
            callback?.onFailure()
        }
    }

    companion object {
        /**
         * The arguments are passed in the order doInBackground expects: image URL first, then
         * callback.
         */
        fun search(byImageURL: String, callback: Callback) {
            SearchImageByGoogleService().execute(byImageURL, callback)
        }
    }
}
