/*
 * Shows the backup JSON files kept in a folder the user picked, writes new backups of the webpage
 * database there, and can delete all feeds. Tapping the FAB checks access through
 * BackupAccessChecker and then either opens StoragePermissionActivity or runs backupClicked.
 * backupClicked serializes a Backup with Gson on an IO coroutine into a timestamp-named file, then
 * calls loadBackupFiles to rebuild the list. loadBackupFiles sorts the files and installs a new
 * FileListAdapter on the main thread. The companion BackupDirectory keeps the folder's tree URI in
 * default shared preferences and resolves it to the "magic_feed_backup" subfolder.
 */
package net.calbevex.shinchven.sharemoments.ui.settings

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.documentfile.provider.DocumentFile
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.binding.ListLayoutBinding
import net.calbevex.shinchven.sharemoments.database.WebpageDatabase
import net.calbevex.shinchven.sharemoments.entity.Backup
import net.calbevex.shinchven.sharemoments.ui.main.adapter.HistoryFragment
import net.calbevex.shinchven.sharemoments.util.Logger
import net.calbevex.shinchven.sharemoments.util.ShareFileUtil
import org.apache.commons.io.IOUtils
import java.util.Date

class BackupAndRestoreActivity : AppCompatActivity() {

    /**
     * Set in onCreate; every later access goes through safe calls.
     */
    private var binding: ListLayoutBinding? = null

    /**
     * Stays null until a listing finds at least one file. onResume treats null as "not loaded
     * yet", and every non-empty listing replaces it.
     */
    private var backupAdapter: FileListAdapter? = null


