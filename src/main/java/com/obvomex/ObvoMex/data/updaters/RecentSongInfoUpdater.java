package com.obvomex.ObvoMex.data.updaters;

import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.RecentSongInfo;

import java.util.List;

public class RecentSongInfoUpdater implements DataUpdater<RecentSongInfo, RecentSongInfo> {

    @Override
    public RecentSongInfo insert(DaoSession daoSession, RecentSongInfo recentSongInfo) {
        if (daoSession.getRecentSongInfoDao().insert(recentSongInfo) == -1) {
            return null;
        }
        return recentSongInfo;
    }

    @Override
    public void insert(DaoSession daoSession, List<? extends RecentSongInfo> collection) {
        if (collection != null && !collection.isEmpty()) {
            daoSession.getRecentSongInfoDao().insertInTx(collection.toArray(new RecentSongInfo[0]));
        }
    }
}
