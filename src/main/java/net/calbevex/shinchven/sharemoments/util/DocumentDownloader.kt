/*
 * Copies a list of sources into a document folder on a background thread. Strings starting with
 * "content" are copied as existing documents, the rest are fetched over HTTP with OkHttp, and each
 * saved file goes into savedFiles for the completion callback. The companion's downloadToDirectory
 * and copyDocumentFile do the per-item work and throw on failure; startDownload catches, logs and
 * moves on, so a failed item is simply absent from the result. The companion also stores, reads
 * and clears the chosen tree URI under the preference key download_dir_uri and resolves it to the
 * magic_feed_gallery subfolder.
 */
package net.calbevex.shinchven.sharemoments.util

import net.calbevex.shinchven.sharemoments.util.Logger.logError
import net.calbevex.shinchven.sharemoments.util.Logger.logException
import net.calbevex.shinchven.sharemoments.util.Logger.logWithTag
import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import androidx.preference.PreferenceManager
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.regex.Pattern

/**
 * 异步下载器类
 * 
 * 处理文档的异步下载，包括完成回调机制
 */
class DocumentDownloader(private val context: Context, private val urls: ArrayList<String>, private val documentFolder: DocumentFile, private val skipExisting: Boolean, private val listener: DownloadListener?) {

    /**
     * Filled by the worker thread in startDownload and passed to onComplete as this same list, in
     * URL order with failed items left out.
     */
    private val savedFiles = ArrayList<DocumentFile>()

    /**
     * 下载监听器接口
     */
    interface DownloadListener {
        /**
         * 下载进度回调
         * @param current 当前进度
         * @param total 总数
         */
        fun onProgress(current: Int, total: Int)
        
        /**
         * 下载完成回调
         * @param files 下载的文件列表
         */
        fun onComplete(files: java.util.ArrayList<DocumentFile>?)
        
        /**
         * 下载开始回调
         */
        fun onStart()
    }

    /**
     * 开始异步下载
     */
    fun startDownload() {
        // onStart runs on the caller's thread before the worker starts, while onProgress and
        // onComplete are called from the worker thread, so a listener that touches views must
        // switch threads itself.
        listener?.onStart()
        
        // 在后台线程中执行下载
        Thread {
            // Items run one after another; onProgress reports a 1-based position before each
            // attempt, so three URLs give 1/3, 2/3 and 3/3 whether or not each succeeds.
            urls.forEachIndexed { index, url ->
                listener?.onProgress(index + 1, urls.size)
                
                try {
                    // Only a string that begins exactly with content takes the copy branch; any
                    // other string, including one that contains content further in, goes to the
                    // network download.
                    if (url.indexOf("content") != 0) {
                        // 网络文件下载
                        val file = DownloadHelper.downloadToDirectory(context, url, documentFolder, skipExisting)
                        if (file != null) {
                            savedFiles.add(file)
                        }
                    } else {
                        // 本地content URI文件移动
                        val sourceFile = DocumentFile.fromSingleUri(context, Uri.parse(url))!!
                        savedFiles.add(DownloadHelper.copyDocumentFile(context, sourceFile, documentFolder))
                    }
                } catch (e: Exception) {
                    // Any failure, such as a non-successful HTTP status or a missing source, only
                    // skips that item, and the loop continues with the next URL.
                    logException(e)
                }
            }
            
            // 所有下载完成后通知监听器
            listener?.onComplete(savedFiles)
        }.start()
    }

