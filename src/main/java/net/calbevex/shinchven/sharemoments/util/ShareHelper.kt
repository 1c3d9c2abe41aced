package net.calbevex.shinchven.sharemoments.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import androidx.core.content.edit
import androidx.core.net.toFile
import androidx.databinding.DataBindingUtil
import androidx.documentfile.provider.DocumentFile
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import kotlin.concurrent.thread
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.binding.RecyclerOnlyBinding

/**
 * Converts each document, in order, to a FileProvider uri by going through its underlying File.
 */
fun toFileProviderUris(context: Context, docs: ArrayList<DocumentFile>): ArrayList<Uri> {
    val uris = arrayListOf<Uri>()
    // toFile() only accepts file-scheme uris and throws IllegalArgumentException for any other
    // scheme, such as a content uri from the Storage Access Framework.
    docs.forEach { documentFile ->
        val uri = getFileProviderUri(context, documentFile.uri.toFile())
        // getFileProviderUri logs its exception and returns null, so the !! throws
        // NullPointerException and one unconvertible file ends the whole conversion.
        uris.add(uri!!)
    }
    return uris
}

/**
 * The document must wrap a file-scheme uri. toFile() runs before the dialog is built, so any other
 * uri throws here and no sheet is shown.
 */
fun shareSingleDocument(context: Activity, doc: DocumentFile) {
    val file = doc.uri.toFile()
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "image/*"
    }
    val dialog = BottomSheetDialog(context)
    val view: View = context.layoutInflater.inflate(R.layout.share_image_dialog, null)
    val binding: RecyclerOnlyBinding? = DataBindingUtil.bind(view)
    dialog.setContentView(view)
    val columnCount = ScreenUtil.getColumnCount(context, 100, 4)
    binding?.recycler?.layoutManager = GridLayoutManager(context, columnCount)
    // The adapter calls onItemResolved with the ResolveInfo of the tapped entry; everything below
    // runs only after the user picks an app.
    binding?.recycler?.adapter =
        ShareImageDialogListAdapter(context, object : ResolveInfoCallback {
            override fun onItemResolved(position: Int, resolveInfo: ResolveInfo) {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/*"
                }
                val activityInfo = resolveInfo.activityInfo
                // An explicit component sends the intent straight to the picked activity, with no
                // system chooser in between.
                intent.component = ComponentName(activityInfo.packageName, activityInfo.name)
                // WeChat timeline gets a MediaStore uri, everything else a FileProvider uri
                val uri: Uri?
                if (activityInfo.packageName.contains("com.tencent.mm")
                    && activityInfo.name.contains("com.tencent.mm.ui.tools.ShareToTimeLineUI")
                ) {
                    // insertImageToMediaStore copies the file into MediaStore and returns null if
                    // that throws; a null uri is still attached as EXTRA_STREAM.
                    uri = insertImageToMediaStore(context, file)
                } else {
                    uri = getFileProviderUri(context, file)
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                context.startActivity(intent)

                // Updates the recent-packages preference off the main thread, after the share
                // intent has already been started.
                thread {
                    val set = PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getStringSet("latest_shared_packages", LinkedHashSet())
                    val list = ArrayList<String>().apply {
                        if (set != null) {
                            addAll(set)
                        }
                    }
                    // Putting the new package at index 0 before cutting to three lets duplicates
                    // collapse in the set. Stored {a,b} and sharing to a gives [a,a,b], which
                    // becomes {a,b}. Stored {a,b,c} and sharing to d gives [d,a,b,c], which is cut
                    // to {d,a,b}.
                    list.add(0, resolveInfo.activityInfo.packageName)
                    val last3 =
                        if (list.size < 3) LinkedHashSet(list) else LinkedHashSet(
                            list.subList(
                                0,
                                3
                            )
                        )
                    PreferenceManager.getDefaultSharedPreferences(context).edit {
                        putStringSet("latest_shared_packages", last3)
                    }
                }

                // The dialog is dismissed only after the intent is started and the preference
                // thread is launched.
                dialog.dismiss()
            }
        })
    dialog.show()
    // The package query runs on a worker thread. The results reach the adapter through view.post,
    // so the adapter list is changed and notified on the view's thread.
    thread {
        val list = context.packageManager.queryIntentActivities(shareIntent, 0)
        val set = PreferenceManager.getDefaultSharedPreferences(context)
            .getStringSet("latest_shared_packages", LinkedHashSet())
        val latest = arrayListOf<ResolveInfo>()
        val other = arrayListOf<ResolveInfo>()
        // Splits the query results in query order: apps whose package is in the stored set go to
        // latest and the rest go to other. Several activities from one package all count as
        // recent.
        list.forEach {
            set?.let { s ->
                if (s.contains(it.activityInfo.packageName)) {
                    latest.add(it)
                } else {
                    other.add(it)
                }
            }
        }
        // latest now holds the recent apps first, followed by every other app in query order.
        latest.addAll(other)
        if (latest.size == 0) {
            other.addAll(list)
        }
        view.post {
            (binding?.recycler?.adapter as ShareImageDialogListAdapter).apply {
                // The adapter is created fresh for each dialog, so this single addAll fills an
                // empty list.
                getResolveInfoList().addAll(latest)
                notifyDataSetChanged()
            }
        }
    }
}

/**
 * Works like shareSingleDocument but takes a plain File, so no uri conversion can fail up front.
 * It silently does nothing when the activity or the file is null.
 */
fun shareSingleFile(activity: Activity?, file: File?) {
    if (activity != null && file != null) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
        }
        val dialog = BottomSheetDialog(activity)
        val view: View = activity.layoutInflater.inflate(R.layout.share_image_dialog, null)
        val binding: RecyclerOnlyBinding? = DataBindingUtil.bind(view)
        dialog.setContentView(view)
        val columnCount = ScreenUtil.getColumnCount(activity, 100, 4)
        binding?.recycler?.layoutManager = GridLayoutManager(activity, columnCount)
        binding?.recycler?.adapter =
            ShareImageDialogListAdapter(activity, object : ResolveInfoCallback {
                override fun onItemResolved(position: Int, resolveInfo: ResolveInfo) {
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "image/*"
                    }
                    val activityInfo = resolveInfo.activityInfo
                    intent.component = ComponentName(activityInfo.packageName, activityInfo.name)
                    // WeChat timeline gets a MediaStore uri, everything else a FileProvider uri
                    val uri: Uri?
                    if (activityInfo.packageName.contains("com.tencent.mm")
                        && activityInfo.name.contains("com.tencent.mm.ui.tools.ShareToTimeLineUI")
                    ) {
                        // The uri is built from the file each time an entry is tapped, so repeated
                        // taps on the WeChat timeline target insert the image into MediaStore
                        // again.
                        uri = insertImageToMediaStore(activity, file)
                    } else {
                        uri = getFileProviderUri(activity, file)
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    activity.startActivity(intent)
                    thread {
                        val set = PreferenceManager
                            .getDefaultSharedPreferences(activity)
                            .getStringSet("latest_shared_packages", LinkedHashSet())
                        val list = ArrayList<String>().apply {
                            if (set != null) {
                                addAll(set)
                            }
                        }
                        list.add(0, resolveInfo.activityInfo.packageName)
                        val last3 =
                            if (list.size < 3) LinkedHashSet(list) else LinkedHashSet(
                                list.subList(
                                    0,
                                    3
                                )
                            )
                        PreferenceManager.getDefaultSharedPreferences(activity).edit {
                            putStringSet("latest_shared_packages", last3)
                        }
                    }

                    dialog.dismiss()
                }

            })
        dialog.show()
        // The results are loaded after dialog.show(), so the sheet first appears empty and is
        // filled when the posted update runs.
        thread {
            val list = activity.packageManager.queryIntentActivities(shareIntent, 0)
            val set = PreferenceManager.getDefaultSharedPreferences(activity)
                .getStringSet("latest_shared_packages", LinkedHashSet())
            val latest = arrayListOf<ResolveInfo>()
            val other = arrayListOf<ResolveInfo>()
            list.forEach {
                set?.let { s ->
                    if (s.contains(it.activityInfo.packageName)) {
                        latest.add(it)
                    } else {
                        other.add(it)
                    }
                }
            }
            latest.addAll(other)
            if (latest.size == 0) {
                other.addAll(list)
            }
            view.post {
                (binding?.recycler?.adapter as ShareImageDialogListAdapter).apply {
                    getResolveInfoList().addAll(latest)
                    notifyDataSetChanged()
                }
            }
        }
    }
}

/**
 * Offers ACTION_SEND_MULTIPLE targets for several documents. Each document must have a file-scheme
 * uri, because both conversion helpers call toFile() on it.
 */
fun shareMultipleDocuments(context: Activity, docs: ArrayList<DocumentFile>) {
    val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
    shareIntent.type = "image/*"

    val dialog = BottomSheetDialog(context)
    val view: View = context.layoutInflater.inflate(R.layout.share_image_dialog, null)
    val binding: RecyclerOnlyBinding? = DataBindingUtil.bind(view)
    dialog.setContentView(view)
    val columnCount = ScreenUtil.getColumnCount(
        context,
        100,
        4
    )
    binding?.recycler?.layoutManager = GridLayoutManager(context, columnCount)
    binding?.recycler?.adapter =
        ShareImageDialogListAdapter(context, object : ResolveInfoCallback {
            override fun onItemResolved(position: Int, resolveInfo: ResolveInfo) {
                val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                    type = "image/*"
                }
                val activityInfo = resolveInfo.activityInfo
                Logger.logWithTag("share with", activityInfo.packageName + " " + activityInfo.name)
                intent.component = ComponentName(activityInfo.packageName, activityInfo.name)
                val uris: ArrayList<Uri>
                // Any package name containing com.tencent.mm or com.facebook.katana gets
                // MediaStore uris, and every other target gets FileProvider uris. Unlike the
                // single-image flows, this test ignores the activity name.
                if (activityInfo.packageName.contains("com.tencent.mm")
                ) {
                    Logger.logWithTag("share multiple", "MediaStore")
                    // toMediaStoreUris skips documents it cannot insert, so fewer uris than
                    // documents may be sent.
                    uris = toMediaStoreUris(context, docs)
                } else if (activityInfo.packageName.contains("com.facebook.katana")) {
                    Logger.logWithTag("share multiple", "MediaStore")
                    uris = toMediaStoreUris(context, docs)
                } else {
                    Logger.logWithTag("share multiple", "FileProvider")
                    // toFileProviderUris throws on the first file it cannot convert, and the
                    // exception escapes this click callback.
                    uris = toFileProviderUris(context, docs)
                }
                intent.putExtra(Intent.EXTRA_STREAM, uris)
                context.startActivity(intent)
                // Same recent-packages update as the single flows: the new package goes first, and
                // at most three distinct packages are kept.
                thread {
                    val set = PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getStringSet("latest_shared_packages", LinkedHashSet())
                    val l = ArrayList<String>().apply {
                        if (set != null) {
                            addAll(set)
                        }
                    }
                    l.add(0, resolveInfo.activityInfo.packageName)
                    val last3 =
                        if (l.size < 3) LinkedHashSet(l) else LinkedHashSet(
                            l.subList(
                                0,
                                3
                            )
                        )
                    PreferenceManager.getDefaultSharedPreferences(context).edit {
                        putStringSet("latest_shared_packages", last3)
                    }
                }

                dialog.dismiss()
            }
        })
    dialog.show()
    // The query uses ACTION_SEND_MULTIPLE, so only apps that declare multi-item image sending are
    // listed.
    thread {
        val shareIntentList =
            context.packageManager.queryIntentActivities(shareIntent, 0)
        val set = PreferenceManager.getDefaultSharedPreferences(context)
            .getStringSet("latest_shared_packages", LinkedHashSet())
        val latest = arrayListOf<ResolveInfo>()
        val other = arrayListOf<ResolveInfo>()
        shareIntentList.forEach {
            set?.let { s ->
                if (s.contains(it.activityInfo.packageName)) {
                    latest.add(it)
                } else {
                    other.add(it)
                }
            }
        }
        latest.addAll(other)
        if (latest.size == 0) {
            other.addAll(shareIntentList)
        }
        view.post {
            (binding?.recycler?.adapter as ShareImageDialogListAdapter).apply {
                getResolveInfoList().addAll(latest)
                notifyDataSetChanged()
            }
        }
    }
}

