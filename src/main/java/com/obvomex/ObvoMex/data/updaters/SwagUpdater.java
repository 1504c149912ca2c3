/*
 * Filters server swag items down to those of type zero, converts each one into a badge row, and
 * writes them with insert-or-replace in one transaction.
 */
package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.SwagContent;
import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.data.converters.DaoConverter;

import java.util.ArrayList;
import java.util.List;

public class SwagUpdater implements DataUpdater<SwagContent, Badge> {

    private final GuestUser guestUser;

    public SwagUpdater(GuestUser guestUser) {
        this.guestUser = guestUser;
    }

    public Badge insert(DaoSession daoSession, SwagContent object) {
        return null;
    }

    public void insert(DaoSession daoSession, List<? extends SwagContent> collection) {
        // Null or empty input writes nothing.
        if (collection != null && !collection.isEmpty()) {
            List<Badge> items = new ArrayList<>();
            for (SwagContent data : collection) {
                // Items of any other type are dropped, and if none are type zero an empty list
                // still goes to the DAO.
                if (data.getType() == 0) {
                    items.add(DaoConverter.convert(Badge.class, data, this.guestUser));
                }
            }
            daoSession.getBadgeDao().insertOrReplaceInTx(items);
        }
    }
}
