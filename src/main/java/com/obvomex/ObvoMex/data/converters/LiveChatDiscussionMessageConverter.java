/*
 * Builds a db LiveChatDiscussionMessage from a live chat response, copying its ids, text, photo
 * and approval flag along with the creator's details when a creator is present. Each optional
 * creator field is copied only when it is non-null.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.LiveChatMessage;
import com.obvomex.ObvoMex.dao.LiveChatDiscussionMessage;

class LiveChatDiscussionMessageConverter implements EntityConverter<LiveChatDiscussionMessage, LiveChatMessage> {
    @Override
    public LiveChatDiscussionMessage convert(LiveChatMessage liveChatMessageResponse, GuestUser mainUser) {

        LiveChatDiscussionMessage liveChatMessage = new LiveChatDiscussionMessage();
        liveChatMessage.setCreatedDate(liveChatMessageResponse.getCreateDate());

        // Each creator field is guarded on its own, so a missing value leaves that entity field
        // unset instead of writing null.
        if (liveChatMessageResponse.getCreatedBy()!=null) {
            if (liveChatMessageResponse.getCreatedBy().getId() != null) {
                liveChatMessage.setCreatedById(liveChatMessageResponse.getCreatedBy().getId());
            }
            if (liveChatMessageResponse.getCreatedBy().getUsername() != null) {
                liveChatMessage.setCreatedByUsername(liveChatMessageResponse.getCreatedBy().getUsername());
            }
            if (liveChatMessageResponse.getCreatedBy().getFirstName() != null) {
                liveChatMessage.setFirstName(liveChatMessageResponse.getCreatedBy().getFirstName());
            }
            if (liveChatMessageResponse.getCreatedBy().getLastName() != null) {
                liveChatMessage.setLastName(liveChatMessageResponse.getCreatedBy().getLastName());
            }
            // Both the verified label and the verified icon are gated on the icon being non-null,
            // so a label that comes without an icon is not copied.
            if (liveChatMessageResponse.getCreatedBy().getVerified_user_icon()!=null){
                liveChatMessage.setVerified_user_label(liveChatMessageResponse.getCreatedBy().getVerified_user_label());
            }

            if (liveChatMessageResponse.getCreatedBy().getVerified_user_icon()!=null){
                liveChatMessage.setVerified_user_icon(liveChatMessageResponse.getCreatedBy().getVerified_user_icon());
            }


        }

        liveChatMessage.setObjectId(liveChatMessageResponse.getId());
        // The message id is stored in its own field, separate from the object id set just above.
        liveChatMessage.setMessage_id(liveChatMessageResponse.getMessage_id());
        liveChatMessage.setText(liveChatMessageResponse.getText());

        liveChatMessage.setPhotoUrl(liveChatMessageResponse.getPhotoUrl());
        // Only the badge id is copied from the creator's badge, and only when both creator and
        // badge exist.
        if (liveChatMessageResponse.getCreatedBy() !=null && liveChatMessageResponse.getCreatedBy().getBadge()!=null){
            liveChatMessage.setCreatedByBadgeId(liveChatMessageResponse.getCreatedBy().getBadge().getId());
        }

        // The group id is read from the nested group object's getGroupId(), and only when that
        // group is present.
        if (liveChatMessageResponse.getGroup() != null){
            liveChatMessage.setGroupId(liveChatMessageResponse.getGroup().getGroupId());

        }

        // The verified flag is copied only when the creator exists and the flag is non-null.
        if (liveChatMessageResponse.getCreatedBy() != null && liveChatMessageResponse.getCreatedBy().getVerified()!=null){
            liveChatMessage.setIsVerified(liveChatMessageResponse.getCreatedBy().getVerified());
        }

        if (liveChatMessageResponse.getCreatedBy() != null) {
            liveChatMessage.setTagged(liveChatMessageResponse.getCreatedBy().isTaggedUser());

        }

        if (liveChatMessageResponse.getCreatedBy() != null) {
            liveChatMessage.setUserImage(liveChatMessageResponse.getCreatedBy().getImgUrl());
            liveChatMessage.setUserImageThumb(liveChatMessageResponse.getCreatedBy().getThumbImgUrl());

        }
        // The approval flag is copied without a null guard.
        liveChatMessage.setApproved(liveChatMessageResponse.isApproved());

        return liveChatMessage;
    }
}
