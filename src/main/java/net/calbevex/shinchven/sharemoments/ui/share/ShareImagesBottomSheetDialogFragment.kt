package net.calbevex.shinchven.sharemoments.ui.share

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.GlideHelper
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.ViewIds
import net.calbevex.shinchven.sharemoments.component.VerticalSpacingDecoration
import net.calbevex.shinchven.sharemoments.util.getFileProviderUri
import net.calbevex.shinchven.sharemoments.util.insertImageToMediaStore
import net.calbevex.shinchven.sharemoments.util.ResolveInfoCallback
import net.calbevex.shinchven.sharemoments.util.ScreenUtil
import net.calbevex.shinchven.sharemoments.util.ShareImageDialogListAdapter
import java.io.File

/**
 * The framework recreates the fragment through this no-argument constructor; only instances built
 * with the file list have the arguments that files needs.
 */
class ShareImagesBottomSheetDialogFragment() : BottomSheetDialogFragment() {

    // The files are kept in the arguments, so a sheet restored after a rotation still has them.
    constructor(files: ArrayList<File>) : this() {
        arguments = Bundle().apply { putSerializable(ARG_FILES, files) }
    }

    /**
     * Reads the bundle on every access; requireArguments throws if the fragment was created
     * without arguments.
     */
    @Suppress("UNCHECKED_CAST")
    private val files: ArrayList<File>
        get() = requireArguments().getSerializable(ARG_FILES) as ArrayList<File>

    /**
     * Uses requireView, so it must run after onCreateView; onActivityCreated calls it at that
     * point.
     */
    private fun initResolveInfos() {
        // Used only for the package query below; each click builds its own intent.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"

        val spanCount = ScreenUtil.getColumnCount(activity!!, 100, 4)

        val positionCallback = object : ResolveInfoCallback {
            override fun onItemResolved(position: Int, resolveInfo: ResolveInfo) {
                // Only the first file is shared, even when several were passed, so files must not
                // be empty here.
                val file = files[0]
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "image/*"
                val activityInfo = resolveInfo.activityInfo
                // An explicit component sends the image straight to the chosen activity, with no
                // system chooser.
                shareIntent.component = ComponentName(
                    activityInfo.packageName, activityInfo.name
                )
                // a trick to deal with Wechat timeline share
                val uriForSharing = if (activityInfo.packageName.contains("com.tencent.mm")
                    && activityInfo.name.contains("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                    // Only this one package and activity get a media store URI; every other target
                    // receives a file-provider URI for the same file.
                    insertImageToMediaStore(activity!!, file)
                } else {
                    getFileProviderUri(activity!!, file)
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, uriForSharing)
                activity?.startActivity(shareIntent)

                // The preference read and write happen on a plain thread. requireContext throws if
                // the fragment has detached by the time the thread runs.
                Thread {
                    val sharedPackages = PreferenceManager.getDefaultSharedPreferences(requireContext())
                        .getStringSet("latest_shared_packages", LinkedHashSet())

                    val latestSharedPackages = arrayListOf<String>()
                    if (sharedPackages != null) {
                        latestSharedPackages.addAll(sharedPackages)
                    }
                    // The package is removed before it is prepended, so it is counted once.
                    // Example: stored [a, b, c], sharing b gives [b, a, c].
                    latestSharedPackages.remove(resolveInfo.activityInfo.packageName)
                    latestSharedPackages.add(0, resolveInfo.activityInfo.packageName)
                    // Keeps at most 3 packages. Example: [d, a, b, c] becomes [d, a, b].
                    val range = if (latestSharedPackages.size < 3) latestSharedPackages.size else 3
                    val sublist = latestSharedPackages.subList(0, range)
                    val recentPackages = LinkedHashSet<String>()
                    sublist.forEach {
                        recentPackages.add(it)
                    }

                    PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                        .putStringSet("latest_shared_packages", recentPackages)
                        .apply()
                }.start()
            }
        }

        val adapter = ShareImageDialogListAdapter(activity!!, positionCallback)

        // The layout manager's span count comes from the same ScreenUtil call that
        // ShareFeedResolveInfosAdapter.createLayoutManager uses.
        requireView().findViewById<RecyclerView>(ViewIds.share_recycler).apply {
            layoutManager = GridLayoutManager(context, spanCount)
            this.adapter = adapter
        }

        val spacingInPixels = ScreenUtil.dpToPx(260) // Adjust the spacing as needed
        val itemDecoration = VerticalSpacingDecoration(0, spacingInPixels)
        requireView().findViewById<RecyclerView>(ViewIds.share_recycler).addItemDecoration(itemDecoration)

        GlobalScope.launch(Dispatchers.IO) {
            // activity becomes null once the fragment detaches, and no targets are shown then.
            val context = activity ?: return@launch
            val resolveInfoList = context.packageManager.queryIntentActivities(shareIntent, 0)
            val sharedPackages = PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("latest_shared_packages", LinkedHashSet())

            val sharedPackageIntents = arrayListOf<ResolveInfo>()
            val unSharedPackageIntents = arrayListOf<ResolveInfo>()
            // Splits the targets into two groups and keeps the query order inside each group;
            // recently used packages come first after the merge below.
            resolveInfoList.forEach {
                if (sharedPackages != null) {
                    if (sharedPackages.contains(it.activityInfo.packageName)) {
                        sharedPackageIntents.add(it)
                    } else {
                        unSharedPackageIntents.add(it)
                    }
                }
            }
            // sharedPackageIntents now holds the full ordered list that is handed to the adapter.
            sharedPackageIntents.addAll(unSharedPackageIntents)
            if (sharedPackageIntents.size == 0) {
                unSharedPackageIntents.addAll(resolveInfoList)
            }
            GlobalScope.launch(Dispatchers.Main.immediate) {
                // The adapter's list is appended to and notified in the same main-thread step, so
                // the item count and the notification match.
                adapter.getResolveInfoList().addAll(sharedPackageIntents)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // only preview first image
        if (files.isNotEmpty()) {
            GlideHelper.with(activity!!).load(files[0]).into(requireView().findViewById<ImageView>(ViewIds.image_preview))
        }
        initResolveInfos()
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Two-argument inflate attaches the view to container when container is not null.
        val view: View = inflater.inflate(R.layout.fragment_share_images_bottom_dialog, container)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_FILES = "files"

        /**
         * Shows the sheet under the tag "modalSheetDialog"; the file list is passed through the
         * arguments constructor.
         */
        fun showSheet(fm: FragmentManager, files: ArrayList<File>) {
            val dialogFragment = ShareImagesBottomSheetDialogFragment(files)
            dialogFragment.show(fm, "modalSheetDialog")
        }
    }
}
