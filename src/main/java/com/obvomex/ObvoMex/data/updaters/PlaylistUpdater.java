/*
 * Stores a single playlist row with insert-or-replace, which overwrites a stored playlist with the
 * same key, and returns the same object unless the DAO reports -1.
 */
package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.Playlist;

import java.util.List;

public class PlaylistUpdater implements DataUpdater<Playlist, Playlist> {

    @Override
    public Playlist insert(DaoSession daoSession, Playlist album) {
        if (daoSession.getPlaylistDao().insertOrReplace(album) == -1) {
            return null;
        }
        return album;
    }

    @Override
    public void insert(DaoSession daoSession, List<? extends Playlist> collection) {

    }
}
