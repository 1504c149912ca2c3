/*
 * Fetches the live-chat discussion messages of one group whose ids are among a set the caller
 * supplies, oldest first. It works the same way as the regular discussion message fetcher but
 * reads the live-chat message table.
 */
package com.obvomex.ObvoMex.data.fetchers;

import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.LiveChatDiscussionMessage;
import com.obvomex.ObvoMex.dao.LiveChatDiscussionMessageDao;

import java.util.Arrays;
import java.util.List;

public class LiveChatDiscussionMessagesFetcher implements DataFetcher<LiveChatDiscussionMessage> {

    private final String conversationId;

    private String[] lastSyncItems;

    public LiveChatDiscussionMessagesFetcher(String conversationId, String[] lastSyncItems, int itemsCount) {

        this.conversationId = conversationId;
        // Only the first itemsCount ids are kept: an array of 20 with itemsCount 4 keeps four. A
        // larger count pads with nulls, and a negative count throws.
        this.lastSyncItems = Arrays.copyOf(lastSyncItems, itemsCount);
    }

    @Override
    public List<LiveChatDiscussionMessage> fetchList(DaoSession daoSession) {
        return daoSession.getLiveChatDiscussionMessageDao().
                queryBuilder().
                where(LiveChatDiscussionMessageDao.Properties.GroupId.eq(conversationId),
                        LiveChatDiscussionMessageDao.Properties.ObjectId.in(lastSyncItems)).
                orderAsc(LiveChatDiscussionMessageDao.Properties.CreatedDate).
                list();
    }
}
