/*
 * Returns every stored interaction, newest by create date first, with no filtering or paging.
 */
package com.obvomex.ObvoMex.data.fetchers;

import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.Interaction;
import com.obvomex.ObvoMex.dao.InteractionDao;

import java.util.List;

public class InteractionFetcher implements DataFetcher<Interaction> {

    @Override
    public List<Interaction> fetchList(DaoSession daoSession) {
        // The whole table is loaded in one query, so the cost grows with the number of stored
        // interactions.
        return daoSession.getInteractionDao().queryBuilder().orderDesc(InteractionDao.Properties.CreateDate).list();
    }

}
