package com.obvomex.ObvoMex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table RECENT_SONG_INFO.
*/
public class RecentSongInfoDao extends AbstractDao<RecentSongInfo, Long> {

    public static final String TABLENAME = "RECENT_SONG_INFO";

    /**
     * Properties of entity RecentSongInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property PlayedDuration = new Property(2, int.class, "playedDuration", false, "PLAYED_DURATION");
        public final static Property ScreenType = new Property(3, int.class, "screenType", false, "SCREEN_TYPE");
        public final static Property AddedTime = new Property(4, long.class, "addedTime", false, "ADDED_TIME");
    };


    public RecentSongInfoDao(DaoConfig config) {
        super(config);
    }
    
    public RecentSongInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'RECENT_SONG_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'URL' TEXT NOT NULL ," + // 1: url
                "'PLAYED_DURATION' INTEGER NOT NULL ," + // 2: playedDuration
                "'SCREEN_TYPE' INTEGER NOT NULL ," + // 3: screenType
                "'ADDED_TIME' INTEGER NOT NULL );"); // 4: addedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECENT_SONG_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecentSongInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindString(2, entity.getUrl());
 
        stmt.bindLong(3, entity.getPlayedDuration());
 
        stmt.bindLong(4, entity.getScreenType());
 
        stmt.bindLong(5, entity.getAddedTime());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecentSongInfo readEntity(Cursor cursor, int offset) {
        RecentSongInfo entity = new RecentSongInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // url
            cursor.getInt(offset + 2), // playedDuration
            cursor.getInt(offset + 3), // screenType
            cursor.getLong(offset + 4) // addedTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecentSongInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.getString(offset + 1));
        entity.setPlayedDuration(cursor.getInt(offset + 2));
        entity.setScreenType(cursor.getInt(offset + 3));
        entity.setAddedTime(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecentSongInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecentSongInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
