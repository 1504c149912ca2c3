/*
 * Converts a server interaction into a db Interaction, copying counts, type, action, creator, the
 * optional other party, group and swag details. After mapping, it checks a set of ids that were
 * marked read on the device and kept in SharedPref. A matching id forces the row to read and is
 * then taken out of that set, which changes stored preferences as a side effect of converting.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.Interaction;
import com.obvomex.ObvoMex.utils.SharedPref;

import java.util.Set;

/**
 * Converts a {@link com.obvomex.ObvoMex.api.model.response.Interaction} into a db {@link Interaction} object.
 */
class InteractionConverter implements EntityConverter<Interaction, com.obvomex.ObvoMex.api.model.response.Interaction> {
    @Override
    public Interaction convert(com.obvomex.ObvoMex.api.model.response.Interaction response, GuestUser guestUser) {
        Interaction interaction = new Interaction();
        interaction.setObjectId(response.getId());
        // A null comment is skipped, leaving the entity's comment unset.
        if (response.getComment() != null) {
            interaction.setComment(response.getComment());
        }
        interaction.setMilestone(response.getMilestone());
        interaction.setQuantity(response.getQuantity());
        // The response type is stored as its type code; getType() must be non-null.
        interaction.setType(response.getType().toTypeCode());
        interaction.setUserPoints(response.getUserPoints());
        interaction.setAction(response.getAction());
        // The server reports unread, so the stored read flag is its inverse.
        interaction.setHasRead(!response.isUnread());
        interaction.setLiked_user_count(response.getLiked_user_count());
        // group details are only present for some interactions
        if (response.hasGroup()) {
            interaction.setGroupId(response.getGroupId());
            interaction.setGroupName(response.getGroupName());
            interaction.setAlt_id(response.getGroupAltId());
            interaction.setForumGroupName(response.getForumGroupName());
        }
        interaction.setCreateDate(response.getCreateDate());
        // getCreatedBy() must be non-null; it is read here and again for the avatar fields below.
        interaction.setCreatedById(response.getCreatedBy().getId());
        interaction.setCreatedByUsername(response.getCreatedBy().getUsername());
        interaction.setCreatedByFirstName(response.getCreatedBy().getFirst_name());
        interaction.setCreatedByLastName(response.getCreatedBy().getLast_name());
        if (response.getInteractedWith() != null) {
            interaction.setInteractedWithId(response.getInteractedWith().getId());
            interaction.setInteractedWithUsername(response.getInteractedWith().getUsername());
            interaction.setInteractedWithFirstName(response.getInteractedWith().getFirst_name());
            interaction.setInteractedWithLastName(response.getInteractedWith().getLast_name());
        } else {
            interaction.setInteractedWithId("");
            interaction.setInteractedWithUsername("");
            interaction.setInteractedWithFirstName("");
            interaction.setInteractedWithLastName("");
        }

        interaction.setReferer(response.getReferer());
        interaction.setText(response.getText());
        interaction.setCreatedByThumbImg(response.getCreatedBy().getAvatar_thumb());
        interaction.setCreatedByUserImg(response.getCreatedBy().getAvatar_org());

        // Swag is optional; its id, title and sku are written only when present.
        if (response.getSwag() != null) {
            interaction.setSwagId(response.getSwag().getId());
            interaction.setSwagTitle(response.getSwag().getTitle());
            interaction.setSwagSku(response.getSwag().getSku());
        }

        // notifications marked as read locally are applied here after converting
        Set<String> readNotifications = SharedPref.getInstance(AppDelegate.getInstance().getContext()).getReadNotifications();
        // Example: with a stored set {"a", "b"} and an unread response with id "a", hasRead
        // becomes true and {"b"} is written back, so "a" overrides server state only once.
        if (readNotifications != null && readNotifications.contains(response.getId())) {
            interaction.setHasRead(true);
            // the id is dropped from the locally stored set once applied
            readNotifications.remove(response.getId());
            SharedPref.getInstance(AppDelegate.getInstance().getContext()).setReadNotifications(readNotifications);
        }

        // The response's comment message id becomes the parent message id, and its reply message
        // id becomes the comment message id.
        interaction.setParentMessageId(response.getCommentMessageId());
        interaction.setCommentMessageId(response.getReplyMessageId());

        return interaction;
    }
}
