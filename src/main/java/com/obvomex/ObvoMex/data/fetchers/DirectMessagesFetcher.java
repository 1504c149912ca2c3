/*
 * Returns one page of a conversation's non-deleted direct messages, newest first, starting at the
 * offset the caller gives.
 */
package com.obvomex.ObvoMex.data.fetchers;

import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.DirectMessage;
import com.obvomex.ObvoMex.dao.DirectMessageDao;

import java.util.List;

public class DirectMessagesFetcher implements DataFetcher<DirectMessage> {

    private final String conversationId;

    private final int offset;


    public DirectMessagesFetcher(String conversationId, int offset) {
        this.conversationId = conversationId;
        this.offset = offset;

    }

    @Override
    public List<DirectMessage> fetchList(DaoSession daoSession) {
        // Pages are always 10 rows: offset 0 gives the newest ten and offset 10 the next ten. The
        // descending date order is what makes a larger offset step back in time.
        return daoSession.getDirectMessageDao().
                queryBuilder().
                where(DirectMessageDao.Properties.ConversationId.eq(conversationId),
                        DirectMessageDao.Properties.Deleted.eq(false)).
                limit(10).
                offset(offset).
                orderDesc(DirectMessageDao.Properties.CreatedDate).
                list();
    }
}
