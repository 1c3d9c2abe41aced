/*
 * Both checks delegate: permission to the storage screen's own check, location to whether any
 * backup folder URI is saved.
 */
package net.calbevex.shinchven.sharemoments.ui.settings

import android.content.Context

/**
 * What backing up and listing backups need: storage permission and a chosen backup folder.
 */
object BackupAccessChecker {

    fun hasStoragePermission(context: Context) = StoragePermissionFragment.hasStoragePermissions(context)

    fun hasBackupLocation(context: Context) = BackupAndRestoreActivity.getBackupDirUri(context) != null
}
