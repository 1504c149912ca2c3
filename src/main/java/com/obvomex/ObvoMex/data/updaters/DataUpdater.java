package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.dao.DaoSession;

import java.util.List;

/**
 * Stores items (R) in the db session as entities (T).
 */
public interface DataUpdater<R, T> {

    /**
     * Stores one item and returns the stored entity, or null when nothing was written.
     */
    T insert(DaoSession daoSession, R item);

    void insert(DaoSession daoSession, List<? extends R> items);
}
