/*
 * Fetches the discussion messages of one group whose ids are among a set the caller supplies,
 * oldest first.
 */
package com.obvomex.ObvoMex.data.fetchers;

import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.DiscussionMessageDao;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DiscussionMessagesFetcher implements DataFetcher<DiscussionMessage> {

    private final String conversationId;

    private String[] lastSyncItems;

    public DiscussionMessagesFetcher(String conversationId, int offset, Date date, String[] lastSyncItems, int itemsCount) {
        this.conversationId = conversationId;
        // Only the first itemsCount ids are kept: a 50-slot array with itemsCount 3 keeps three
        // ids. A count above the array length pads the copy with nulls, and a negative count
        // throws NegativeArraySizeException.
        this.lastSyncItems = Arrays.copyOf(lastSyncItems, itemsCount);

    }

    @Override
    public List<DiscussionMessage> fetchList(DaoSession daoSession) {
        return daoSession.getDiscussionMessageDao().
                queryBuilder().
                where(DiscussionMessageDao.Properties.GroupId.eq(conversationId),
                        DiscussionMessageDao.Properties.ObjectId.in(lastSyncItems)).
                orderAsc(DiscussionMessageDao.Properties.CreatedDate).
                list();
    }
}