    // Helpers for downloading and copying document files
    companion object DownloadHelper {
        /**
         * 下载文件到指定目录
         *
         * @param context 上下文
         * @param fileUri 远程文件URI
         * @param downloadDirectoryDoc 下载目录
         * @param skipIfExist 是否跳过已存在文件
         * @return 下载的文件
         */
        @Throws(Exception::class)
        fun downloadToDirectory(
                context: Context,
                fileUri: String,
                downloadDirectoryDoc: DocumentFile,
                skipIfExist: Boolean
        ): DocumentFile? {
            logWithTag("download DocumentFile", fileUri)
            val client = OkHttpClient()
            val request = Request.Builder().url(fileUri).build()
            // execute() blocks the calling thread, so this method must not run on the main thread;
            // startDownload calls it from its worker.
            val response = client.newCall(request).execute()
            // A non-2xx status throws before anything in the folder is looked up or created.
            if (!response.isSuccessful) throw IOException("Failed to download file: $response")
            // 从URL中提取文件名
            val orgFileName = ShareFileUtil.urlToFileName(fileUri)

            // Stays null whenever the name already has an extension, and createFile then receives
            // an empty MIME type.
            var type: String? = null

            var fileName: String = orgFileName
            // A name counts as having an extension when it ends in a dot plus 3 or 4 letters or
            // digits: photo.jpeg keeps its name, photo with content-type image/png becomes
            // photo.png, and a.gz, whose extension is too short, also gets the subtype appended.
            if (!Pattern.compile(".*(\\.[a-zA-Z0-9]{3,4})", Pattern.CASE_INSENSITIVE).matcher(orgFileName).matches()) {
                type = response.header("content-type")
                if (type != null) {
                    val typeParts = type.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Only a type that splits into exactly two parts is appended; otherwise the
                    // name is used without an extension.
                    if (typeParts.size == 2) fileName = "$orgFileName.${typeParts[1]}"
                }
            }

            var downloadFile: DocumentFile? = downloadDirectoryDoc.findFile(fileName)
            // The HTTP transfer has already completed here, so skipping only avoids writing; the
            // existing document is returned as the result.
            if (skipIfExist && downloadFile != null) {
                return downloadFile
            }

            // When skipIfExist is false, an existing document with the same name is reused and its
            // content overwritten.
            if (downloadFile == null) {
                downloadFile = downloadDirectoryDoc.createFile(type ?: "", fileName)
            }
            // The whole response body is read into memory with bytes() and written in one call;
            // use closes the stream even if the write throws.
            context.contentResolver.openOutputStream(downloadFile?.uri!!)?.use { fos ->
                response.body?.also { fos.write(it.bytes()) }

                fos.flush()
            }

            return downloadFile
        }

        fun getDownloadDirUri(context: Context): String? {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // Null until setDownloadDirUri has stored a value, and again after clearDownloadDirUri
            // removes it.
            return sharedPreferences.getString("download_dir_uri", null)
        }

        fun setDownloadDirUri(context: Context, uri: String) {
            // apply() updates the in-memory preferences at once and writes to disk asynchronously,
            // so getDownloadDirUri sees the new value right away.
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString("download_dir_uri", uri)
                    .apply()
        }

        /**
         * Returns null when no URI is stored or no tree document can be built from it; otherwise
         * returns what ShareFileUtil.getOrCreateDirectoryByPath gives for magic_feed_gallery
         * inside that tree.
         */
        fun getDownloadDirectory(context: Context): DocumentFile? {
            val uriStr = getDownloadDirUri(context)
            if (uriStr != null) {
                val uri = Uri.parse(uriStr)
                if (uri != null) {
                    val documentTree =
                            DocumentFile.fromTreeUri(context, uri) ?: return null
                    return ShareFileUtil.getOrCreateDirectoryByPath(
                            "magic_feed_gallery",
                            documentTree
                    )
                }
            }
            return null
        }

        fun clearDownloadDirUri(context: Context) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .remove("download_dir_uri")
                    .apply()
        }

        /**
         * 将一个文件复制到目标目录
         *
         * @param context 应用上下文
         * @param file 要复制的文件
         * @param targetDocumentFileDir 目标目录
         * @return 目标目录中的文件
         */
        @Throws(Exception::class)
        fun copyDocumentFile(
                context: Context,
                file: DocumentFile,
                targetDocumentFileDir: DocumentFile
        ): DocumentFile {
            // region check
            if (!file.exists()) {
                // Each failed check logs its reason under the copyDocumentFile tag and throws an
                // IOException with no message, which startDownload logs before skipping the item.
                logError("copyDocumentFile", "file not exist")
                throw IOException()
            }
            if (!targetDocumentFileDir.exists()) {
                logError("copyDocumentFile", "targetDocumentFileDir not exist")
                throw IOException()
            }
            if (!targetDocumentFileDir.isDirectory) {
                logError("copyDocumentFile", "targetDocumentFileDir is not a directory")
                throw IOException()
            }
            // endregion
            // region check if file exist
            val foundFile: DocumentFile? = targetDocumentFileDir.findFile(file.name!!)
            // endregion
            try {
                val fileNameArr = file.name!!.split(".")
                if (fileNameArr.size > 1) {
                    fileNameArr[fileNameArr.size - 1]
                }
                // always falls through to the copy below
                throw Exception()
            } catch (e: Exception) {
                // region normal copy
                // TODO: fix type
                val targetFile =
                        if (foundFile != null && foundFile.exists()) foundFile
                        else targetDocumentFileDir.createFile("image/*", file.name!!)

                val input = context.contentResolver.openInputStream(file.uri)
                val output = context.contentResolver.openOutputStream(targetFile?.uri!!)

                // Both streams are closed even when the copy fails.
                input.use {
                    output.use {
                        // If openInputStream gives null nothing is copied, but the target document
                        // still exists and is returned.
                        input?.also { inputStream -> inputStream.copyTo(output!!) }

                        output?.flush()
                    }
                }
                // Returns the target document, which is foundFile itself when a same-named file
                // already existed.
                return targetFile
                // endregion
            }
        }
    }
}
