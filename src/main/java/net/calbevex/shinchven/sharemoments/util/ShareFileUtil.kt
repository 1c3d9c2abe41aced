/*
 * Builds and resolves storage locations for shared images. It walks or creates DocumentFile
 * directories under a parent or the external cache, and turns a URI string into a DocumentFile for
 * either a plain file or a document tree. It also derives file names and path strings from URLs.
 * getOrCreateDirectoryByPath drives findOrCreateDirectory one segment at a time, while the two
 * path-string helpers only build text and never touch the disk.
 */
package net.calbevex.shinchven.sharemoments.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.net.toFile
import androidx.documentfile.provider.DocumentFile
import net.calbevex.shinchven.sharemoments.AppContext

object ShareFileUtil {

    /**
     * Returns the existing child directory named name, or creates it. Returns null when a plain
     * file already holds that name.
     */
    private fun findOrCreateDirectory(
        parent: DocumentFile,
        name: String
    ): DocumentFile? {
        // findFile matches by display name, and a match that is a plain file blocks the name
        // rather than being reused.
        val child = parent.findFile(name)
        return if (child != null) {
            if (child.isFile) null else child
        } else {
            parent.createDirectory(name)
        }
    }

    @Suppress("SameParameterValue")
    private fun getCacheSubDirectory(context: Context, dirName: String): DocumentFile? {
        // The !! makes a missing external cache directory throw here. Unlike
        // findOrCreateDirectory, an existing entry is returned even when it is a plain file.
        val applicationCacheDir = DocumentFile.fromFile(context.externalCacheDir!!)
        return applicationCacheDir.findFile(dirName) ?: applicationCacheDir.createDirectory(dirName)
    }

    fun getImagesDirectory(context: Context): DocumentFile? {
        return getCacheSubDirectory(context, "images")
    }

    fun getDocumentFileFromUri(
        context: Context,
        uriString: String
    ): DocumentFile? {
        return try {
            val uri = Uri.parse(uriString)

            val path = uri.path
            // Only paths starting with /tree/ are handled as storage-access URIs. Anything else
            // goes through toFile, which throws for a non-file scheme, and the catch below turns
            // that into null.
            if (path == null || path.indexOf("/tree/") != 0) {
                DocumentFile.fromFile(uri.toFile())
            } else {
                // Getting the [tree/ID] part:
                var documentFile = DocumentFile.fromTreeUri(context, uri)

                val paths = uriString.split("/")
                if (paths.isNotEmpty()) {
                    val pathEndsWithFileName = paths[paths.size - 1]
                    // A last segment with a dot that is not its final character, such as
                    // photo.jpg, marks a single document. Segments such as Pictures or name. keep
                    // the tree result.
                    if (pathEndsWithFileName.contains(".") && pathEndsWithFileName.indexOf(
                            "."
                        ) != pathEndsWithFileName.length - 1
                    ) {
                        documentFile =
                            DocumentFile.fromSingleUri(context, uri)
                    }
                }
                documentFile
            }
        } catch (e: Exception) {
            Logger.logException(e)
            null
        }
    }

    @Suppress("SameParameterValue")
    fun getOrCreateDirectoryByPath(path: String, parent: DocumentFile): DocumentFile? {
        val dirNames = path.split('/')

        var currentDir = parent
        for (name in dirNames) {
            // Empty segments are skipped, so a//b/ creates a and then b, and an empty path returns
            // parent unchanged. The first segment that is held by a plain file or cannot be
            // created makes the whole call return null.
            if (name.isNotEmpty()) {
                currentDir = findOrCreateDirectory(currentDir, name) ?: return null
            }
        }
        return currentDir
    }

    fun getSharePictureDirectory(): String {
        return "${
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            )
        }/ShareMoments/"
    }

    fun urlToFileName(url: String): String {
        val name = url.split("?")[0]
            .replace("://", "_")
            .replace(".", "_")
            .replace("/", "_")
            .replace("?", "_")
            .replace("*", "_")
            .replace("<", "_")
            .replace(">", "_")
            .replace("\"", "_")
            .replace("|", "_")
            .replace("\\", "_")
            .replace(":large", "twimg.jpg")
        val lastPosition = name.lastIndexOf('_')
        return name.substring(0, lastPosition) + "." + name.substring(lastPosition + 1, name.length)
    }

    fun getImageCacheDirectory(): String {
        // When the app instance or its external cache directory is null, the template writes the
        // text null in place of the path.
        return "${AppContext.instance?.externalCacheDir?.absolutePath}/image/"
    }
}
