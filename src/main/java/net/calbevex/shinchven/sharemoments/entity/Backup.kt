/*
 * Writes every webpage returned by WebpageDatabase.search into a JSON backup document, and reads
 * such documents back. Both use Gson over streams opened through the content resolver on a
 * DocumentFile URI. Each entry point catches any exception, logs it, and reports failure by
 * returning null or false instead of throwing.
 */
package net.calbevex.shinchven.sharemoments.entity

import android.content.Context
import androidx.documentfile.provider.DocumentFile
import com.google.gson.Gson
import java.util.Date
import net.calbevex.shinchven.sharemoments.database.WebpageDatabase
import net.calbevex.shinchven.sharemoments.util.Logger
import org.apache.commons.io.IOUtils

class Backup {
    var backupTime: Date? = null
    var version = 0
    var webpages: List<Webpage>? = null

    companion object {
        fun openFile(context: Context, file: DocumentFile): Backup? {
            return try {
                // If the resolver or the stream is null, the result is null and nothing is logged.
                context.contentResolver?.openInputStream(file.uri)?.use {
                    val content = IOUtils.toString(it, "utf-8")
                    Gson().fromJson(content, Backup::class.java)
                }
            } catch (e: Exception) {
                Logger.logException(e)
                null
            }
        }

        fun saveBackup(context: Context, backupFile: DocumentFile): Boolean {
            try {
                val webpages = WebpageDatabase.search(null, null)
                val backup = Backup().apply {
                    backupTime = Date()
                    version = 3
                    this.webpages = webpages
                }
                // Mode "wt" truncates the existing content first, so a shorter backup leaves no
                // stale trailing bytes.
                context.contentResolver.openOutputStream(backupFile.uri, "wt").use {
                    val content = Gson().toJson(backup).toByteArray()
                    IOUtils.write(content, it)
                }
            } catch (e: Exception) {
                Logger.logException(e)
                return false
            }
            return true
        }
    }
}
