/*
 * Shows GroupItem rows as a multi-select checklist and keeps the chosen cms_id values in the
 * public selectedGroupIds list. addAll preselects every item whose membership_status is JOINED
 * before handing the collection to the base adapter, so those rows bind as selected. Tapping a row
 * toggles its id and rebinds that position, which recolours the title and swaps the tick icon. The
 * info icon appears only for items with a description, and tapping it goes to
 * redirectToSubItemClick instead.
 */
package com.obvomex.ObvoMex.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter
import com.obvomex.ObvoMex.utils.AppUtils

import kotlinx.android.synthetic.main.item_new_user_group_select.view.*

class NewUserGroupSelectAdapter(context: Context) :
    BaseRecyclerViewAdapter<GroupItem, NewUserGroupSelectAdapter.GroupViewHolder>(context) {

    class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // Callers read this list as the current selection. Binding and toggling both decide state
    // through contains on cms_id.
    val selectedGroupIds = arrayListOf<Long>()
    // Resolved once when the adapter is built and used for both the selected title colour and the
    // tick tint.
    private val primaryColor = AppUtils.getObvomexPrimaryColorCms(context)

    // Joined ids are recorded before super.addAll runs, so they are already present when the new
    // rows bind.
    override fun addAll(collection: MutableList<out GroupItem>) {
        collection.forEach { groupItem ->
            if (groupItem.membership_status == GroupItem.GroupState.JOINED) {
                selectedGroupIds.add(groupItem.cms_id)
            }
        }
        super.addAll(collection)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_new_user_group_select, parent, false)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        val item: GroupItem? = getItem(position)
        item?.let {
            holder.itemView.tv_group_title.text = item.title

            holder.itemView.iv_info.visibility =
                if (item.description.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Both branches set the text colour, the image and the filter, so a recycled view
            // never keeps the tint of the other state.
            if (selectedGroupIds.contains(item.cms_id)) {
                holder.itemView.tv_group_title.setTextColor(primaryColor)
                holder.itemView.iv_selected.setImageResource(R.drawable.ic_selected)
                holder.itemView.iv_selected.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)
            } else {
                holder.itemView.tv_group_title.setTextColor(Color.BLACK)
                holder.itemView.iv_selected.setImageResource(R.drawable.ic_unselected)
                holder.itemView.iv_selected.clearColorFilter()
            }
            holder.itemView.ll_root.setOnClickListener {
                if (selectedGroupIds.contains(item.cms_id)) {
                    selectedGroupIds.remove(item.cms_id)
                } else {
                    selectedGroupIds.add(item.cms_id)
                }
                // Only this row is rebound, using the position captured when the listener was set.
                notifyItemChanged(position)
            }
            holder.itemView.iv_info.setOnClickListener {
                redirectToSubItemClick(it, item, position)
            }
        }
    }

}
