package com.obvomex.ObvoMex.data.fetchers;

import com.obvomex.ObvoMex.dao.DaoSession;

import java.util.List;

/**
 * Reads one kind of stored entity from the db session.
 */
public interface DataFetcher<T> {

    List<T> fetchList(DaoSession daoSession);
}
