/*
 * Lets the user grant storage permissions and pick the download and backup folders through the
 * system folder picker, saving each chosen tree URI and persisting access to it. When a pick
 * replaces a folder, the old URI is remembered in memory, so a migrate button can start
 * FileStorageMigrationService to move files from the old folder to the new one. showStatus redraws
 * the permission, the folders and the button states after every resume, permission answer and
 * pick. The companion holds the permission and folder checks that BackupAccessChecker delegates
 * to.
 */
package net.calbevex.shinchven.sharemoments.ui.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import net.calbevex.shinchven.sharemoments.FileStorageMigrationService
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.ViewIds
import net.calbevex.shinchven.sharemoments.util.DocumentDownloader
import net.calbevex.shinchven.sharemoments.util.ShareFileUtil

/**
 * Storage settings: the storage permission, the download and backup folders, and moving the
 * files of a former folder into the chosen one.
 */
class StoragePermissionFragment : Fragment() {

    /** The folders chosen before the current ones, kept while this screen is open. */
    private var formerDownloadUri: String? = null
    private var formerBackupUri: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_storage_permission, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(ViewIds.grant_storage_permission).setOnClickListener {
            // Both permissions go in one request; the answer arrives in
            // onRequestPermissionsResult, which only redraws the status.
            requestPermissions(getStoragePermissions(), REQUEST_PERMISSION)
        }
        view.findViewById<Button>(ViewIds.select_download_location).setOnClickListener {
            // The request code tells onActivityResult which of the two folder settings the chosen
            // tree replaces.
            startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_DOWNLOAD_DIR)
        }
        view.findViewById<Button>(ViewIds.select_backup_location).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_BACKUP_DIR)
        }
        view.findViewById<Button>(ViewIds.migrate_downloads).setOnClickListener {
            // Moves files from the folder chosen before the latest pick into the current one;
            // migrate ignores the press unless both exist and differ.
            migrate(formerDownloadUri, DocumentDownloader.getDownloadDirUri(requireContext()))
        }
        view.findViewById<Button>(ViewIds.migrate_backups).setOnClickListener {
            migrate(formerBackupUri, BackupAndRestoreActivity.getBackupDirUri(requireContext()))
        }
    }

    override fun onResume() {
        super.onResume()
        // Redrawn on every resume, so permission or folder changes made on other screens or in
        // system settings show up here.
        showStatus()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The grant arrays are not read; showStatus asks the system again for each permission.
        showStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // A cancelled picker, or a result without a tree URI, leaves the settings untouched and
        // the status as it was.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return
        }
        val context = requireContext()
        try {
            // Persisting the grant keeps read and write access to the tree across app restarts.
            context.contentResolver.takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } catch (e: SecurityException) {
            // A folder handed over without a persistable grant still works while it lasts.
        }
        // Any other request code only persists the grant and redraws the status.
        when (requestCode) {
            REQUEST_DOWNLOAD_DIR -> {
                // The current folder is read before it is overwritten, so former holds the
                // previous pick. Example: picks A, then B, then C leave former as B, so migrate
                // moves B's files to C, not A's.
                formerDownloadUri = DocumentDownloader.getDownloadDirUri(context)
                DocumentDownloader.setDownloadDirUri(context, uri.toString())
            }
            REQUEST_BACKUP_DIR -> {
                formerBackupUri = BackupAndRestoreActivity.getBackupDirUri(context)
                BackupAndRestoreActivity.saveBackupDirUri(context, uri.toString())
            }
        }
        showStatus()
    }

    private fun migrate(from: String?, to: String?) {
        // Does nothing when either side is missing or both name the same folder, the same cases in
        // which showStatus disables the button. The folders go to the service as URI strings under
        // these two extra keys.
        if (from != null && to != null && from != to) {
            requireContext().startService(Intent(requireContext(), FileStorageMigrationService::class.java)
                .putExtra("net.calbevex.shinchven.sharemoments.extra.from.uri", from)
                .putExtra("net.calbevex.shinchven.sharemoments.extra.to.uri", to))
        }
    }

    private fun showStatus() {
        // There is no view before onCreateView or after it is destroyed; a result that arrives
        // then is not drawn here but appears on the next resume.
        val view = view ?: return
        val context = requireContext()
        view.findViewById<TextView>(ViewIds.storage_status).text =
            if (hasStoragePermissions(context)) "Permission granted" else "Permission not granted"
        view.findViewById<TextView>(ViewIds.download_location_status).text =
            DocumentDownloader.getDownloadDirUri(context) ?: "No folder chosen"
        view.findViewById<TextView>(ViewIds.backup_location_status).text =
            BackupAndRestoreActivity.getBackupDirUri(context) ?: "No folder chosen"
        // Enabled only after a pick during this screen's lifetime that changed the folder. A first
        // pick with no earlier folder leaves former null, and the button off.
        view.findViewById<Button>(ViewIds.migrate_downloads).isEnabled =
            formerDownloadUri != null && formerDownloadUri != DocumentDownloader.getDownloadDirUri(context)
        view.findViewById<Button>(ViewIds.migrate_backups).isEnabled =
            formerBackupUri != null && formerBackupUri != BackupAndRestoreActivity.getBackupDirUri(context)
    }

    companion object {
        /**
         * Request codes for requestPermissions and startActivityForResult; the two folder codes
         * select the setting in onActivityResult.
         */
        private const val REQUEST_PERMISSION = 1
        private const val REQUEST_DOWNLOAD_DIR = 2
        private const val REQUEST_BACKUP_DIR = 3

        fun newInstance() = StoragePermissionFragment()

        /**
         * Read and write external storage are always asked for and checked together.
         */
        fun getStoragePermissions() =
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        /**
         * True only when every permission in the list is granted, so one denied permission makes
         * it false.
         */
        fun hasStoragePermissions(context: Context) = getStoragePermissions().all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        /** A download folder is chosen. */
        fun isDirectorySelected(context: Context) = DocumentDownloader.getDownloadDirUri(context) != null

        /** The chosen download folder can be written. */
        fun isStorageGranted(context: Context): Boolean {
            // False when no folder is saved, or when the document for the saved URI can't be had
            // or can't be written. A saved folder whose access was lost therefore reads as not
            // granted.
            val uri = DocumentDownloader.getDownloadDirUri(context) ?: return false
            return ShareFileUtil.getDocumentFileFromUri(context, uri)?.canWrite() == true
        }

        /** Auto backup runs once a backup folder is chosen. */
        fun isAutoBackupEnabled(context: Context) = BackupAccessChecker.hasBackupLocation(context)
    }
}
