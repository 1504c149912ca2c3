/*
 * Loads every channel and fills it in memory, first with the user who created it and then with
 * each discussion group linked to it through the channel-to-group link table. Creator users come
 * from one query limited to channel creators. Groups and links are loaded whole, so matching
 * happens in nested loops rather than in one query per channel.
 */
package com.obvomex.ObvoMex.data.fetchers;

import com.obvomex.ObvoMex.dao.Channel;
import com.obvomex.ObvoMex.dao.ChannelDao;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.DiscussionGroup;
import com.obvomex.ObvoMex.dao.GroupsOfChannel;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserDao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class ChannelsFetcher implements DataFetcher<Channel> {


    @Override
    public List<Channel> fetchList(DaoSession daoSession) {

        List<Channel> channelsList = daoSession.getChannelDao().loadAll();

        // Only users whose id appears as some channel's creator are loaded, which keeps the list
        // scanned below small.
        List<User> users = daoSession.getUserDao()
                .queryBuilder()
                .where(
                        new WhereCondition.StringCondition(
                                UserDao.Properties.ObjectId.columnName + " IN" +
                                        " (SELECT " + ChannelDao.Properties.CreatedBy.columnName + " FROM " + ChannelDao.TABLENAME + " )")
                )
                .list();

        for (Channel channel : channelsList) {


            String createdBy = channel.getCreatedBy();

            for (User user : users) {
                // The channel's creator id must be non-null. A creator with no loaded user leaves
                // the channel's creator user unset.
                if (createdBy.equals(user.getObjectId())) {
                    channel.setCreatedByUser(user);
                    break;
                }
            }
        }

        //Select discussion group info
        List<DiscussionGroup> discussionGroups = daoSession.getDiscussionGroupDao().loadAll();
        List<GroupsOfChannel> groupsOfChannels = daoSession.getGroupsOfChannelDao().loadAll();

        for (Channel channel : channelsList) {

            //Append each discussion group linked to the channel
            String objectId = channel.getObjectId();

            for (GroupsOfChannel groupsOfChannel : groupsOfChannels) {

                // Each link row for this channel adds at most one group, the first whose id
                // matches. A link to a group that is not stored locally adds nothing.
                if (objectId.equals(groupsOfChannel.getChannelId())) {

                    for (DiscussionGroup discussionGroup : discussionGroups) {

                        if (discussionGroup.getObjectId().equals(groupsOfChannel.getGroupId())) {
                            channel.addDiscussionGroup(discussionGroup);
                            break;
                        }

                    }
                }
            }

        }

        return channelsList;
    }
}
