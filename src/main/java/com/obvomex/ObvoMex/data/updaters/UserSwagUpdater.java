/*
 * Stores a user's badges from a list of swag entries. insert reads the date of the newest badge
 * already stored for this user and skips entries older than it, entries with no swag and swag
 * whose type is not 0. It writes the link rows with insert-or-ignore and the badge details with
 * insert-or-replace.
 */
package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.SimpleSwagContent;
import com.obvomex.ObvoMex.api.model.response.UserSwagContent;
import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.UserBadge;
import com.obvomex.ObvoMex.dao.UserBadgeDao;
import com.obvomex.ObvoMex.data.converters.DaoConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserSwagUpdater implements DataUpdater<UserSwagContent, UserBadge> {

    private final GuestUser guestUser;
    private final String userId;

    public UserSwagUpdater(GuestUser guestUser, String userId) {
        this.guestUser = guestUser;
        this.userId = userId;
    }

    /**
     * The entry id becomes the link's object id and the swag id becomes its badge id. getSwag must
     * therefore be non-null here, which insert checks before calling.
     */
    private static UserBadge toBadge(String userId, UserSwagContent userSwagContent) {
        UserBadge userBadge = new UserBadge();
        userBadge.setObjectId(userSwagContent.getId());
        userBadge.setUserId(userId);
        userBadge.setCreatedDate(userSwagContent.getCreateDate());
        userBadge.setBadgeId(userSwagContent.getSwag().getId());
        return userBadge;
    }

    @Override
    public void insert(DaoSession daoSession, List<? extends UserSwagContent> items) {
        // Fetches only this user's newest badge, ordered by created date descending with a limit
        // of 1. If the user has none, maxDate stays null and no entry is skipped by date.
        List<UserBadge> latestBadges = daoSession.getUserBadgeDao().queryBuilder()
                .where(UserBadgeDao.Properties.UserId.eq(userId))
                .orderDesc(UserBadgeDao.Properties.CreatedDate).limit(1).list();
        Date maxDate = null;

        if (!latestBadges.isEmpty()) {
            maxDate = latestBadges.get(0).getCreatedDate();
        }

        List<Badge> badgeList = new ArrayList<>();
        List<UserBadge> userBadgeList = new ArrayList<>();

        // items must not be null, since the enhanced for loop would throw on it.
        for (UserSwagContent userSwagContent : items) {
            // The date test is strict. With a stored newest badge at 10:00, an entry created at
            // 10:00 passes and one at 09:59 is skipped.
            SimpleSwagContent simpleSwagContent = userSwagContent.getSwag();
            // skip items older than the newest stored badge and anything that is not a badge swag
            if (maxDate != null && maxDate.after(userSwagContent.getCreateDate()) ||
                    simpleSwagContent == null || simpleSwagContent.getType() != 0) {
                continue;
            }
            badgeList.add(DaoConverter.convert(Badge.class, userSwagContent.getSwag(), guestUser));
            userBadgeList.add(toBadge(userId, userSwagContent));
        }

        // Link rows that already exist are left untouched, while badge rows are replaced with the
        // freshly converted values.
        daoSession.getUserBadgeDao().insertOrIgnoreInTx(userBadgeList);
        daoSession.getBadgeDao().insertOrReplaceInTx(badgeList);
    }

    /**
     * The single-item form is not supported and always returns null.
     */
    @Override
    public UserBadge insert(DaoSession daoSession, UserSwagContent item) {
        return null;
    }
}
