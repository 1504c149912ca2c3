/*
 * Reply row of a discussion thread that, depending on the message's view-more state, puts a header
 * at the top showing either a "view previous replies" link or a progress bar, then passes the
 * message to the parent's setDiscussionMessageData. The header is inflated once and reused, and
 * each setData call removes it and adds it again at index 0. Clicks on the link go to this view's
 * own click handler.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.enums.CommentViewMoreState;

public class DiscussionMessageReplyView  extends DiscussionMessageView{

    /**
     * Header inflated when first needed and kept across rebinds; it is not added while the state
     * is NONE.
     */
    private View moreRepliesView;

    public DiscussionMessageReplyView(Context context) {
        super(context);
    }

    public DiscussionMessageReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscussionMessageReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DiscussionMessageReplyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setData(DiscussionMessage discussionMessage) {

        this.discussionMessage = discussionMessage;

        // Detaches the header from an earlier bind so it can be added again, since a view that
        // already has a parent cannot be added a second time.
        if (moreRepliesView != null) {
            this.removeView(moreRepliesView);
        }

        if (discussionMessage.getCommentViewMoreState() != CommentViewMoreState.NONE) {

            if (discussionMessage.getCommentViewMoreState() != CommentViewMoreState.NONE) {

                if (moreRepliesView == null) {
                    moreRepliesView = LayoutInflater.from(getContext()).inflate(R.layout.comment_view_more_layout, null, false);
                }

                moreRepliesView.findViewById(R.id.reply_space).setVisibility(VISIBLE);
                TextView tvMoreComments = (TextView) moreRepliesView.findViewById(R.id.tv_more_comments);
                ProgressBar pbViewMore = (ProgressBar) moreRepliesView.findViewById(R.id.progress_bar);

                // VIEW_MORE shows the clickable link; any other state except NONE shows only the
                // progress bar.
                if (discussionMessage.getCommentViewMoreState() == CommentViewMoreState.VIEW_MORE) {
                    pbViewMore.setVisibility(View.GONE);
                    tvMoreComments.setVisibility(View.VISIBLE);
                    tvMoreComments.setText(R.string.view_previous_replies);
                    tvMoreComments.setGravity(Gravity.START);
                    tvMoreComments.setOnClickListener(this);
                } else {
                    pbViewMore.setVisibility(View.VISIBLE);
                    tvMoreComments.setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Index 0 places the header above the message content.
                this.addView(moreRepliesView, 0, params);
                this.invalidate();
            }
        }

        // The parent binds the message content once the header is in place.
        super.setDiscussionMessageData(discussionMessage);
    }

    @Override
    protected int getLayoutRes() {
        // Layout the parent view inflates for a reply row.
        return R.layout.item_chat_message_reply;
    }
}
