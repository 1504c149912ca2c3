/*
 * Converts server channels into database rows and writes them together with their curators, their
 * discussion groups and the channel-to-group link rows. One pass over the list fills parallel
 * arrays of channels and curating users, indexed by list position, plus flat lists of groups and
 * links. Four batch writes follow. Channels and users use insert-or-ignore, so existing rows are
 * kept, while groups and links use insert-or-replace, so they are refreshed.
 */
package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.api.model.response.Channel;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.DiscussionGroup;
import com.obvomex.ObvoMex.dao.GroupsOfChannel;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.data.converters.DaoConverter;

import java.util.ArrayList;
import java.util.List;

public class ChannelUpdater implements DataUpdater<Channel, com.obvomex.ObvoMex.dao.Channel> {

    private final GuestUser guestUser;

    public ChannelUpdater(GuestUser guestUser) {
        this.guestUser = guestUser;
    }

    public com.obvomex.ObvoMex.dao.Channel insert(DaoSession daoSession, Channel channel) {
        return null;
    }

    public void insert(DaoSession daoSession, List<? extends Channel> channels) {
        // Null or empty input writes nothing.
        if (channels != null && !channels.isEmpty()) {
            com.obvomex.ObvoMex.dao.Channel[] channelItems = new com.obvomex.ObvoMex.dao.Channel[channels.size()];
            User[] users = new User[channels.size()];
            List<DiscussionGroup> discussionGroups = new ArrayList<>();
            List<GroupsOfChannel> groupsOfChannels = new ArrayList<>();
            for (int i = 0; i < channels.size(); i++) {
                channelItems[i] = DaoConverter.convert(com.obvomex.ObvoMex.dao.Channel.class, channels.get(i), this.guestUser);
                users[i] = DaoConverter.convert(User.class, ((Channel)channels.get(i)).getCuratedBy(), guestUser);
                for (Group temp : channels.get(i).getGroups()) {
                    discussionGroups.add(DaoConverter.convert(DiscussionGroup.class, temp, this.guestUser));
                    // One link row is made per channel-group pair, so a channel with three groups
                    // yields three links, each with the channel id and one group id.
                    GroupsOfChannel channel = new GroupsOfChannel();
                    channel.setChannelId(channels.get(i).getId());
                    channel.setGroupId(temp.getId());
                    groupsOfChannels.add(channel);
                }
            }
            daoSession.getChannelDao().insertOrIgnoreInTx(channelItems);
            daoSession.getDiscussionGroupDao().insertOrReplaceInTx(discussionGroups);
            daoSession.getGroupsOfChannelDao().insertOrReplaceInTx(groupsOfChannels);
            daoSession.getUserDao().insertOrIgnoreInTx(users);
        }
    }
}
