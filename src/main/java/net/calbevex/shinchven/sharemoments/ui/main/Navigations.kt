/*
 * Top-level helpers behind the main screen's options menu: onMenuItemSelected maps a menu item id
 * to one action, and each action either starts another activity or opens a page in WebViewActivity
 * through a Webpage holding the URL. Only the theme toggle runs asynchronously, and it depends on
 * the Firebase sign-in state, calling back into MainActivity to prompt sign-in when no user is
 * present. JvmName exposes these functions to Java as static members of NavigationActions.
 */
@file:JvmName("NavigationActions")

package net.calbevex.shinchven.sharemoments.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.entity.Webpage
import net.calbevex.shinchven.sharemoments.ui.prefs.SettingsActivity
import net.calbevex.shinchven.sharemoments.ui.settings.BackupAndRestoreActivity
import net.calbevex.shinchven.sharemoments.ui.settings.StoragePermissionActivity
import net.calbevex.shinchven.sharemoments.ui.view.ImageListActivity
import net.calbevex.shinchven.sharemoments.ui.view.WebViewActivity
import net.calbevex.shinchven.sharemoments.util.ThemeManager
import net.calbevex.shinchven.sharemoments.util.showToastResource

/**
 * Returns true for every id, including ids that match no branch, so the menu event is reported as
 * consumed even when nothing happens.
 */
fun onMenuItemSelected(context: MainActivity, menu: MenuItem): Boolean {
    when (menu.itemId) {
        R.id.action_backup_and_restore -> {
            openBackupAndRestore(context)
        }
        R.id.action_join_discuss -> {
            openTelegram(context)
        }
        R.id.readme -> {
            openReadme(context)
        }
        R.id.action_settings -> {
            openSettings(context)
        }
        R.id.action_gallery -> {
            openGallery(context)
        }
        R.id.action_toggle_dark_theme -> {
            toggleDarkTheme(context)
        }
        R.id.action_manage_storage -> {
            openStoragePermission(context)
        }
    }
    return true
}

fun openBackupAndRestore(context: Context) {
    BackupAndRestoreActivity.startBackupActivity(context)
}

// 跳转到github 的readme 文件
fun openReadme(context: Activity) {
    val webpage = Webpage()
    webpage.webpageUrl =
        "https://github.com/sample-dev/ShareMoments/blob/master/README.md"
    webpage.title = "README.MD"
    webpage.description = "Display readme file."
    WebViewActivity.openPage(context, webpage)
}

/**
 * Unlike openReadme, only the URL is set, so the title and description keep whatever defaults
 * Webpage has.
 */
fun openTelegram(context: Activity) {
    val webpage = Webpage()
    webpage.webpageUrl = "https://t.me/sample_group"
    WebViewActivity.openPage(context, webpage)
}

fun openGallery(context: Context) {
    ImageListActivity.launch(context)
}

fun toggleDarkTheme(context: MainActivity) {
    // The coroutine is launched on GlobalScope, so it is not tied to the activity's lifecycle;
    // Main.immediate keeps the theme change and the dialog on the main thread.
    GlobalScope.launch(Dispatchers.Main.immediate) {
        // Suspends rather than blocks, so the main thread stays free during the 200 ms wait.
        delay(200)

        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        // The theme can be toggled only by a signed-in user; otherwise the sign-in dialog appears
        // together with a toast explaining why.
        if (auth.currentUser != null) {
            ThemeManager.companion.toggleThemeMode(context)
        } else {
            context.showSignInDialog()
            showToastResource(R.string.msg_please_sign_in_to_toggle_theme)
        }
    }
}

fun openSettings(context: Context) {
    context.startActivity(Intent(context, SettingsActivity::class.java))
}

fun openStoragePermission(context: Context) {
    context.startActivity(Intent(context, StoragePermissionActivity::class.java))
}
