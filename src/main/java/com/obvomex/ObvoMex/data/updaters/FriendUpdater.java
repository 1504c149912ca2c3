/*
 * Converts a list of server users into friend rows, one per user in list order. It writes them all
 * with insert-or-replace in a single transaction, so a stored friend with the same key is
 * overwritten.
 */
package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.Friend;
import com.obvomex.ObvoMex.data.converters.DaoConverter;

import java.util.List;

public class FriendUpdater implements DataUpdater<GuestUser, Friend> {

    private final GuestUser guestUser;

    public FriendUpdater(GuestUser guestUser) {
        this.guestUser = guestUser;
    }

    public Friend insert(DaoSession daoSession, GuestUser object) {
        return null;
    }

    public void insert(DaoSession daoSession, List<? extends GuestUser> collection) {
        // Null or empty input writes nothing.
        if (collection != null && !collection.isEmpty()) {
            Friend[] items = new Friend[collection.size()];
            for (int i = 0; i < collection.size(); i++) {
                items[i] = DaoConverter.convert(Friend.class, (GuestUser)collection.get(i), this.guestUser);
            }
            daoSession.getFriendDao().insertOrReplaceInTx(items);
        }
    }
}