/**
 * Inserts each document's file into MediaStore. The try/catch covers each document separately, so
 * a failure is logged and that item is left out. For example, three documents with one failing
 * insert give two uris in input order.
 */
fun toMediaStoreUris(
    context: Context,
    docs: ArrayList<DocumentFile>,
): ArrayList<Uri> {
    val uris = arrayListOf<Uri>()
    docs.forEach { df ->
        try {
            val uri = insertImageToMediaStore(context, df.uri.toFile())
            // A null from insertImageToMediaStore makes !! throw here; the catch below turns that
            // into a skipped item.
            uris.add(uri!!)
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
    return uris
}

/**
 * Exactly one document takes the single-image sheet. Any other count, including zero, goes to the
 * multiple-image sheet.
 */
fun shareDocuments(context: Activity, docs: ArrayList<DocumentFile>) {
    if (docs.size == 1) {
        shareSingleDocument(context, docs[0])
    } else {
        shareMultipleDocuments(context, docs)
    }
}

/**
 * Shares files through the system chooser instead of the custom sheet, and does not update the
 * recent-packages preference. It does nothing for a null activity or a null or empty list.
 */
fun shareFiles(activity: Activity?, files: ArrayList<File>?) {
    if (activity != null && files?.isNotEmpty() == true) {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.type = "image/*"
        val uris = arrayListOf<Uri>()
        val pref = PreferenceManager.getDefaultSharedPreferences(activity)
        files.forEach {
            // The preference defaults to false, which inserts copies into MediaStore. Setting it
            // to true sends FileProvider uris to the app's own files instead.
            val uri = if (!pref.getBoolean("share_multiple_image_as_exposed_uri", false)) {
                insertImageToMediaStore(activity, it)
            } else {
                getFileProviderUri(activity, it)
            }
            // Files whose uri could not be created are dropped, so the chooser may get fewer uris
            // than files, or none.
            uri?.let {
                uris.add(it)
            }
        }
        // putParcelableArrayListExtra stores the uri list as a parcelable list, which is the form
        // ACTION_SEND_MULTIPLE receivers read from EXTRA_STREAM.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        activity.startActivity(
            Intent.createChooser(
                intent,
                activity.resources.getString(R.string.share_image)
            )
        )
    }
}
