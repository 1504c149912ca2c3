/*
 * Maps a server GuestUser onto a db Friend, copying the same fields as the follower mapping: id,
 * admin flag, username, online state, and the last public message with its group when one exists.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.BaseGroup;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.LastPublicMessage;
import com.obvomex.ObvoMex.dao.Friend;

class FriendConverter implements EntityConverter<Friend, GuestUser> {
    @Override
    public Friend convert(GuestUser serverUser, GuestUser guestUser) {
        Friend friend = new Friend();
        // The friend row takes the server user's id as its object id.
        friend.setObjectId(serverUser.getId());
        friend.setAdmin(serverUser.isAdmin());
        friend.setUsername(serverUser.getUsername());
        friend.setOnline(serverUser.isOnline());
        LastPublicMessage lastPublicMessage = serverUser.getLastPublicMessage();
        // When there is a last public message, its group and the group's creator must be non-null,
        // since both are read without a check.
        if (lastPublicMessage != null) {
            friend.setLastPublicMessageCreatedDate(lastPublicMessage.getCreateDate());
            friend.setLastPublicMessageObjectId(lastPublicMessage.getId());
            BaseGroup baseGroup = lastPublicMessage.getGroup();
            String groupId = baseGroup.getId();
            friend.setLastPublicMessageGroupId(groupId);
            friend.setLastPublicMessageGroupName(baseGroup.getName());
            String lastPublicMessageCreatedById = baseGroup.getCreatedBy().getId();
            friend.setLastPublicMessageGroupCreatedById(lastPublicMessageCreatedById);
        }
        return friend;
    }
}
