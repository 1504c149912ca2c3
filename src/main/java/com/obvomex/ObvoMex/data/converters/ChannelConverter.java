/*
 * Copies a server channel's id, flags, curator, group date, sort position and name onto a new db
 * Channel entity.
 */
package com.obvomex.ObvoMex.data.converters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.Channel;

/**
 * Converts a {@link com.obvomex.ObvoMex.api.model.response.Channel} into a db {@link Channel} object.
 */
class ChannelConverter implements EntityConverter<Channel, com.obvomex.ObvoMex.api.model.response.Channel> {

    @Override
    public Channel convert(com.obvomex.ObvoMex.api.model.response.Channel mobileRestChannel, GuestUser guestUser) {
        Channel channel = new Channel();
        channel.setObjectId(mobileRestChannel.getId());
        channel.setActive(mobileRestChannel.isActive());
        channel.setFeatured(mobileRestChannel.isFeatured());
        // Only the curator's id is stored, as createdBy; getCuratedBy() must be non-null or this
        // line throws a NullPointerException.
        channel.setCreatedBy(mobileRestChannel.getCuratedBy().getId());
        channel.setGroupAddedDate(mobileRestChannel.getGroupAddedDate());
        channel.setGroupSort(mobileRestChannel.getGroupSort());
        channel.setName(mobileRestChannel.getName());
        return channel;
    }
}
