/*
 * Turns a server direct message into a db DirectMessage, copying the message body and the sender's
 * and recipient's id, username, badge, verification and profile details. The signed-in user passed
 * as guestUser decides whether the message counts as sent or received, which sets both the read
 * flag and the conversation id.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.Directmessage;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.DirectMessage;

/**
 * Converts a server {@link Directmessage} response into a db {@link DirectMessage} object.
 */
class DirectMessageConverter implements EntityConverter<DirectMessage, Directmessage> {

    @Override
    public DirectMessage convert(Directmessage mobileRestDm, GuestUser guestUser) {
        DirectMessage directMessage = new DirectMessage();
        directMessage.setPhotoUrl(mobileRestDm.getPhotoUrl());
        directMessage.setCreatedDate(mobileRestDm.getCreateDate());
        directMessage.setText(mobileRestDm.getText());
        directMessage.setObjectId(mobileRestDm.getId());
        // getRecipient() and getCreatedBy() must both be non-null; they are dereferenced here and
        // just below without a check.
        directMessage.setRecipientId(mobileRestDm.getRecipient().getId());
        directMessage.setRecipientUsername(mobileRestDm.getRecipient().getUsername());
        GuestUser createdByUser = mobileRestDm.getCreatedBy();
        directMessage.setCreatedById(createdByUser.getId());
        directMessage.setCreatedByUsername(createdByUser.getUsername());
        directMessage.setVarified(createdByUser.getVerified());
        directMessage.setTagged(createdByUser.isTaggedUser());
        directMessage.setHasRead(mobileRestDm.hasRead());
        // A badge is optional on either party; when it is absent the badge id and sku fields stay
        // unset.
        if (createdByUser.getBadge() != null) {
            directMessage.setCreatedByBadgeId(createdByUser.getBadge().getId());
            directMessage.setCreatedByBadgeSku(createdByUser.getBadge().getSku());
        }

        if (mobileRestDm.getRecipient().getBadge() != null) {
            directMessage.setRecipientBadgeId(mobileRestDm.getRecipient().getBadge().getId());
            directMessage.setRecipientBadgeSku(mobileRestDm.getRecipient().getBadge().getSku());
        }

        // the conversation id is the id of the other party in the conversation
        String conversationId;

        // guestUser is the signed-in user and its id must be non-null, since equals is called on
        // it.
        boolean isSender = guestUser.getId().equals(createdByUser.getId());
        // Overrides the server's read flag copied above, so a message the signed-in user sent is
        // never shown as unread.
        if (isSender) {
            // own messages are always read
            directMessage.setHasRead(true);
        }

        // Example: with the signed-in user "u1", a message from "u1" to "u2" gets conversationId
        // "u2", and a reply from "u2" to "u1" also gets "u2", so both directions group into one
        // conversation.
        if (isSender) {
            conversationId = mobileRestDm.getRecipient().getId();
        } else {
            conversationId = createdByUser.getId();
        }
        directMessage.setConversationId(conversationId);

        // Sender's names, avatar, thumbnail and verified label and icon, used to show who wrote
        // the message.
        if (createdByUser != null) {
                directMessage.setUserImage(createdByUser.getImgUrl());
                directMessage.setUserImageThumb(createdByUser.getThumbImgUrl());
                directMessage.setFirstName(createdByUser.getFirstName());
                directMessage.setLastName(createdByUser.getLastName());
            directMessage.setVerified_user_label(createdByUser.getVerified_user_label());
            directMessage.setVerified_user_icon(createdByUser.getVerified_user_icon());
        }

        // Recipient's profile details are kept as well, so the other party can be shown when the
        // signed-in user is the sender.
        directMessage.setRecipientUserTagged(mobileRestDm.getRecipient().isTaggedUser());
        directMessage.setRecipientUserVarified(mobileRestDm.getRecipient().getVerified());
        directMessage.setRecipientUserImage(mobileRestDm.getRecipient().getImgUrl());
        directMessage.setRecipientUserImageThumb(mobileRestDm.getRecipient().getThumbImgUrl());
        directMessage.setRecipientFirstName(mobileRestDm.getRecipient().getFirstName());
        directMessage.setRecipientLastName(mobileRestDm.getRecipient().getLastName());
        return directMessage;
    }
}
