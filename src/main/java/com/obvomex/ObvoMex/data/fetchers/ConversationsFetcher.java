/*
 * Builds the conversation list by keeping the newest non-deleted direct message of each
 * conversation, newest first. It then refreshes the badges of both users on every kept message
 * through DataContext.syncUserBadges.
 */
package com.obvomex.ObvoMex.data.fetchers;

import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.DirectMessage;
import com.obvomex.ObvoMex.dao.DirectMessageDao;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.data.DataContext;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class ConversationsFetcher implements DataFetcher<DirectMessage> {

    @Override
    public List<DirectMessage> fetchList(DaoSession daoSession) {
        // The subquery takes the maximum date per conversation across non-deleted rows only;
        // a date equal to another conversation's maximum can also match.
        List<DirectMessage> directMessages = daoSession.
                getDirectMessageDao().
                queryBuilder().
                where(new WhereCondition.StringCondition(DirectMessageDao.Properties.CreatedDate.columnName +
                        " IN " +
                        "( SELECT MAX (" + DirectMessageDao.Properties.CreatedDate.columnName +
                        ") FROM " + DirectMessageDao.TABLENAME +
                        " WHERE " + DirectMessageDao.Properties.Deleted.columnName + " = ?" +
                        " GROUP BY " + DirectMessageDao.Properties.ConversationId.columnName + ")", 0),
                        DirectMessageDao.Properties.Deleted.eq(false)).
                orderDesc(DirectMessageDao.Properties.CreatedDate).list();

        // Each kept message triggers two badge syncs, so 5 conversations cost 10 calls. A user who
        // appears in several conversations is synced once per appearance.
        for (DirectMessage message : directMessages) {
            User recipientUser=message.getRecipientUser();
            User senderUser=message.getCreatedByUser();
            DataContext.syncUserBadges(daoSession,recipientUser);
            DataContext.syncUserBadges(daoSession,senderUser);
        }
        return directMessages;
    }
}
