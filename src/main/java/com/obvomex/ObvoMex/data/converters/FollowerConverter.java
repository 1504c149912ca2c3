/*
 * Maps a server GuestUser onto a db Follower, copying the user's id, admin flag, username and
 * online state, plus details of their last public message and the group it was posted in when such
 * a message exists.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.BaseGroup;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.LastPublicMessage;
import com.obvomex.ObvoMex.dao.Follower;

class FollowerConverter implements EntityConverter<Follower, GuestUser> {
    @Override
    public Follower convert(GuestUser serverUser, GuestUser guestUser) {
        Follower follower = new Follower();
        // The follower row takes the server user's id as its object id.
        follower.setObjectId(serverUser.getId());
        follower.setAdmin(serverUser.isAdmin());
        follower.setUsername(serverUser.getUsername());
        follower.setOnline(serverUser.isOnline());
        LastPublicMessage lastPublicMessage = serverUser.getLastPublicMessage();
        // The last public message is optional, but when present its group and that group's creator
        // must be non-null, as both are dereferenced without a check.
        if (lastPublicMessage != null) {
            follower.setLastPublicMessageCreatedDate(lastPublicMessage.getCreateDate());
            follower.setLastPublicMessageObjectId(lastPublicMessage.getId());
            BaseGroup baseGroup = lastPublicMessage.getGroup();
            String groupId = baseGroup.getId();
            follower.setLastPublicMessageGroupId(groupId);
            follower.setLastPublicMessageGroupName(baseGroup.getName());
            String lastPublicMessageCreatedById = baseGroup.getCreatedBy().getId();
            follower.setLastPublicMessageGroupCreatedById(lastPublicMessageCreatedById);
        }
        return follower;
    }
}
