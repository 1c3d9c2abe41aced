@file:JvmName("ImageFileUtils")

package net.calbevex.shinchven.sharemoments.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern

/**
 * Insert a MediaStore image record pointing to the given file.
 *
 * @param cr   content resolver
 * @param file file
 * @return Uri
 */
fun insertImageRecord(cr: ContentResolver, file: File): Uri? {
    val values = ContentValues()
    values.put(MediaStore.Images.Media.TITLE, "Image downloaded via magic feed")
    values.put(MediaStore.Images.Media.DISPLAY_NAME, "Image downloaded via magic feed")
    values.put(MediaStore.Images.Media.DESCRIPTION, "An image downloaded via magic feed")
    // The MIME subtype is the text after the last dot, e.g. "cat.png" gives "image/png"; a name
    // without one gives "image/jpeg".
    values.put(
        MediaStore.Images.ImageColumns.MIME_TYPE,
        "image/" + file.extension.ifEmpty { "jpeg" }
    )
    // DATE_ADDED is in seconds.
    values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
    // DATE_TAKEN is set only on API 29 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
    }
    // The record points at the file's own path; the image bytes are not copied.
    values.put(MediaStore.Images.Media.DATA, file.toString())
    return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
}


fun getFileProviderUri(context: Context, file: File): Uri? {
    try {
        // The authority must match the provider declared in the manifest. A file outside its
        // configured paths throws, which is logged and returned as null.
        return FileProvider.getUriForFile(
            context, context.applicationContext.packageName + ".file.provider", file
        )
    } catch (e: Exception) {
        Logger.logException(e)
        return null
    }
}

/**
 * Download file from url.
 *
 * @param url          url
 * @param downloadDir  download directory
 * @return File
 * @throws IOException if download failed
 */
@Throws(Exception::class)
fun downloadFile(url: String, downloadDir: String): File {
    // Blocks on the network call, so callers must be off the main thread.
    val client = OkHttpClient()
    val request = Request.Builder()
    request.url(url)
    val response = client.newCall(request.build()).execute()
    if (!response.isSuccessful) {
        throw IOException("Failed to download file: $response")
    }
    var fileName = ShareFileUtil.urlToFileName(url)
    // A name has an extension only if it ends with a dot and 3 or 4 letters or digits: "a.jpeg"
    // passes, "a.gz" does not.
    if (!Pattern.compile(""".*(\.[a-zA-Z0-9]{3,4})""", Pattern.CASE_INSENSITIVE).matcher(fileName).matches()) {
        // no extension in the name, take it from the content type
        val mediaType = response.header("content-type")
        mediaType?.let {
            // "image/png" splits into two parts and gives "name.png". Any other shape, such as
            // "image/" with its empty tail dropped, leaves the name unchanged.
            val typeParts = it.split("/".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
            if (typeParts.size == 2) fileName = "$fileName.${typeParts[1]}"
        }

    }

    // This is plain concatenation, so a downloadDir without a trailing separator becomes a prefix
    // of the file name.
    val downloadFileTo = "$downloadDir$fileName"
    Logger.logWithTag("downloadFileTo:", downloadFileTo)
    val file = File(downloadFileTo)
    // Rejects names that resolve outside the download directory, e.g. through "..".
    if (!isInsideDownloadDir(file, downloadDir)) {
        throw IOException("Invalid file name: $fileName")
    }
    if (!file.parentFile?.exists()!!) {
        // make dir
        file.parentFile?.mkdirs()
    }
    FileOutputStream(downloadFileTo).use { fos ->
        response.body?.apply {
            // The whole body is read into memory before writing.
            fos.write(bytes())
        }
        fos.flush()
    }
    return file
}

private fun isInsideDownloadDir(file: File, downloadDir: String): Boolean {
    val dir = File(downloadDir).canonicalFile
    // Without a trailing separator, the last segment of downloadDir is only a name prefix, so its
    // parent is the real directory: "/d/pre" + "x.png" lands in "/d". An empty value resolves to
    // the working directory.
    val base = if (downloadDir.isEmpty() || downloadDir.endsWith(File.separator)) {
        dir
    } else {
        dir.parentFile ?: dir
    }
    // The trailing separator keeps "/d/abc" from passing as inside "/d/ab".
    val basePath = base.path.trimEnd(File.separatorChar) + File.separator
    return file.canonicalPath.startsWith(basePath)
}

/**
 * Insert image to media store.
 *
 * @param context context
 * @param file    file source
 * @return uri in MediaStore
 */
@Suppress("DEPRECATION")
fun insertImageToMediaStore(context: Context, file: File): Uri? {
    // A null result from insertImage makes Uri.parse throw, which is logged and returns null.
    try {
        return Uri.parse(
            MediaStore.Images.Media.insertImage(
                context.contentResolver, file.path, file.name, file.path
            )
        )
    } catch (e: Exception) {
        Logger.logException(e)
    }
    return null
}
