/*
 * Reads the discussion history from the DISCUSSION_HISTORY_VIEW database view, latest message
 * first. Each row becomes a UserDiscussionGroup through DiscussionHistoryViewDao.bind.
 */
package com.obvomex.ObvoMex.data.fetchers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.dao.UserDiscussionGroupDao;
import com.obvomex.ObvoMex.data.dao.DiscussionHistoryViewDao;

import java.util.ArrayList;
import java.util.List;

public class DiscussionHistoryFetcher implements DataFetcher<UserDiscussionGroup> {


    @Override
    public List<UserDiscussionGroup> fetchList(DaoSession daoSession) {

        List<UserDiscussionGroup> history = new ArrayList<>();
        SQLiteDatabase db = daoSession.getDatabase();
        // A closed database gives an empty list rather than an error.
        if (db.isOpen()) {
            SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
            sqLiteQueryBuilder.setTables("DISCUSSION_HISTORY_VIEW");
            // All columns are selected with no filter. The ordering reuses the
            // user-discussion-group column name for the last message date, so the view has to
            // expose a column with that name.
            Cursor cursor = sqLiteQueryBuilder.query(db, null, null, null, null, null, UserDiscussionGroupDao.Properties.LastMessageDate.columnName + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Each bind call reads the row the cursor currently points at, so it has to
                    // run inside the moveToNext loop.
                    history.add(DiscussionHistoryViewDao.bind(cursor));
                }
                cursor.close();
            }
        }
        return history;
    }
}
