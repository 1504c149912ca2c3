/*
 * Builds a db UserDiscussionGroup from a Group response, including the group's creator converted
 * to a db User and a summary of the last message when one with an id exists.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.LastMessage;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.utils.StringUtils;

public class UserDiscussionGroupConverter implements EntityConverter<UserDiscussionGroup, Group> {
    @Override
    public UserDiscussionGroup convert(Group groupResponse, GuestUser guestUser) {

        // Delegates to the three-argument form with isPublicChatGroup set to false.
        return convert(groupResponse, guestUser, false);
    }

    /**
     * Copies dates, ids, name and message count, then attaches the creator as a User built by
     * UserConverter.
     */
    public UserDiscussionGroup convert(Group groupResponse, GuestUser guestUser, boolean isPublicChatGroup) {
        UserDiscussionGroup userDiscussionGroup = new UserDiscussionGroup();
        userDiscussionGroup.setCreatedDate(groupResponse.getCreateDate());
        // The creator's id, and the creator, whose profile a tap on the row's avatar opens. getCreatedBy() must return
        // non-null.
        userDiscussionGroup.setCreatedBy(groupResponse.getCreatedBy().getId());
        // A fresh UserConverter is made on each call rather than taken from DaoConverter's map;
        // the result holds the creator's id, names and image URLs.
        userDiscussionGroup.setCreatedByUser(new UserConverter().convert(groupResponse.getCreatedBy(), guestUser));
        userDiscussionGroup.setObjectId(groupResponse.getId());
        userDiscussionGroup.setName(groupResponse.getName());
        // The group's last message date and message count are copied whether or not the
        // last-message details below are.
        userDiscussionGroup.setLastMessageDate(groupResponse.getLastMessageDate());
        userDiscussionGroup.setMessagesCount(groupResponse.getMessagesCount());

        // last message details are only set when the last message has an id

        LastMessage lastMessage = groupResponse.getLast_message();
        // Example: a last message whose get_id() is "  " counts as blank and is skipped, so the
        // last-message id, date and author name fields stay unset while lastMessageDate above is
        // still filled.
        if ((lastMessage != null) && !StringUtils.isBlank(lastMessage.get_id())) {
            userDiscussionGroup.setLastMessageId(lastMessage.get_id());
            userDiscussionGroup.setLastMessageCteatedDate(lastMessage.getCreateDate());
            userDiscussionGroup.setLastMessageCreatedUserName(lastMessage.getUsername());
            userDiscussionGroup.setLastMessageCreatedFirstName(lastMessage.getFirst_name());
            userDiscussionGroup.setLastMessageCreatedLastName(lastMessage.getLast_name());
        }

        return userDiscussionGroup;
    }
}
