package net.calbevex.shinchven.sharemoments.ui.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.GlideHelper
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.binding.IconItemAltBaseBinding
import net.calbevex.shinchven.sharemoments.util.ScreenUtil
import net.calbevex.shinchven.sharemoments.util.findAddFavoriteResolveInfo
import net.calbevex.shinchven.sharemoments.util.findShareImgResolveInfo
import net.calbevex.shinchven.sharemoments.util.findShareToTimelineResolveInfo

class ShareFeedResolveInfosAdapter(
    val context: Context,
    private var clickListener: OnItemClickListener?
) : RecyclerView.Adapter<ShareFeedResolveInfosAdapter.ItemViewHolder>() {
    /**
     * Only written by loadPackages on the main thread; getItemCount and onBindViewHolder read it,
     * so the count and the rows come from the same list.
     */
    private val resolvedInfos = arrayListOf<ResolveInfo>()

    companion object {
        // loadPackages passes this intent to queryIntentActivities, so its MIME type decides which
        // apps appear.
        fun createShareIntent(): Intent {
            return Intent(Intent.ACTION_SEND).apply {
                type = "text/*"
            }
        }
        fun createLayoutManager(activity: Activity): GridLayoutManager {
            val spanCount = ScreenUtil.getColumnCount(activity, 100, 4)
            return GridLayoutManager(activity, spanCount)
        }
        // Moves the shared package to the front of the stored recent list and keeps at most 12
        // entries. Example: if the stored set holds a and b and c is shared, the new list starts
        // with c, followed by a and b in the order the stored set iterates.
        fun saveLatestPackage(context: Context, resolveInfo: ResolveInfo) {
            val sharedPackages = PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("latest_shared_packages", LinkedHashSet())?.toMutableSet()

            // Removing the package before prepending it keeps it from being counted twice against
            // the cap of 12.
            sharedPackages?.remove(resolveInfo.activityInfo.packageName)

            val latestSharedPackages = arrayListOf<String>()
            latestSharedPackages.add(resolveInfo.activityInfo.packageName)
            latestSharedPackages.addAll(sharedPackages!!)
            // Example: 15 entries give a range of 12, and the last three are dropped.
            val range = if (latestSharedPackages.size < 12) latestSharedPackages.size else 12
            val sublist = latestSharedPackages.subList(0, range)
            val recentPackages = LinkedHashSet<String>()
            sublist.forEach {
                recentPackages.add(it)
            }

            // apply() writes in the background; the next loadPackages call reads the updated set.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putStringSet("latest_shared_packages", recentPackages)
                .apply()
        }
    }

    fun loadPackages() {
        GlobalScope.launch(Dispatchers.IO) {
            val shareIntent = createShareIntent()

            val resolveInfoList = arrayListOf<ResolveInfo>()
            findShareImgResolveInfo(context)?.let { resolveInfoList.add(it) }
            findShareToTimelineResolveInfo(context)?.let { resolveInfoList.add(it) }
            findAddFavoriteResolveInfo(context)?.let { resolveInfoList.add(it) }
            resolveInfoList.addAll(context.packageManager.queryIntentActivities(shareIntent, 0))

            // In a LinkedHashMap, a later entry with the same activity class name replaces the
            // value but keeps the first entry's position. So a helper-found target that also comes
            // back from the query stays where it was first added.
            val resolvedInfoMap = linkedMapOf<String, ResolveInfo>()
            resolveInfoList.forEach {
                resolvedInfoMap[it.activityInfo.name] = it
            }

            val lastSharedPackages = PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("latest_shared_packages", LinkedHashSet())

            // recently shared packages are listed first
            val resolveSharedInfoMap = linkedMapOf<String, ResolveInfo>()
            val resolveUnSharedInfoMap = linkedMapOf<String, ResolveInfo>()
            resolvedInfoMap.values.forEach {
                // The match is by package, not by activity, so every activity of a recently used
                // package moves up. The == true check sends everything to the unshared group when
                // the set is null.
                if (lastSharedPackages?.contains(it.activityInfo.packageName) == true) {
                    resolveSharedInfoMap[it.activityInfo.name] = it
                } else {
                    resolveUnSharedInfoMap[it.activityInfo.name] = it
                }
            }
            // Each class name is in only one of the two maps, so putAll appends the unshared
            // targets after the shared ones without overwriting any.
            resolveSharedInfoMap.putAll(resolveUnSharedInfoMap)

            // The list is filled on the main thread in the same step as the notification, so the
            // two never disagree while a layout pass is running.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                resolvedInfos.addAll(resolveSharedInfoMap.values)
                notifyDataSetChanged()
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, resolveInfo: ResolveInfo)
    }

    override fun getItemCount(): Int {
        return resolvedInfos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView: View = inflater.inflate(
            R.layout.item_share_link_resolve_infos,
            parent, false
        )
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val resolveInfo = resolvedInfos[position]
        // Rows whose binding is null get no label, no icon and no click handler.
        if (holder.ui != null) {
            holder.ui.textView.text = resolveInfo.loadLabel(context.packageManager)
            // loadIcon can be slow, so it runs off the main thread and only the Glide call goes
            // back to the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                val drawable = resolveInfo.loadIcon(context.packageManager)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // A row recycled for another target meanwhile keeps its own icon.
                    if (holder.adapterPosition != position) return@launch
                    GlideHelper
                        .with(context)
                        .load(drawable)
                        .into(holder.ui.iconView)
                }
            }
            holder.itemView.setOnClickListener {
                // The position captured at bind time is passed on, together with its ResolveInfo.
                clickListener?.onItemClick(position, resolveInfo)
                // Runs after the listener, so the new order shows only the next time loadPackages
                // runs.
                saveLatestPackage(context, resolveInfo)
            }
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Nullable because the bind result may be null; onBindViewHolder checks for that.
         */
        val ui: IconItemAltBaseBinding? = DataBindingUtil.bind(itemView)
    }
}
