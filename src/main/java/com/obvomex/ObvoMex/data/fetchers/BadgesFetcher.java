/*
 * Loads from the local greenDAO store the active badges of type 6 that the given user does not
 * hold yet. It does this by leaving out every badge id listed for that user in the user-badge
 * table.
 */
package com.obvomex.ObvoMex.data.fetchers;

import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.dao.BadgeDao;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.UserBadgeDao;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class BadgesFetcher implements DataFetcher<Badge> {

    private final String userId;

    public BadgesFetcher(String userId) {

        this.userId = userId;
    }

    @Override
    public List<Badge> fetchList(DaoSession daoSession) {
        // The raw NOT IN subquery binds userId as its only parameter. String.valueOf turns a null
        // id into the text "null", so the subquery then matches only rows whose user id is that
        // text.
        return daoSession.getBadgeDao().queryBuilder()
                .where(
                        new WhereCondition.StringCondition(
                                BadgeDao.Properties.ObjectId.columnName + " NOT IN ( SELECT " + UserBadgeDao.Properties.BadgeId.columnName +
                                        " FROM " + UserBadgeDao.TABLENAME + " WHERE " + UserBadgeDao.Properties.UserId.columnName + "=?)",
                                String.valueOf(userId)
                        )).
                        where(BadgeDao.Properties.Type.eq(6)).
                        where(BadgeDao.Properties.Status.eq(1)).
                        list();
    }
}
