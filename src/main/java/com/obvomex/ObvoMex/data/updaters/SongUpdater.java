package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.Song;

import java.util.List;

public class SongUpdater implements DataUpdater<Song, Song> {

    /**
     * A song already stored under the same song id is replaced, so a raised count is kept.
     */
    @Override
    public Song insert(DaoSession daoSession, Song song) {
        if (daoSession.getSongDao().insertOrReplace(song) == -1) {
            return null;
        }
        return song;
    }

    @Override
    public void insert(DaoSession daoSession, List<? extends Song> collection) {
        if (collection != null && !collection.isEmpty()) {
            daoSession.getSongDao().insertOrReplaceInTx(collection.toArray(new Song[0]));
        }
    }
}
