/*
 * Shows a bottom sheet with the details of one backup file, identified by its document URI, and
 * lets the user restore its webpages into the database or delete the file. newInstance puts the
 * URI string into the arguments and sets the listener directly. onActivityCreated resolves the URI
 * to a DocumentFile, shows its date and size, then parses the JSON on a background thread into the
 * shared backup field. Restore works only after that parse has set backup. Delete removes the file
 * and reports it to the listener.
 */
package net.calbevex.shinchven.sharemoments.ui.settings

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.documentfile.provider.DocumentFile
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.binding.BackupAndRestoreDetailBinding
import net.calbevex.shinchven.sharemoments.database.WebpageDatabase
import net.calbevex.shinchven.sharemoments.entity.Backup
import net.calbevex.shinchven.sharemoments.ui.main.adapter.HistoryFragment
import net.calbevex.shinchven.sharemoments.util.Logger
import net.calbevex.shinchven.sharemoments.util.ShareFileUtil
import org.apache.commons.io.IOUtils
import java.io.InputStream
import java.text.DateFormat
import java.util.Date

class BackupAndRestoreDetailFragment : BottomSheetDialogFragment() {

    /**
     * Holds the URI string read from the arguments; it is null until onActivityCreated runs.
     */
    private var backupFileUri: String? = null
    private var listener: OnBackupFileListener? = null
    private var backupFile: DocumentFile? = null
    private var binding: BackupAndRestoreDetailBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_backup_and_restore_detail, container, false)
        binding = DataBindingUtil.bind(v)
        return v
    }

    /**
     * Written by the parsing thread and read by the restore listener; it stays null until parsing
     * succeeds.
     */
    private var backup: Backup? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.getString(ARG_FILE_URI)?.also {
            backupFileUri = it
        }
        // A context and a URI are both needed to resolve the file; otherwise backupFile stays null
        // and the detail block below is skipped.
        context?.let { backupFileUri?.let { backupFileUri -> backupFile = ShareFileUtil.getDocumentFileFromUri(it, backupFileUri) } }
        // Comparing with true makes a null file behave the same as a missing one.
        if (backupFile?.exists() == true) {
            binding?.setDocumentFile(backupFile)
            // lastModified is in epoch milliseconds and is formatted in the default locale's date
            // and time style.
            binding?.fileLastModified?.setText(DateFormat.getDateTimeInstance().format(Date(backupFile!!.lastModified())))
            // Formatter turns the byte length into readable text; for example, 2048 bytes shows as
            // about 2 kB, depending on the locale.
            binding?.webpageBackupFileSize?.setText(Formatter.formatFileSize(activity, backupFile!!.length()))

            // Parse the backup in the background to show how many feeds it holds
            Thread {
                var inputStream: InputStream? = null
                try {
                    // A missing context, resolver or stream ends in a NullPointerException, which
                    // the catch below shows as corrupted data.
                    inputStream = context?.contentResolver?.openInputStream(backupFile?.uri!!)
                    val json = IOUtils.toString(inputStream!!, "utf-8")
                    val gson = Gson()
                    // Gson maps the whole UTF-8 text onto Backup; malformed JSON throws and lands
                    // in the same catch.
                    backup = gson.fromJson(json,
                            Backup::class.java)
                    activity?.runOnUiThread {
                        // count is null when the JSON has no webpages entry.
                        val count = backup?.webpages?.size
                        binding?.webpageBackupSize?.setText("$count ${getString(R.string.unit_of_feed)}")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    activity?.runOnUiThread {
                        binding?.webpageBackupSize?.setText(getString(R.string.data_corrupted))
                        // Hiding restore keeps a file that could not be parsed from being
                        // restored.
                        binding?.restoreButton?.visibility = View.GONE
                    }
                } finally {
                    try {
                        // Closing in finally releases the stream on both success and failure.
                        inputStream?.close()
                    } catch (e: Exception) {
                        Logger.logException(e)
                    }
                }
            }.start()

        }
        binding?.restoreButton?.setOnClickListener {
            // Tapping does nothing while backup is null, that is, before parsing finishes or after
            // it failed.
            backup?.let {
                val dialog = ProgressDialog(activity)
                // The dialog cannot be cancelled, so it stays up until the save coroutine
                // dismisses it.
                dialog.setCancelable(false)
                dialog.show()
                GlobalScope.launch(Dispatchers.IO) {
                    // The database write runs on the IO dispatcher; saved is the value saveAll
                    // returns, shown in the toast.
                    val saved = WebpageDatabase.saveAll(backup?.webpages)
                    // The dialog, toast and dismiss are UI calls, so this work goes back to Main;
                    // any exception they raise is logged.
                    GlobalScope.launch(Dispatchers.Main.immediate) {
                        try {
                            dialog.dismiss()
                            Toast.makeText(activity, "$saved feeds restored", Toast.LENGTH_SHORT).show()
                            // Receivers of FEED_CHANGED_ACTION are told that the stored feeds
                            // changed.
                            activity?.sendBroadcast(Intent(HistoryFragment.FEED_CHANGED_ACTION))
                            dismiss()
                        } catch (e: Exception) {
                            Logger.logException(e)
                        }
                    }
                }
            }
        }
        binding?.deleteButton?.setOnClickListener {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(getString(R.string.delete_backup_file))
            builder.setMessage(getString(R.string.are_you_sure_to_delete_this_backup_file) + "\n" + backupFile?.name)
            builder.setNegativeButton("no", null)
            builder.setPositiveButton(getString(R.string.delete)) { _, _ ->
                try {
                    // The result of delete is ignored, so the listener is called whether or not
                    // deletion succeeded.
                    backupFile?.delete()

                    // This callback reports the deleted file; the double bang throws if backupFile
                    // is null, and the catch logs it.
                    listener?.onBackupFileSelected(backupFile!!)
                    dismiss()
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
            builder.show()
        }
    }

    /**
     * The listener passed to newInstance; it is called only from the delete path.
     */
    interface OnBackupFileListener {
        fun onBackupFileSelected(backupFile: DocumentFile)
    }

    companion object {

        private const val ARG_FILE_URI = "arg_file_uri"

        /**
         * Only the URI string goes into the arguments, while the listener is set on the new
         * instance.
         */
        fun newInstance(backupFile: DocumentFile, listener: OnBackupFileListener): BackupAndRestoreDetailFragment {
            return BackupAndRestoreDetailFragment().apply {
                val args = Bundle()
                args.putString(ARG_FILE_URI, backupFile.uri.toString())
                arguments = args
                this.listener = listener
            }
        }
    }
}
