/*
 * Builds a db DiscussionGroup from a Group response, copying id, name, creator, message count and
 * dates.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.DiscussionGroup;

public class DiscussionGroupConverter implements EntityConverter<DiscussionGroup, Group> {
    @Override
    public DiscussionGroup convert(Group groupResponse, GuestUser guestUser) {
        DiscussionGroup discussionGroup = new DiscussionGroup();
        discussionGroup.setObjectId(groupResponse.getId());
        discussionGroup.setName(groupResponse.getName());
        // The creator is optional, and each of its id and username is copied only when non-null,
        // so a missing value leaves that field at the entity's default instead of writing null.
        if (groupResponse.getCreatedBy() != null) {
            if (groupResponse.getCreatedBy().getId() != null) {
                discussionGroup.setCreatedById(groupResponse.getCreatedBy().getId());
            }
            if (groupResponse.getCreatedBy().getUsername() != null) {
                discussionGroup.setCreatedByUsername(groupResponse.getCreatedBy().getUsername());
            }
        }
        // Count and dates are copied as given, without a null check.
        discussionGroup.setMessagesCount(groupResponse.getMessagesCount());
        discussionGroup.setLastMessageDate(groupResponse.getLastMessageDate());
        discussionGroup.setCreatedDate(groupResponse.getCreateDate());

        return discussionGroup;
    }
}
