/*
 * Converts a server Message, and any replies nested in it, into a db DiscussionMessage. Author
 * fields, ownership and read state come from the message's creator compared with the signed-in
 * user. Replies are converted by calling convert again and stored as a JSON string on the parent
 * instead of as separate rows.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.Message;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscussionMessageConverter implements EntityConverter<DiscussionMessage, Message> {
    @Override
    public DiscussionMessage convert(Message discussionMessageResponse, GuestUser mainUser) {

        DiscussionMessage discussionMessage = new DiscussionMessage();
        discussionMessage.setCreatedDate(discussionMessageResponse.getCreateDate());

        GuestUser guestUser = discussionMessageResponse.getCreatedBy();
        if (guestUser != null) {
            if (guestUser.getId() != null) {
                // Both flags are true exactly when the creator's id equals the signed-in user's
                // id, so one's own messages are owned and count as read; mainUser must be
                // non-null.
                discussionMessage.setHasRead(guestUser.getId().equals(mainUser.getId()));
                discussionMessage.setIsOwned(guestUser.getId().equals(mainUser.getId()));
                discussionMessage.setCreatedById(guestUser.getId());
            }
            if (guestUser.getUsername() != null) {
                discussionMessage.setCreatedByUsername(guestUser.getUsername());
            }

            if (guestUser.getFirstName() != null) {
                discussionMessage.setFirstName(guestUser.getFirstName());
            }

            if (guestUser.getLastName() != null) {
                discussionMessage.setLastName(guestUser.getLastName());
            }

            // Verified label and icon are copied even when null, unlike the name fields above.
            discussionMessage.setVerified_user_label(guestUser.getVerified_user_label());
            discussionMessage.setVerified_user_icon(guestUser.getVerified_user_icon());
        }

        discussionMessage.setObjectId(discussionMessageResponse.getId());
        discussionMessage.setText(discussionMessageResponse.getText());
        discussionMessage.setActualText(discussionMessageResponse.getActualText());
        discussionMessage.setPhotoUrl(discussionMessageResponse.getPhotoUrl());
        discussionMessage.setLikesCount(discussionMessageResponse.getLikes());
        discussionMessage.setLiked(discussionMessageResponse.isLiked_by_current_user());
        // A blank group id is skipped, so the entity's group id stays unset rather than holding an
        // empty or whitespace string.
        if (!StringUtils.isBlank(discussionMessageResponse.getGroupId())) {
            discussionMessage.setGroupId(discussionMessageResponse.getGroupId());
        }
        discussionMessage.setCached_votes_score(discussionMessageResponse.getCached_votes_score());
        // The verified and validated flags are copied only when the creator exists and the value
        // is non-null.
        if (discussionMessageResponse.getCreatedBy() != null
                && discussionMessageResponse.getCreatedBy().getVerified() != null) {
            discussionMessage.setIsVerified(discussionMessageResponse.getCreatedBy().getVerified());
        }
        if (discussionMessageResponse.getCreatedBy() != null
                && discussionMessageResponse.getCreatedBy().getIsValidated() != null) {
            discussionMessage.setIs_validated(discussionMessageResponse.getCreatedBy().getIsValidated());
        }

        if (discussionMessageResponse.getCreatedBy() != null) {
            discussionMessage.setTagged(discussionMessageResponse.getCreatedBy().isTaggedUser());
        }

        if (discussionMessageResponse.getCreatedBy() != null) {
            discussionMessage.setUserImage(discussionMessageResponse.getCreatedBy().getImgUrl());
            discussionMessage.setUserImageThumb(discussionMessageResponse.getCreatedBy().getThumbImgUrl());
        }
        discussionMessage.setDisLikesCount(discussionMessageResponse.getDislikes());
        discussionMessage.setDiliked(discussionMessageResponse.isDisliked_by_current_user());
        discussionMessage.setApproved(discussionMessageResponse.isApproved());
        discussionMessage.setTotal_reply_messages(discussionMessageResponse.getTotal_reply_messages());
        List<Message> replies = discussionMessageResponse.getReply_messages();
        // The reply flag and root message id are written only for replies; for a top-level message
        // both stay at their defaults.
        if (discussionMessageResponse.isReply()) {
            discussionMessage.setReply(discussionMessageResponse.isReply());
            discussionMessage.setRootMessageId(discussionMessageResponse.getRootMessageId());
        }
        // Each reply goes through this same method with the same mainUser, so replies nested
        // inside replies are converted too. Example: a message with 2 replies yields a list of 2
        // DiscussionMessage objects, which ConversionHelper.objectToJson turns into one string in
        // replies_list. With null or no replies, replies_list is left unset.
        if (replies != null && replies.size() > 0) {
            List<DiscussionMessage> replies_list = new ArrayList<>();
            for (Message msg : replies) {
                DiscussionMessage reply = convert(msg, mainUser);
                replies_list.add(reply);
            }
            discussionMessage.setReplies_list(ConversionHelper.objectToJson(replies_list));
        }
        // Last update time is copied as the final step, after any replies have been converted.
        discussionMessage.setLastUpdateTime(discussionMessageResponse.getLastUpdateTime());
        return discussionMessage;
    }
}
