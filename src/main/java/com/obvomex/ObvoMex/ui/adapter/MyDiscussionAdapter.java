/*
 * Adapts a list of discussion groups into list rows for the current user. Incoming lists are
 * stripped of null entries before being handed to the base list adapter. A swap listener carries
 * only the message count from fresh data into an existing item. Each row shows either the group's
 * creation date (no messages yet) or the last commenter, the last message date and a comment
 * count. Taps on the row's more button and on its image are both routed to redirectToSubItemClick
 * with the same item and position.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.loader.BaseSubListAdapter;
import com.obvomex.ObvoMex.data.loader.OnItemSwapListener;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDiscussionAdapter extends BaseSubListAdapter<UserDiscussionGroup> {

    /**
     * Registered in the constructor; when the base adapter swaps an existing item for new data,
     * only the messages count is copied across, so other fields of the existing item stay as they
     * were.
     */
    private final OnItemSwapListener<UserDiscussionGroup> dataSwapListener = new OnItemSwapListener<UserDiscussionGroup>() {
        @Override
        public void swap(UserDiscussionGroup item, UserDiscussionGroup data) {
            item.setMessagesCount(data.getMessagesCount());

        }
    };
    /**
     * Limit passed to AppUtils.getTruncatedText when shortening a group name for display.
     */
    private static final int MAX_GROUP_NAME_WORDS = 10;

    public MyDiscussionAdapter(Context context) {
        super(context);
        setOnItemSwapListener(dataSwapListener);
    }

    @Override
    public void addOrUpdateItems(List<UserDiscussionGroup> items) {
        // The list is cleared first, so the result holds only what this call supplies, after null
        // entries are dropped.
        clear();
        List<UserDiscussionGroup> discussionGroupsWithoutNull = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            UserDiscussionGroup userDiscutionGroup = items.get(i);
            if (userDiscutionGroup != null) {
                discussionGroupsWithoutNull.add(userDiscutionGroup);
            }
        }
        // Both retainItems and the base addOrUpdateItems receive the same null-free list, so
        // neither sees a null entry from the input.
        retainItems(discussionGroupsWithoutNull);
        super.addOrUpdateItems(discussionGroupsWithoutNull);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationItem holder;
        // A recycled view is reused only when its tag holds a ConversationItem; otherwise a fresh
        // row is inflated and its holder stored in the tag.
        if ((convertView == null) || !(convertView.getTag() instanceof ConversationItem)) {
            convertView = View.inflate(getContext(), R.layout.item_my_discussion, null);
            holder = new ConversationItem(convertView, getContext());
            AppUtils.changeDrawable(getContext(), ImageHelper.default_chat_icon);
            convertView.setTag(holder);
        } else {
            holder = (ConversationItem) convertView.getTag();
        }
        final UserDiscussionGroup item = getItem(position);
        holder.getMoreButton().setVisibility(View.VISIBLE);


        // A group with zero messages shows its creation date; any other count goes through the
        // comment-count row, which shows the last message details.
        if (ifGroupWithoutComment(item)) {
            renderGroupCreatorRow(item, holder);
        } else {
            renderRowWithCommentCount(item, holder);
        }

        ImageHelper.displayMyDiscussionDefaultImage(item.getPhotoThumbUrl(), holder.getMessageImage());

        holder.getMoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });

        holder.getMessageImage().setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        holder.getMessageImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSubItemClick(v, item, position);
            }
        });

        return convertView;
    }
    private String getCommenterName(UserDiscussionGroup userDiscutionGroup) {
        String lastCommenterName = userDiscutionGroup.getDisplayName();
        return isThisUserComment(userDiscutionGroup) ? getContext().getString(R.string.label_you_without_colon) : lastCommenterName;
    }

    private void renderRowOnNewComment(UserDiscussionGroup userDiscutionGroup, ConversationItem holder, String commenterName) {
        holder.paintDiscussionView(userDiscutionGroup.getLastMessageDate(), getDiscussionTitle(userDiscutionGroup));
    }

    /**
     * Count 1 takes the singular label and anything above 1 the plural, e.g. 5 gives the formatted
     * number, a space, then the R.string.text_comments text; counts of 0 or less would also get
     * the singular.
     */
    private void renderRowWithCommentCount(UserDiscussionGroup item, ConversationItem holder) {
        String totalComments = "";
        if (item.getMessagesCount() > 1) {
            totalComments = StringUtils.formatRelativeNumber(item.getMessagesCount()) + " " + getContext().getString(R.string.text_comments);
        } else {
            totalComments = StringUtils.formatRelativeNumber(item.getMessagesCount()) + " " + getContext().getString(R.string.text_comment);
        }
        String lastCreatedUser = item.getLastMessageCreatedUserName();
        // When the last message came from the signed-in user, the R.string.label_you_without_colon
        // text replaces their name.
        lastCreatedUser = isThisUserComment(item) ? getContext().getString(R.string.label_you_without_colon) : lastCreatedUser;
        holder.paintView(getContext().getString(R.string.last_comment_label), lastCreatedUser, item.getLastMessageDate(), getDiscussionTitle(item), totalComments);
    }

    private boolean isThisUserComment(UserDiscussionGroup item) {
        // The null check on the last author's name comes first so equalsIgnoreCase is never called
        // on null; the match ignores case.
        return item.getLastMessageCreatedUserName() != null && item.getLastMessageCreatedUserName().equalsIgnoreCase(AppDelegate.getUserManager().getUser().getUsername());
    }

    private boolean ifOneCommentedOnYourGroup(UserDiscussionGroup item) {
        return AppDelegate.getUserManager().getUser() != null && item.getCreatedByUser().getObjectId().equals(AppDelegate.getUserManager().getUser().getId());
    }

    private void renderGroupCreatorRow(UserDiscussionGroup item, ConversationItem holder) {
        holder.paintDiscussionView(item.getCreatedDate(), getDiscussionTitle(item));
    }

    private boolean ifGroupWithoutComment(UserDiscussionGroup item) {
        return item.getMessagesCount() == 0;
    }
   private String getDiscussionTitle(UserDiscussionGroup userDiscussionGroup) {
        String name = userDiscussionGroup.getName();
        // Mention tags are removed before truncation, so the length limit applies to the visible
        // text only.
        name = AppUtils.removeMentionTags(name);
        name = AppUtils.getTruncatedText(name, MAX_GROUP_NAME_WORDS);
        return name;
    }

}
