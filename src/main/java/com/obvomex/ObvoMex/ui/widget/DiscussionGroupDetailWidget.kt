/*
 * Shows one forum group's details (hero image, title, description, a membership button, a member
 * count and up to six member avatars) and lets the user join or leave it. setGroupItem stores the
 * item and calls setData, which redraws every view from that item. Join and leave call the REST
 * layer on the IO dispatcher, change the same groupItem in place, send a local broadcast and call
 * setData again to redraw. setGroupItem must be called before anything else, because every other
 * method reads groupItem.
 */
package com.obvomex.ObvoMex.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast
import android.content.Intent
import android.os.Parcelable

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obvomex.ObvoMex.AppDelegate
import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.api.model.response.GroupItem
import com.obvomex.ObvoMex.api.model.response.JoinGroup
import com.obvomex.ObvoMex.data.RestContext
import com.obvomex.ObvoMex.ui.ApplicationPager
import com.obvomex.ObvoMex.ui.custom.LoaderView
import com.obvomex.ObvoMex.ui.fragment.dialog.IDialogListener
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.DialogUtils
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.visible

import kotlinx.android.synthetic.main.widget_discussion_group_detail.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DiscussionGroupDetailWidget : FrameLayout {
    /**
     * Shared state that setData reads and joinGroup and leaveGroup change. Reading it before
     * setGroupItem throws UninitializedPropertyAccessException.
     */
    private lateinit var groupItem: GroupItem

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Inflates with this view as the attached parent, so the synthetic view properties used below
     * resolve to children of this widget.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.widget_discussion_group_detail, this, true)
    }

    fun setGroupItem(groupItem: GroupItem) {
        this.groupItem = groupItem
        setData()
    }

    /**
     * Called again after every join or leave, so each view's visibility is set explicitly on each
     * pass rather than assumed from the layout.
     */
    internal fun setData() {
        if (!groupItem.heroImageUrl.isNullOrEmpty()) {
            visible(iv_hero_image)
            Glide.with(context)
                    .load(groupItem.heroImageUrl)
                    .crossFade()
                    .placeholder(R.drawable.hero_image).error(R.drawable.hero_image)
                    .into(iv_hero_image)
        } else
            gone(iv_hero_image)
        tv_title.text = groupItem.title
        if (!groupItem.description.isNullOrEmpty()) {
            visible(tv_description)
            tv_description.text = groupItem.description
        } else
            gone(tv_description)
        // Each known state shows exactly one of the three buttons. For any other status the
        // buttons keep their state from the previous call, and a click listener set on an earlier
        // call stays attached.
        when (groupItem.membership_status) {
            GroupItem.GroupState.JOINED -> {
                visible(item_group_btn_leave)
                gone(item_group_btn_join)
                gone(item_group_btn_joined)
                item_group_btn_leave.setOnClickListener { showLeaveGroupDialog() }
            }
            GroupItem.GroupState.JOIN -> {
                gone(item_group_btn_leave)
                visible(item_group_btn_join)
                gone(item_group_btn_joined)
                (item_group_btn_join.background as GradientDrawable).setColor(AppUtils.getObvomexPrimaryColorCms(context))
                item_group_btn_join.setOnClickListener { joinGroup() }
            }
            GroupItem.GroupState.REQUESTED -> {
                gone(item_group_btn_leave)
                gone(item_group_btn_join)
                visible(item_group_btn_joined)
                item_group_btn_joined.text = context.getString(R.string.btn_text_request_group)
            }
            GroupItem.GroupState.REJECTED -> {
                gone(item_group_btn_leave)
                gone(item_group_btn_join)
                visible(item_group_btn_joined)
                item_group_btn_joined.text = context.getString(R.string.btn_text_rejected_group)
            }
            else -> {
            }
        }
        // A count of 0 puts the button_no string in place of the number in txt_member_count.
        tv_members_count_text.text = context.getString(R.string.txt_member_count, if (groupItem.totalMembersCount != 0) groupItem.totalMembersCount.toString() else context.getString(R.string.button_no))

        // All six slots are hidden first so avatars from an earlier redraw do not linger. With 8
        // images the first 6 are shown; with 2, slots 1 and 2 show and 3 to 6 stay gone; with a
        // null list, none show.
        val list = listOf(iv_member_image_1, iv_member_image_2, iv_member_image_3, iv_member_image_4, iv_member_image_5, iv_member_image_6)
        for (img in list) {
            gone(img)
        }
        val size = groupItem.joinedUserImages?.size
        if (size != null) {
            for (i in 0 until Math.min(size, list.size)) {
                Glide.with(context).load(groupItem.joinedUserImages!![i]).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.stub_avatar).error(R.drawable.stub_avatar).crossFade().into(list[i])
                visible(list[i])
            }
        }
        // Taps open the members screen only when the count is above zero.
        ll_members.setOnClickListener {
            if (groupItem.totalMembersCount > 0)
                ApplicationPager.openForumGroupMembersActivity(context, groupItem.cms_id.toString())
        }
    }

    /**
     * If the request fails, a toast shows the error and the item is left unchanged. On success,
     * "approved" becomes JOINED and the item is added to the main user's forum_groups, "pending"
     * becomes REQUESTED, and any other status leaves the state as it was.
     */
    private fun joinGroup() {
        GlobalScope.launch(Dispatchers.Main) {
            visible(loaderview)
            val resp = withContext(Dispatchers.IO) { RestContext.joinForumGroup(groupItem.cms_id.toString()) }
            gone(loaderview)
            if (!resp.isSuccess) {
                Toast.makeText(context, resp.restError.message, Toast.LENGTH_SHORT).show()
                return@launch
            }
            if (resp is JoinGroup) {
                val status = resp.status
                if (status=="approved"){
                    groupItem.setMembership_status(GroupItem.GroupState.JOINED.ordinal)
                    AppDelegate.getInstance().mainUser.forum_groups.add(groupItem)
                }else if (status=="pending"){
                    groupItem.setMembership_status(GroupItem.GroupState.REQUESTED.ordinal)
                }
            }
            // This runs for every state other than REQUESTED, including when the response was not
            // a JoinGroup or had an unrecognised status.
            if (groupItem.membership_status != GroupItem.GroupState.REQUESTED) {
                // The broadcast is sent before the member count and avatar list are updated.
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.obvomex.ObvoMex.intent.action.GROUP_JOINED").putExtra("key_group", groupItem as Parcelable))
                groupItem.totalMembersCount = groupItem.totalMembersCount + 1
                // only six member avatars are shown
                if (groupItem.joinedUserImages.size < 6) {
                    // With 5 avatars the user's thumbnail is added, making 6; with 6 or more
                    // nothing is added.
                    groupItem.joinedUserImages.add(AppSession.getInstance().mainUser.thumbImgUrl)
                }
            }
            setData()
        }
    }

    private fun showLeaveGroupDialog() {
        // The context must be an AppCompatActivity. Only the "ok" action leads to leaving; any
        // other action does nothing.
        DialogUtils.showForumGroupLeaveConformation(context as AppCompatActivity, object : IDialogListener {
            override fun onDialogAction(dialogTag: String?, action: String?) {
                if (action == "ok") {
                    leaveGroup()
                }
            }
        })
    }

    private fun leaveGroup() {
        GlobalScope.launch(Dispatchers.Main) {
            visible(loaderview)
            // Brings the loader above the other children so it draws over the content while the
            // request runs.
            findViewById<LoaderView>(R.id.loaderview).bringToFront()
            val resp = withContext(Dispatchers.IO) { RestContext.leaveForumGroup(groupItem.cms_id.toString()) }
            gone(loaderview)
            if (!resp.isSuccess) {
                Toast.makeText(context, resp.restError.message, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Once the request succeeds, the state becomes JOIN whatever the response body says.
            // List.remove drops only the first entry equal to the user's thumbnail URL, and does
            // nothing if there is none.
            groupItem.setMembership_status(GroupItem.GroupState.JOIN.ordinal)
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.obvomex.ObvoMex.intent.action.GROUP_LEFT").putExtra("key_group", groupItem as Parcelable))
            groupItem.totalMembersCount = groupItem.totalMembersCount - 1
            groupItem.joinedUserImages.remove(AppSession.getInstance().mainUser.thumbImgUrl)
            setData()
        }
    }
}
