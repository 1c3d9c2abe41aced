/*
 * Takes an automatic backup at most once per calendar day, into a file named auto.json in the
 * backup directory, when an alarm broadcast arrives. scheduleNextBackup sets a one-shot wakeup
 * alarm aimed at this receiver. onReceive checks the auto-backup setting and the storage
 * permission, then on an IO coroutine finds or creates the file, skips if the existing backup's
 * time falls on today's date, and otherwise writes a new backup with Backup.saveBackup. The
 * broadcast's PendingResult is finished when that coroutine completes, whether it returned early,
 * saved or threw.
 */
package net.calbevex.shinchven.sharemoments.scheduled

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.entity.Backup
import net.calbevex.shinchven.sharemoments.ui.settings.BackupAndRestoreActivity
import net.calbevex.shinchven.sharemoments.ui.settings.StoragePermissionFragment
import net.calbevex.shinchven.sharemoments.util.Logger
import java.util.Calendar
import java.util.Date

/**
 * Runs on every broadcast from the alarm set in scheduleNextBackup; the real work goes to a
 * coroutine so onReceive returns at once, and goAsync keeps the broadcast open until it ends.
 */
class AutoBackupBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            // The broadcast is kept open until the coroutine ends, so the process is not killed
            // mid-write.
            val pending: PendingResult? = goAsync()
            // invokeOnCompletion finishes the PendingResult on every outcome of the coroutine,
            // including early return and caught exceptions; the safe call covers goAsync returning
            // null.
            GlobalScope.launch(Dispatchers.IO) {
                // Both the auto-backup switch and storage permission must hold; otherwise only
                // "backup not setup." is logged and no file is touched.
                if (StoragePermissionFragment.isAutoBackupEnabled(context) && StoragePermissionFragment.hasStoragePermissions(context)) {
                    try {
                        val dir = BackupAndRestoreActivity.findBackupDirectory(context)
                        // dir is null when no backup directory is found; the safe calls then leave
                        // file null, and the later null check skips the save.
                        var file = dir?.findFile("auto.json")
                        if (file == null) {
                            // A newly created file skips the same-day check and goes straight to
                            // saving.
                            file = dir?.createFile("application/json", "auto.json")
                        } else {
                            // Skip when the existing auto backup was made today
                            val backup = Backup.openFile(context, file)
                            // If the existing file yields no Backup or no backupTime, the check is
                            // passed and the save goes ahead into the same file.
                            if (backup != null) {
                                val backupTime = backup.backupTime
                                if (backupTime != null) {
                                    val backupCalendar = Calendar.getInstance()
                                    val nowCalendar = Calendar.getInstance()
                                    backupCalendar.time = backupTime
                                    nowCalendar.time = Date()
                                    // Both calendars use the default time zone, so this compares
                                    // calendar dates, not elapsed time: a backup at 23:50 and a
                                    // run at 00:10 the next day differ in DAY_OF_YEAR, so a new
                                    // backup is taken after only 20 minutes. YEAR must match too
                                    // because the same day-of-year number recurs every year.
                                    val sameDay = (backupCalendar[Calendar.DAY_OF_YEAR] == nowCalendar[Calendar.DAY_OF_YEAR]) &&
                                            (backupCalendar[Calendar.YEAR] == nowCalendar[Calendar.YEAR])
                                    if (sameDay) {
                                        Logger.logWithTag(AutoBackupBroadcastReceiver::class.java.name, "sameDay, will not backup.")
                                        // Ends only the coroutine; the completion handler still
                                        // finishes the broadcast.
                                        return@launch
                                    }
                                }
                            }
                        }
                        if (file != null) {
                            Logger.logWithTag(
                                AutoBackupBroadcastReceiver::class.java.name,
                                if (Backup.saveBackup(context, file)) "backup success." else "backup failed."
                            )
                        }
                    } catch (e: Exception) {
                        // Exceptions from directory lookup, reading or saving are logged and
                        // swallowed.
                        Logger.logException(e)
                    }
                } else {
                    Logger.logWithTag(AutoBackupBroadcastReceiver::class.java.name, "backup not setup.")
                }
            }.invokeOnCompletion { pending?.finish() }
        } catch (e: Exception) {
            // Catches failures before or while launching the coroutine, such as from goAsync.
            Logger.logException(e)
        }
    }

    companion object {
        /**
         * Sets a one-shot alarm 1000 * 60 * 5 = 300000 ms, five minutes, ahead on the
         * elapsed-realtime clock, which keeps counting in sleep and wakes the device when it
         * fires. The PendingIntent uses request code 0 and the same explicit intent each time, so
         * it matches on every call and AlarmManager.set replaces the pending alarm instead of
         * adding another.
         */
        fun scheduleNextBackup(context: Context) {
            try {
                (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 1000 * 60 * 5,
                    PendingIntent.getBroadcast(
                        context,
                        0,
                        Intent(context, AutoBackupBroadcastReceiver::class.java),
                        0
                    )
                )
            } catch (e: Exception) {
                // Errors are only logged; no alarm is set in that case.
                Logger.logException(e)
            }
        }
    }
}
