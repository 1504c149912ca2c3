/*
 * Binds a list of UserDiscussionGroup rows into item_my_discussion cards on top of
 * BaseRecyclerViewAdapter, which supplies context, getItem and redirectToSubItemClick. Each bind
 * fills the avatar and a title with mentions removed and its length capped, then picks one of two
 * footers. A group with no messages shows only its creation time. Any other group shows a comment
 * count plus the relative time and author of the last message. Taps on message_more, the row root
 * and the avatar all go through redirectToSubItemClick, which gets the clicked view, the item and
 * its position.
 */
package com.obvomex.ObvoMex.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvomex.ObvoMex.AppSession
import com.obvomex.ObvoMex.R
import com.obvomex.ObvoMex.dao.UserDiscussionGroup
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy
import com.obvomex.ObvoMex.utils.AppUtils
import com.obvomex.ObvoMex.utils.DateUtils
import com.obvomex.ObvoMex.utils.ImageHelper
import com.obvomex.ObvoMex.utils.StringUtils
import com.obvomex.ObvoMex.utils.gone
import com.obvomex.ObvoMex.utils.visible

import kotlinx.android.synthetic.main.item_my_discussion.view.*

class MyDiscussionsAdapter(context: Context) :
    BaseRecyclerViewAdapter<UserDiscussionGroup, MyDiscussionsAdapter.DiscussionViewHolder>(context) {

    // Runs once per adapter instance, before any row is bound.
    init {
        AppUtils.changeDrawable(context, ImageHelper.default_chat_icon)
    }

    class DiscussionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * Word limit passed to AppUtils.getTruncatedText for the discussion title in
         * setDiscussionText.
         */
        private const val MAX_GROUP_NAME_WORDS = 10
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscussionViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_discussion, parent, false)
        return DiscussionViewHolder(view)
    }

    override fun onBindViewHolder(holder: DiscussionViewHolder, position: Int) {
        // Made visible on every bind, even when getItem returns null and the rest of the row is
        // left as it was.
        holder.itemView.message_more.visible()
        val item: UserDiscussionGroup? = getItem(position)
        item?.let {
            ImageHelper.displayMyDiscussionDefaultImage(it.photoThumbUrl, holder.itemView.user_avatar)
            setDiscussionText(holder.itemView.message_text, item.name)

            // message_time is written in both branches, so a recycled row never keeps the footer
            // of another group.
            if (isGroupItemWithoutComment(item)) {
                holder.itemView.no_of_message_text.gone()
                holder.itemView.message_time.text =
                    DateUtils.timeDiffBetweenNow(item.createdDate, context, false)
            } else {
                val commentNo: String
                // The plural label is used only above 1, so a count of 1 reads as the formatted
                // number followed by text_comment.
                commentNo = if (item.messagesCount > 1) {
                    StringUtils.formatRelativeNumber(item.messagesCount) + " " + context.getString(R.string.text_comments)
                } else {
                    StringUtils.formatRelativeNumber(item.messagesCount) + " " + context.getString(R.string.text_comment)
                }
                holder.itemView.no_of_message_text.visible()
                holder.itemView.no_of_message_text.text = commentNo
                // A case-insensitive match between the last author's username and the session's
                // main user is shown as label_you_without_colon instead of the name.
                val commentByName = if (isThisUserComment(item)) {
                    context.getString(R.string.label_you_without_colon)
                } else item.lastMessageCreatedUserName
                val lastMsgDate = DateUtils.timeDiffBetweenNow(item.lastMessageDate, context, false)

                // Joins last_comment_label, the relative time, the literal word by and the author
                // name, with single spaces between them.
                val finalCommentByName =
                    context.getString(R.string.last_comment_label) + " " + lastMsgDate + " " + "by" + " " + commentByName
                holder.itemView.message_time.setText(finalCommentByName)
            }

            // The three listeners capture the position from bind time and pass the tapped View,
            // which lets the handler tell the sources apart.
            holder.itemView.message_more.setOnClickListener {
                redirectToSubItemClick(it, item, position)
            }
            holder.itemView.discussion_root.setOnClickListener {
                redirectToSubItemClick(it, item, position)
            }
            holder.itemView.user_avatar.setOnClickListener {
                redirectToSubItemClick(it, item, position)
            }
        }
    }

    // Mention tags are stripped before truncation, so they do not count toward
    // MAX_GROUP_NAME_WORDS. The text goes through MakeMojiProxy only when it is enabled and is set
    // as plain text otherwise.
    private fun setDiscussionText(view: TextView, name: String) {
        val title = AppUtils.removeMentionTags(name)
        val truncatedTitle = AppUtils.getTruncatedText(title, MAX_GROUP_NAME_WORDS)
        if (MakeMojiProxy.isEnabled()) {
            MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(truncatedTitle), view)
        } else {
            view.text = truncatedTitle
        }
    }

    private fun isThisUserComment(item: UserDiscussionGroup): Boolean {
        val appSession = AppSession.getInstance()
        val mainUser = appSession.mainUser
        return item.lastMessageCreatedUserName.equals(mainUser.username, true)
    }

    private fun isGroupItemWithoutComment(item: UserDiscussionGroup): Boolean {
        return item.messagesCount == 0
    }
}
