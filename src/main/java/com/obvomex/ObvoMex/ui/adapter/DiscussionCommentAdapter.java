/*
 * Drives a RecyclerView of discussion comments in which each top-level item is either a root
 * comment, which carries a nested list of replies, or a reply. Local messages get local_N ids and
 * show before the server answers. updateLocalMessage later puts in the server id and fields, and
 * updateMessage applies edits; both search top-level items first and then the reply lists of root
 * items. getItemViewType picks a root or reply view for each item, onBindViewHolder pushes the
 * commenting flag and the message into it, and clicks inside those views come back through
 * MessageViewHolder to the base adapter's sub-item click handling.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.data.BaseRecyclerViewAdapter;
import com.obvomex.ObvoMex.listeners.OnItemClickListener;
import com.obvomex.ObvoMex.ui.widget.DiscussionMessageReplyView;
import com.obvomex.ObvoMex.ui.widget.DiscussionMessageView;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.ConversionHelper;

import java.util.Date;
import java.util.List;

import org.apache.http.util.TextUtils;

public class DiscussionCommentAdapter extends
    BaseRecyclerViewAdapter<DiscussionMessage, DiscussionCommentAdapter.MessageViewHolder> {

    /**
     * View types for onCreateViewHolder: replies get DiscussionMessageReplyView and root comments
     * get DiscussionMessageView.
     */
    private static final int TYPE_MESSAGE_REPLY = 0;
    private static final int TYPE_MESSAGE_ROOT = 1;

    /**
     * Shared by both local-message builders and starting at 1, so the first local id is local_1
     * and the next local_2, whichever method creates it; ids stay unique within one adapter.
     */
    private int messageCacheCount = 1;
    /**
     * Passed to every bound view. Changing it rebinds all rows through notifyDataSetChanged.
     */
    private boolean isCommentingEnabled;

    public DiscussionCommentAdapter(Context context) {
        super(context);
    }

    public void setCommentingEnabled(boolean isCommentingEnabled) {
        this.isCommentingEnabled = isCommentingEnabled;

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        DiscussionMessage message = getItem(position);

        int type;
        if (!message.isReply()) {
            type = TYPE_MESSAGE_ROOT;
        } else {
            type = TYPE_MESSAGE_REPLY;
        }

        return type;
    }

    /**
     * Searches only top-level items and removes only the first match; replies nested in a root's
     * list are not reached.
     */
    public void removeMessageWithId(String objectId) {
        List<DiscussionMessage> messages = getAllItems();

        for (DiscussionMessage message : messages) {
            if (message.getObjectId().equals(objectId)) {
                this.remove(message);
                break;
            }
        }
    }

    /**
     * Returns the first top-level item with this id, or null if there is none; nested replies are
     * not searched.
     */
    public DiscussionMessage getMessageWithId(String objectId) {
        List<DiscussionMessage> messages = getAllItems();

        for (DiscussionMessage message : messages) {
            if (message.getObjectId().equals(objectId)) {
                return message;
            }
        }

        return null;
    }

    /**
     * Returns the position of the top-level item with this id, or -1 if no top-level item has it.
     */
    public int getItemPositionById(String objectId) {
        for (int i = 0; i < getItemCount(); i++) {
            DiscussionMessage current = getItem(i);

            if (current.getObjectId().equals(objectId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Applies an edit. A top-level match is updated and ends the loop. For each root item that
     * does not match, its replies are searched, and a matching reply is updated with the root's
     * row refreshed, since replies are drawn inside it. When the author is the main user, the
     * verified label and icon are refreshed from the session.
     */
    public void updateMessage(String objectId, String message, String actual_text, String photo_url, String lastUpdateTime) {
        for (int i = 0; i < getItemCount(); i++) {
            DiscussionMessage current = getItem(i);
            if (!current.getObjectId().equals(objectId)) {
                if (!current.isReply()) {
                    List<DiscussionMessage> childMessages = current.getReplyMessageList();

                    for (DiscussionMessage child : childMessages) {
                        if (child.getObjectId().equals(objectId)) {
                            child.setText(message);
                            child.setActualText(actual_text);
                            child.setPhotoUrl(photo_url);
                            child.setLastUpdateTime(lastUpdateTime);
                            if (child.getCreatedByUsername().equals(AppSession.getInstance().getMainUser().getUsername())) {
                                child.setVerified_user_label(AppSession.getInstance().getMainUser().getVerified_user_label());
                                child.setVerified_user_icon(AppSession.getInstance().getMainUser().getVerified_user_icon());
                            }

                            notifyItemChanged(i);
                        }
                    }
                }

                continue;
            }

            current.setText(message);
            current.setActualText(actual_text);
            current.setPhotoUrl(photo_url);
            current.setLastUpdateTime(lastUpdateTime);
            if (current.getCreatedByUsername().equals(AppSession.getInstance().getMainUser().getUsername())) {
                current.setVerified_user_label(AppSession.getInstance().getMainUser().getVerified_user_label());
                current.setVerified_user_icon(AppSession.getInstance().getMainUser().getVerified_user_icon());
            }
            notifyItemChanged(i);
            break;
        }
    }

    /**
     * Builds a local comment from the local user and the main user, appends it to the list and
     * returns its id for updateLocalMessage. With nested comments enabled and a root id given, it
     * is marked as a reply to that root, but it is still added as a top-level item and so gets the
     * reply view type.
     */
    public String addLocalMessage(String message, Bitmap bitmap, String rootMessageId, String groupId) {
        User localUser = AppDelegate.getDataContext().getLocalUser();

        DiscussionMessage localMessage = new DiscussionMessage();
        String id = String.format("local_%d", messageCacheCount++);

        localMessage.setObjectId(id);
        localMessage.setCreatedById(localUser.getObjectId());
        localMessage.setCreatedByUsername(localUser.getUsername());
        localMessage.setFirstName(localUser.getFirst_name());
        localMessage.setLastName(localUser.getLast_name());

        localMessage.setGroupId(groupId);

        localMessage.setHasRead(true);
        // The created date is stored in ConversionHelper's formatted string form rather than as a
        // Date.
        localMessage.setCreatedDate(ConversionHelper.formatAffinityDate(new Date()));

        localMessage.setText(message);
        localMessage.setActualText(message);
        localMessage.setIsVerified(AppDelegate.getDataContext().getLocalUser().getIsVerified());
        localMessage.setIs_validated(AppDelegate.getDataContext().getLocalUser().getIs_validated());
        localMessage.setTagged(localUser.getTagged());
        if (bitmap != null) {
            localMessage.setBitmap(bitmap.copy(bitmap.getConfig(), false));
        }
        MainUser mainUser = AppDelegate.getInstance().getMainUser();
        if (mainUser != null) {
            localMessage.setUserImage(mainUser.getImgUrl());
            localMessage.setUserImageThumb(mainUser.getThumbImgUrl());
            // The icon is set when the user is verified or validated, the label only when
            // verified: isVerified "false" with is_validated "true" gives an icon without a label.
            // Both flags are compared as strings, ignoring case.
            if (localMessage.getIsVerified().equalsIgnoreCase("true") || (localMessage.getIs_validated() != null && localMessage.getIs_validated().equalsIgnoreCase("true"))) {
                if (localMessage.getIsVerified().equalsIgnoreCase("true"))
                    localMessage.setVerified_user_label(mainUser.getVerified_user_label());
                localMessage.setVerified_user_icon(mainUser.getVerified_user_icon());
            }

        }

        if (AppUtils.isNestedCommentsEnabled() && !TextUtils.isEmpty(rootMessageId)) {
            localMessage.setRootMessageId(rootMessageId);
            localMessage.setReply(true);
        }

        add(localMessage);

        return id;
    }

    /**
     * Builds the message the same way as addLocalMessage, but it is always a reply and is not
     * added as a top-level item. It goes into the reply list of every top-level item whose id
     * equals rootMessageId, and that row is refreshed. If no root matches, the message is shown
     * nowhere, though its id is still returned.
     */
    public String addLocalReplyMessage(String message, Bitmap bitmap, String rootMessageId, String groupId) {
        User localUser = AppDelegate.getDataContext().getLocalUser();

        DiscussionMessage localMessage = new DiscussionMessage();
        String id = String.format("local_%d", messageCacheCount++);

        localMessage.setObjectId(id);
        localMessage.setCreatedById(localUser.getObjectId());
        localMessage.setCreatedByUsername(localUser.getUsername());
        localMessage.setFirstName(localUser.getFirst_name());
        localMessage.setLastName(localUser.getLast_name());

        localMessage.setGroupId(groupId);

        localMessage.setHasRead(true);
        localMessage.setCreatedDate(ConversionHelper.formatAffinityDate(new Date()));

        localMessage.setText(message);
        localMessage.setActualText(message);
        localMessage.setIsVerified(AppDelegate.getDataContext().getLocalUser().getIsVerified());
        localMessage.setIs_validated(AppDelegate.getDataContext().getLocalUser().getIs_validated());
        localMessage.setTagged(localUser.getTagged());
        if (bitmap != null) {
            localMessage.setBitmap(bitmap.copy(bitmap.getConfig(), false));
        }
        MainUser mainUser = AppDelegate.getInstance().getMainUser();
        if (mainUser != null) {
            localMessage.setUserImage(mainUser.getImgUrl());
            localMessage.setUserImageThumb(mainUser.getThumbImgUrl());
            if (localMessage.getIsVerified().equalsIgnoreCase("true") || (localMessage.getIs_validated() != null && localMessage.getIs_validated().equalsIgnoreCase("true"))) {
                if (localMessage.getIsVerified().equalsIgnoreCase("true"))
                    localMessage.setVerified_user_label(mainUser.getVerified_user_label());
                localMessage.setVerified_user_icon(mainUser.getVerified_user_icon());
            }

        }

        localMessage.setRootMessageId(rootMessageId);
        localMessage.setReply(true);

        for (int i = 0; i < getItemCount(); i++) {
            DiscussionMessage currentMessage = getItem(i);

            if (currentMessage.getObjectId().equals(rootMessageId)) {
                currentMessage.getReplyMessageList().add(localMessage);

                notifyItemChanged(i);
            }
        }

        return id;
    }

    /**
     * Replaces a local message's fields with the server version, searching the same way as
     * updateMessage. The server object id replaces the local one, so later lookups must use the
     * server id; the text is replaced only when it differs.
     */
    public void updateLocalMessage(String id, DiscussionMessage discussionMessage) {
        for (int i = 0; i < getAllItems().size(); i++) {
            DiscussionMessage current = getItem(i);

            if (!current.getObjectId().equals(id)) {
                if (!current.isReply()) {
                    List<DiscussionMessage> childMessages = current.getReplyMessageList();

                    for (DiscussionMessage child : childMessages) {
                        if (child.getObjectId().equals(id)) {
                            child.setObjectId(discussionMessage.getObjectId());
                            child.setPhotoUrl(discussionMessage.getPhotoUrl());
                            child.setActualText(discussionMessage.getActualText());
                            child.setLastUpdateTime(discussionMessage.getLastUpdateTime());
                            if (!child.getText().equals(discussionMessage.getText())) {
                                child.setText(discussionMessage.getText());
                            }

                            notifyItemChanged(i);
                            break;
                        }
                    }
                }

                continue;
            }
            current.setObjectId(discussionMessage.getObjectId());
            current.setPhotoUrl(discussionMessage.getPhotoUrl());
            current.setActualText(discussionMessage.getActualText());
            current.setLastUpdateTime(discussionMessage.getLastUpdateTime());
            if (!current.getText().equals(discussionMessage.getText())) {
                current.setText(discussionMessage.getText());
            }
            notifyItemChanged(i);
            break;
        }
    }

    /**
     * Removes only the first top-level match and refreshes the whole list; replies inside a root
     * are not reached.
     */
    public void removeItem(String id) {
        for (int i = 0; i < getItemCount(); i++) {
            DiscussionMessage discussionMessage = getItem(i);

            if (discussionMessage.getObjectId().equals(id)) {
                remove(discussionMessage);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DiscussionMessageView discussionView;

        // viewType comes from getItemViewType. The reply view is assigned to a
        // DiscussionMessageView variable, so it is a subtype of it, and one holder type fits both.
        if (viewType == TYPE_MESSAGE_ROOT) {
            discussionView = new DiscussionMessageView(getContext());
        } else {
            discussionView = new DiscussionMessageReplyView(getContext());
        }

        return new MessageViewHolder(discussionView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        DiscussionMessage message = getItem(position);

        if (message != null) {
            // Set on every bind so recycled views follow the current flag.
            holder.discussionMessageView.setCommentingEnabled(isCommentingEnabled);
            holder.discussionMessageView.setData(message);
        }
    }

    /**
     * Registers itself as its view's click listener and forwards each click with
     * getAdapterPosition, which reflects inserts and removals above the row.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder
        implements OnItemClickListener<DiscussionMessage> {
        DiscussionMessageView discussionMessageView;

        public MessageViewHolder(DiscussionMessageView itemView) {
            super(itemView);

            discussionMessageView = itemView;
            discussionMessageView.setOnItemClickListener(this);
        }

        @Override
        public void onClick(View view, DiscussionMessage item) {
            redirectToSubItemClick(view, item, getAdapterPosition());
        }

    }
}
