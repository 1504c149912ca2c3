/*
 * Lists the discussion groups a given user created, most recent last message first. It runs a raw
 * query on the discussion group table and maps each row back through the greenDAO entity reader.
 */
package com.obvomex.ObvoMex.data.fetchers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.DiscussionGroup;
import com.obvomex.ObvoMex.dao.DiscussionGroupDao;

import java.util.ArrayList;
import java.util.List;

public class OwnDiscussionFatcher implements DataFetcher<DiscussionGroup> {


    private String userId;

    public OwnDiscussionFatcher(String userId) {
        this.userId=userId;
    }

    @Override
    public List<DiscussionGroup> fetchList(DaoSession daoSession) {
        List<DiscussionGroup> ownGroups = new ArrayList<>();
        SQLiteDatabase db = daoSession.getDatabase();
        // A closed database gives an empty list rather than an error.
        if (db.isOpen()) {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(DiscussionGroupDao.TABLENAME);
            // userId is bound as the selection argument rather than joined into the SQL. Every
            // column is selected so that the row layout matches what readEntity expects.
            Cursor cursor=queryBuilder.query(db,null, DiscussionGroupDao.Properties.CreatedById.columnName+"=? ",new String[]{userId},null,null, DiscussionGroupDao.Properties.LastMessageDate.columnName + " DESC");
            if(cursor!=null)
            {
               while (cursor.moveToNext())
               {
                    // Offset 0 tells readEntity that the entity's columns start at the first
                    // cursor column. This holds because the query selects all columns from this
                    // table alone.
                    DiscussionGroup group=daoSession.getDiscussionGroupDao().readEntity(cursor,0);
                    ownGroups.add(group);
               }
               cursor.close();
            }
        }
        return ownGroups;
    }
}
