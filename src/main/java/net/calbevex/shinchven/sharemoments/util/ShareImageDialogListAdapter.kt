/*
 * Shows a list of share targets, each row with its label and icon, and reports taps to the
 * callback. Callers fill the list returned by getResolveInfoList. Labels are set during binding,
 * while icons load on a background coroutine and are applied on the main thread.
 */
package net.calbevex.shinchven.sharemoments.util

import android.content.Context
import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.calbevex.shinchven.sharemoments.GlideHelper
import net.calbevex.shinchven.sharemoments.R
import net.calbevex.shinchven.sharemoments.binding.IconItemBaseBinding

class ShareImageDialogListAdapter(
    private val context: Context,
    private val listener: ResolveInfoCallback?
) : RecyclerView.Adapter<ShareImageDialogListAdapter.ItemViewHolder>() {
    private val resolveInfoList = ArrayList<ResolveInfo>()

    fun getResolveInfoList(): ArrayList<ResolveInfo> {
        return resolveInfoList
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val resolveInfo = resolveInfoList[position]
        val binding = holder.ui
        // If the item layout yields no data binding, the row is left empty and gets no click
        // listener.
        binding?.also {
            val label = resolveInfo.loadLabel(context.packageManager)
            it.itemView.text = label
            GlobalScope.launch(Dispatchers.Default) {
                // Loading an icon can be slow, so it runs off the main thread and only the Glide
                // call moves back to Main.
                val drawable = resolveInfo.loadIcon(context.packageManager)

                /**
                 * set icon in Main thread
                 */
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    // A row recycled for another target meanwhile keeps its own icon.
                    if (holder.adapterPosition != position) return@launch
                    GlideHelper.with(context)
                        .load(drawable)
                        .into(it.iconView)
                }
            }
            // The position is read at tap time, not bind time, so it follows moves made after
            // binding, while resolveInfo stays the one that was bound.
            holder.itemView.setOnClickListener { listener?.onItemResolved(holder.adapterPosition, resolveInfo) }
        }
    }

    override fun getItemCount(): Int {
        return resolveInfoList.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ItemViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_share_image_dialog_list, null, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ui: IconItemBaseBinding? = DataBindingUtil.bind(itemView)
    }
}