    private fun backupClicked() {
        // The listener calls this on the main thread, so Main.immediate runs this block at once,
        // before the IO job below is launched.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            binding?.noContentHint?.visibility = View.GONE
            showProgress()
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val webpages = WebpageDatabase.search(null, null)
                val backup = Backup()
                backup.backupTime = Date()
                backup.version = 3
                backup.webpages = webpages
                // When no backup directory resolves or it does not exist, nothing is written and
                // no toast is shown; the progress is hidden again.
                BackupDirectory.findBackupDirectory(applicationContext)?.let { root ->
                    if (root.exists()) {
                        // The name comes from epoch milliseconds, e.g. 1700000000000.json. If a
                        // file with that name already exists, findFile returns it and it is reused
                        // instead of creating a new one.
                        val fileName = "${System.currentTimeMillis()}.json"
                        val file = root.findFile(fileName) ?: root.createFile("application/json", fileName)
                        Logger.logMessage("$file")
                        // If createFile returned null, the NullPointerException goes to the outer
                        // catch, which shows the reading_data_failed toast.
                        val stream = contentResolver.openOutputStream(file?.uri ?: throw NullPointerException())
                        val json = Gson().toJson(backup)
                        // A failed write closes the stream and rethrows, so the outer catch shows
                        // the failure toast and hides the progress.
                        try {
                            IOUtils.write(json.toByteArray(Charsets.UTF_8), stream)
                        } catch (e: Exception) {
                            stream?.close()
                            throw e
                        }
                        // Lists the folder again so the new file appears; loadBackupFiles starts
                        // its own IO job and installs a fresh adapter.
                        loadBackupFiles()
                        // Flush and close failures are only logged; the success toast below is
                        // still shown.
                        try {
                            stream?.flush()
                        } catch (e: Exception) {
                            Logger.logException(e)
                        }
                        try {
                            stream?.close()
                        } catch (e: Exception) {
                            Logger.logException(e)
                        }
                        GlobalScope.launch(Dispatchers.Main.immediate) {
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.toast_backup_saved),
                                Toast.LENGTH_SHORT
                            ).show()
                            hideProgress()
                        }
                    } else {
                        GlobalScope.launch(Dispatchers.Main.immediate) { hideProgress() }
                    }
                } ?: GlobalScope.launch(Dispatchers.Main.immediate) { hideProgress() }
            } catch (e: Exception) {
                // Catches any failure in this job, including database, Gson and document-provider
                // errors.
                Logger.logException(e)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.reading_data_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                    hideProgress()
                }
            }
        }
    }

    /**
     * Does nothing unless storage permission and a backup location are both present, so the
     * current list stays as it is.
     */
    private fun loadBackupFiles() {
        if (BackupAccessChecker.hasStoragePermission(applicationContext) && BackupAccessChecker.hasBackupLocation(applicationContext)) {
            GlobalScope.launch(Dispatchers.IO) {
                BackupDirectory.findBackupDirectory(this@BackupAndRestoreActivity)
                    ?.listFiles()
                    ?.filter { it.name?.contains(".json") ?: false }
                    ?.let { list ->
                        val documentFiles = try {
                            // newest first
                            list.sortedWith(Comparator { o1, o2 ->
                                if (o1.lastModified() > o2.lastModified()) {
                                    -1
                                } else if (o1.lastModified() == o2.lastModified()) {
                                    // Sorts by lastModified descending, e.g. 200 comes before 100.
                                    // sortedWith is stable, so ties keep their listing order.
                                    0
                                } else {
                                    1
                                }
                            })
                        } catch (e: Exception) {
                            Logger.logException(e)
                            // If reading lastModified throws during the sort, the unsorted
                            // filtered list is shown instead.
                            list
                        }
                        // An empty folder leaves the previous adapter and the visibility of
                        // noContentHint unchanged.
                        if (documentFiles.isNotEmpty()) {
                            GlobalScope.launch(Dispatchers.Main.immediate) {
                                backupAdapter = FileListAdapter(
                                    this@BackupAndRestoreActivity,
                                    documentFiles.toMutableList(),
                                    object : FileListAdapter.FileClickListener {
                                        override fun onFileClick(file: DocumentFile, position: Int) {
                                            BackupAndRestoreDetailFragment.newInstance(
                                                file,
                                                object :
                                                    BackupAndRestoreDetailFragment.OnBackupFileListener {
                                                    // Called by the detail fragment with a file to drop;
                                                    // the removal runs on the UI thread because the
                                                    // adapter belongs to the RecyclerView.
                                                    override fun onBackupFileSelected(backupFile: DocumentFile) {
                                                        runOnUiThread {
                                                            backupAdapter?.removeFile(backupFile)
                                                        }
                                                    }
                                                })
                                                .show(
                                                    this@BackupAndRestoreActivity.supportFragmentManager,
                                                    "备份"
                                                )
                                        }
                                    })
                                binding?.recycler?.adapter = backupAdapter
                                binding?.noContentHint?.visibility = View.GONE
                            }
                        }
                    }
            }
        }
    }

    /**
     * Sends HistoryFragment.FEED_CHANGED_ACTION so receivers can reload their feeds; a failed send
     * is only logged.
     */
    private fun sendRefreshBroadcast() {
        try {
            sendBroadcast(Intent(HistoryFragment.FEED_CHANGED_ACTION))
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    /**
     * Hides the list and FAB while work runs; it touches views, so callers post it to the main
     * thread.
     */
    private fun showProgress() {
        binding?.progress?.visibility = View.VISIBLE
        binding?.recycler?.visibility = View.GONE
        binding?.fab?.hide()
    }

    /**
     * Reverses showProgress; backupClicked reaches it on every path, success or failure.
     */
    private fun hideProgress() {
        binding?.progress?.visibility = View.GONE
        binding?.recycler?.visibility = View.VISIBLE
        binding?.fab?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_backup_and_restore)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Without permission or a stored location, the tap leads to StoragePermissionActivity
        // instead of backing up.
        binding?.fab?.setOnClickListener {
            if (BackupAccessChecker.hasStoragePermission(applicationContext) && BackupAccessChecker.hasBackupLocation(applicationContext)) {
                backupClicked()
            } else {
                startActivity(
                    Intent(
                        this@BackupAndRestoreActivity,
                        StoragePermissionActivity::class.java
                    )
                )
            }
        }
        binding?.recycler?.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.backup_and_restore, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        when (id) {
            android.R.id.home -> onBackPressed()
            R.id.manage_location -> startActivity(
                Intent(
                    this@BackupAndRestoreActivity,
                    StoragePermissionActivity::class.java
                )
            )
            R.id.remove_all_feeds -> {
                AlertDialog.Builder(this).setTitle(R.string.remove_all_feeds)
                    .setMessage(R.string.remove_all_feeds_message)
                    .setPositiveButton(R.string.remove) { _, _ ->
                        Thread {
                            val affected = WebpageDatabase.deleteAll()
                            if (affected > 0) {
                                setResult(Activity.RESULT_OK)
                            }
                            sendRefreshBroadcast()
                            runOnUiThread {
                                Toast.makeText(
                                    this,
                                    "All feeds are removed.($affected)",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }.start()
                    }
                    .setNegativeButton(R.string.cancel) { _, _ -> }
                    .show()
            }
        }

        // Every item, handled or not, also goes to super. item!! throws if the framework passes
        // null.
        return super.onOptionsItemSelected(item!!)
    }

    /**
     * A named companion, so other classes can call BackupAndRestoreActivity.findBackupDirectory or
     * BackupDirectory.findBackupDirectory.
     */
    companion object BackupDirectory {

        /**
         * Returns null when no URI is stored or DocumentFile.fromTreeUri gives null. Otherwise it
         * returns what ShareFileUtil yields for the "magic_feed_backup" path under the chosen
         * tree.
         */
        fun findBackupDirectory(context: Context): DocumentFile? {
            val backupDirUri = getBackupDirUri(context) ?: return null
            val treeUri = Uri.parse(backupDirUri)
            val backupDir = DocumentFile.fromTreeUri(context, treeUri) ?: return null
            return ShareFileUtil.getOrCreateDirectoryByPath("magic_feed_backup", backupDir)
        }


        /**
         * apply() commits the change in memory at once and writes it to disk asynchronously;
         * findBackupDirectory reads this key.
         */
        fun saveBackupDirUri(context: Context, uri: String) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("backup_dir_uri", uri).apply()
        }

        fun getBackupDirUri(context: Context): String? {
            return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("backup_dir_uri", null)
        }

        fun startBackupActivity(context: Context) {
            context.startActivity(Intent(context, BackupAndRestoreActivity::class.java))
        }

        /**
         * Removing the key makes getBackupDirUri return null, so findBackupDirectory returns null
         * as well.
         */
        fun clearBackupDirUri(context: Context) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("backup_dir_uri").apply()
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading only while no adapter exists means that returning from StoragePermissionActivity
        // with access granted triggers the first listing. After that, the list is refreshed only
        // by a successful backup.
        if (backupAdapter == null) {
            loadBackupFiles()
        }
    }
}
