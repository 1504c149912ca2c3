/*
 * Stores a single album row with insert-or-ignore and returns the same object, or null when the
 * DAO reports -1.
 */
package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.dao.Album;
import com.obvomex.ObvoMex.dao.DaoSession;

import java.util.List;

public class AlbumUpdater implements DataUpdater<Album, Album> {

    @Override
    public Album insert(DaoSession daoSession, Album serverAlbum) {
        if (daoSession.getAlbumDao().insertOrIgnore(serverAlbum) == -1) {
            return null;
        }
        return serverAlbum;
    }

    @Override
    public void insert(DaoSession daoSession, List<? extends Album> collection) {
    }
}
