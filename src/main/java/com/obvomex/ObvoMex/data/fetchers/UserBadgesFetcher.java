/*
 * Loads the active badges of type 0 that the given user holds, choosing badges whose id appears in
 * the user-badge table for that user.
 */
package com.obvomex.ObvoMex.data.fetchers;

import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.dao.BadgeDao;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.UserBadgeDao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class UserBadgesFetcher implements DataFetcher<Badge> {

    private final String userId;

    public UserBadgesFetcher(String userId) {
        this.userId = userId;
    }

    @Override
    public List<Badge> fetchList(DaoSession daoSession) {
        // This is the IN counterpart of BadgesFetcher's NOT IN query, with type 0 instead of 6 and
        // status 1 in both. A badge linked to the user twice still comes back once, because IN
        // only tests membership.
        return daoSession.getBadgeDao().queryBuilder()
                .where(
                        new WhereCondition.StringCondition(
                                BadgeDao.Properties.ObjectId.columnName + " IN ( SELECT " + UserBadgeDao.Properties.BadgeId.columnName +
                                        " FROM " + UserBadgeDao.TABLENAME + " WHERE " + UserBadgeDao.Properties.UserId.columnName + "=?)",
                                String.valueOf(userId)
                        )).
                        where(BadgeDao.Properties.Type.eq(0)).
                        where(BadgeDao.Properties.Status.eq(1)).
                        list();
    }
}
