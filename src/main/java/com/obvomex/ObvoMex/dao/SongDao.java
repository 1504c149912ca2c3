package com.obvomex.ObvoMex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SONG.
*/
public class SongDao extends AbstractDao<Song, Long> {

    public static final String TABLENAME = "SONG";

    /**
     * Properties of entity Song.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SongId = new Property(1, String.class, "songId", false, "SONG_ID");
        public final static Property Json = new Property(2, String.class, "json", false, "JSON");
        public final static Property IsDownloaded = new Property(3, boolean.class, "downloaded", false, "IS_DOWNLOADED");
        public final static Property Count = new Property(4, int.class, "count", false, "COUNT");
        public final static Property DownloadedDate = new Property(5, String.class, "downloadedDate", false, "DOWNLOADED_DATE");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        public final static Property TaskId = new Property(7, long.class, "taskId", false, "TASK_ID");
        public final static Property Size = new Property(8, String.class, "size", false, "SIZE");
    };


    public SongDao(DaoConfig config) {
        super(config);
    }
    
    public SongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SONG' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SONG_ID' TEXT NOT NULL UNIQUE ," + // 1: songId
                "'JSON' TEXT ," + // 2: json
                "'IS_DOWNLOADED' INTEGER NOT NULL ," + // 3: downloaded
                "'COUNT' INTEGER NOT NULL ," + // 4: count
                "'DOWNLOADED_DATE' TEXT ," + // 5: downloadedDate
                "'STATE' INTEGER NOT NULL ," + // 6: state
                "'TASK_ID' INTEGER NOT NULL ," + // 7: taskId
                "'SIZE' TEXT );"); // 8: size
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SONG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Song entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindString(2, entity.getSongId());
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(3, json);
        }
 
        stmt.bindLong(4, entity.isDownloaded() ? 1l: 0l);
 
        stmt.bindLong(5, entity.getCount());
 
        String downloadedDate = entity.getDownloadedDate();
        if (downloadedDate != null) {
            stmt.bindString(6, downloadedDate);
        }
 
        stmt.bindLong(7, entity.getState());
 
        stmt.bindLong(8, entity.getTaskId());
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(9, size);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Song readEntity(Cursor cursor, int offset) {
        Song entity = new Song( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // songId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // json
            cursor.getShort(offset + 3) != 0, // downloaded
            cursor.getInt(offset + 4), // count
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // downloadedDate
            cursor.getInt(offset + 6), // state
            cursor.getLong(offset + 7), // taskId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // size
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Song entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.getString(offset + 1));
        entity.setJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloaded(cursor.getShort(offset + 3) != 0);
        entity.setCount(cursor.getInt(offset + 4));
        entity.setDownloadedDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setTaskId(cursor.getLong(offset + 7));
        entity.setSize(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Song entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Song entity) {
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
