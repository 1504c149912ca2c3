/*
 * Converts a list of server users into follower rows, one per user in list order. It writes them
 * all with insert-or-replace in a single transaction, so a stored follower with the same key is
 * overwritten.
 */
package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.Follower;
import com.obvomex.ObvoMex.data.converters.DaoConverter;

import java.util.List;

public class FollowerUpdater implements DataUpdater<GuestUser, Follower> {

    private final GuestUser guestUser;

    public FollowerUpdater(GuestUser guestUser) {
        this.guestUser = guestUser;
    }

    public Follower insert(DaoSession daoSession, GuestUser object) {
        return null;
    }

    public void insert(DaoSession daoSession, List<? extends GuestUser> collection) {
        // Null or empty input writes nothing.
        if (collection != null && !collection.isEmpty()) {
            Follower[] items = new Follower[collection.size()];
            for (int i = 0; i < collection.size(); i++) {
                items[i] = DaoConverter.convert(Follower.class, (GuestUser)collection.get(i), this.guestUser);
            }
            daoSession.getFollowerDao().insertOrReplaceInTx(items);
        }
    }
}
