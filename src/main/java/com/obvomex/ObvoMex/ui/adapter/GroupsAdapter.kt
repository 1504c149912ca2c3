/*
 * Binds each group row of a recycler list to its GroupItem: the title, a status icon, an info icon
 * and one of three buttons. The icon depends on membership and lock state, and the info icon shows
 * only when there is a description. Row views are inflated from item_groups and reused across
 * positions, so every bind sets icon, tint and visibility again. All clicks on the leave and join
 * buttons, the info icon and the row go to redirectToSubItemClick with the clicked view, item and
 * position.
 */
package com.obvomex.ObvoMex.ui.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.visible
import kotlinx.android.synthetic.main.item_groups.view.*

class GroupsAdapter(context: Context) : BaseRecyclerViewAdapter<GroupItem, GroupsAdapter.GroupViewHolder>(context) {

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): GroupViewHolder = GroupViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_groups, parent, false)
    )

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        /**
         * A null item returns early and leaves the recycled row showing whatever it last held.
         */
        val item: GroupItem = getItem(position) ?: return
        holder.itemView.item_group_tv_title.text = item.title
        holder.itemView.item_group_iv_status.setColorFilter(AppUtils.getObvomexPrimaryColorCms(context))
        if (item.membership_status == GroupItem.GroupState.JOINED) {
            holder.itemView.item_group_iv_status.setImageResource(R.drawable.success_icon)
            AppUtils.changeImageViewTintColor(context, holder.itemView.item_group_iv_status)
        } else {
            // Rows not yet joined pick the icon by lock: locked rows show locked_icon, others
            // success_icon. Both are tinted with color_drop_down instead of the default tint used
            // for joined rows.
            if (item.isLocked) {
                holder.itemView.item_group_iv_status.setImageResource(R.drawable.locked_icon)
            } else {
                holder.itemView.item_group_iv_status.setImageResource(R.drawable.success_icon)
            }
            AppUtils.changeImageViewTintColor(
                context,
                holder.itemView.item_group_iv_status,
                ContextCompat.getColor(context, R.color.color_drop_down)
            )
        }
        /**
         * A null or empty description hides the info icon; for example, "" gives GONE.
         */
        holder.itemView.iv_group_info.visibility = if (item.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        /**
         * Every branch sets the visibility of all three buttons, so a reused row never keeps a
         * button from an earlier bind.
         */
        when (item.membership_status) {
            GroupItem.GroupState.JOINED -> {
                holder.itemView.item_group_btn_leave.visible()
                holder.itemView.item_group_btn_join.gone()
                holder.itemView.item_group_btn_joined.gone()
                // The listener captures this bind's position, so it reports the position the row
                // had when it was bound.
                holder.itemView.item_group_btn_leave.setOnClickListener {
                    redirectToSubItemClick(
                        it,
                        item,
                        position
                    )
                }
            }
            GroupItem.GroupState.JOIN -> {
                holder.itemView.item_group_btn_leave.gone()
                holder.itemView.item_group_btn_join.visible()
                // The join button's background is cast to GradientDrawable and filled with the
                // primary color.
                holder.itemView.item_group_btn_joined.gone()
                (holder.itemView.item_group_btn_join.background as GradientDrawable).setColor(
                    AppUtils.getObvomexPrimaryColorCms(
                        context
                    )
                )
                holder.itemView.item_group_btn_join.setOnClickListener {
                    redirectToSubItemClick(
                        it,
                        item,
                        position
                    )
                }

            }
            GroupItem.GroupState.REQUESTED -> {
                holder.itemView.item_group_btn_leave.gone()
                holder.itemView.item_group_btn_join.gone()
                // REQUESTED and REJECTED reuse the joined button as a text label and give it no
                // click listener here.
                holder.itemView.item_group_btn_joined.visible()
                holder.itemView.item_group_btn_joined.text = context.getString(R.string.btn_text_request_group)
            }
            GroupItem.GroupState.REJECTED -> {
                holder.itemView.item_group_btn_leave.gone()
                holder.itemView.item_group_btn_join.gone()
                holder.itemView.item_group_btn_joined.visible()
                holder.itemView.item_group_btn_joined.text = context.getString(R.string.btn_text_rejected_group)
            }
        }
        holder.itemView.iv_group_info.setOnClickListener { redirectToSubItemClick(it, item, position) }
        holder.itemView.ll_root.setOnClickListener { redirectToSubItemClick(it, item, position) }
    }
}
