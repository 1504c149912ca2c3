/*
 * Builds a db UserDiscussionGroup from a BaseGroup response, copying only its id and name.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.BaseGroup;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;

/**
 * Fills two fields only, so every other UserDiscussionGroup field stays at the entity's default.
 */
public class BaseGroupConverter implements EntityConverter<UserDiscussionGroup, BaseGroup> {
    @Override
    public UserDiscussionGroup convert(BaseGroup baseGroupResponse, GuestUser guestUser) {
        UserDiscussionGroup baseGroup = new UserDiscussionGroup();
        baseGroup.setObjectId(baseGroupResponse.getId());
        baseGroup.setName(baseGroupResponse.getName());
        return baseGroup;
    }
}
