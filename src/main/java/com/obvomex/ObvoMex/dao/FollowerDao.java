package com.obvomex.ObvoMex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table FOLLOWER.
*/
public class FollowerDao extends AbstractDao<Follower, Long> {

    public static final String TABLENAME = "FOLLOWER";

    /**
     * Properties of entity Follower.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Admin = new Property(2, boolean.class, "admin", false, "ADMIN");
        public final static Property Online = new Property(3, boolean.class, "online", false, "ONLINE");
        public final static Property LastPublicMessageCreatedDate = new Property(4, java.util.Date.class, "lastPublicMessageCreatedDate", false, "LAST_PUBLIC_MESSAGE_CREATED_DATE");
        public final static Property LastPublicMessageObjectId = new Property(5, String.class, "lastPublicMessageObjectId", false, "LAST_PUBLIC_MESSAGE_OBJECT_ID");
        public final static Property LastPublicMessageGroupId = new Property(6, String.class, "lastPublicMessageGroupId", false, "LAST_PUBLIC_MESSAGE_GROUP_ID");
        public final static Property LastPublicMessageGroupName = new Property(7, String.class, "lastPublicMessageGroupName", false, "LAST_PUBLIC_MESSAGE_GROUP_NAME");
        public final static Property LastPublicMessageGroupCreatedById = new Property(8, String.class, "lastPublicMessageGroupCreatedById", false, "LAST_PUBLIC_MESSAGE_GROUP_CREATED_BY_ID");
        public final static Property Username = new Property(9, String.class, "username", false, "USERNAME");
    };


    public FollowerDao(DaoConfig config) {
        super(config);
    }
    
    public FollowerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FOLLOWER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OBJECT_ID' TEXT NOT NULL UNIQUE ," + // 1: objectId
                "'ADMIN' INTEGER NOT NULL ," + // 2: admin
                "'ONLINE' INTEGER NOT NULL ," + // 3: online
                "'LAST_PUBLIC_MESSAGE_CREATED_DATE' INTEGER ," + // 4: lastPublicMessageCreatedDate
                "'LAST_PUBLIC_MESSAGE_OBJECT_ID' TEXT ," + // 5: lastPublicMessageObjectId
                "'LAST_PUBLIC_MESSAGE_GROUP_ID' TEXT ," + // 6: lastPublicMessageGroupId
                "'LAST_PUBLIC_MESSAGE_GROUP_NAME' TEXT ," + // 7: lastPublicMessageGroupName
                "'LAST_PUBLIC_MESSAGE_GROUP_CREATED_BY_ID' TEXT ," + // 8: lastPublicMessageGroupCreatedById
                "'USERNAME' TEXT );"); // 9: username
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FOLLOWER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Follower entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindString(2, entity.getObjectId());
 
        stmt.bindLong(3, entity.getAdmin() ? 1l: 0l);
 
        stmt.bindLong(4, entity.getOnline() ? 1l: 0l);
 
        java.util.Date lastPublicMessageCreatedDate = entity.getLastPublicMessageCreatedDate();
        if (lastPublicMessageCreatedDate != null) {
            stmt.bindLong(5, lastPublicMessageCreatedDate.getTime());
        }
 
        String lastPublicMessageObjectId = entity.getLastPublicMessageObjectId();
        if (lastPublicMessageObjectId != null) {
            stmt.bindString(6, lastPublicMessageObjectId);
        }
 
        String lastPublicMessageGroupId = entity.getLastPublicMessageGroupId();
        if (lastPublicMessageGroupId != null) {
            stmt.bindString(7, lastPublicMessageGroupId);
        }
 
        String lastPublicMessageGroupName = entity.getLastPublicMessageGroupName();
        if (lastPublicMessageGroupName != null) {
            stmt.bindString(8, lastPublicMessageGroupName);
        }
 
        String lastPublicMessageGroupCreatedById = entity.getLastPublicMessageGroupCreatedById();
        if (lastPublicMessageGroupCreatedById != null) {
            stmt.bindString(9, lastPublicMessageGroupCreatedById);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(10, username);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Follower readEntity(Cursor cursor, int offset) {
        Follower entity = new Follower( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // objectId
            cursor.getShort(offset + 2) != 0, // admin
            cursor.getShort(offset + 3) != 0, // online
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // lastPublicMessageCreatedDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastPublicMessageObjectId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lastPublicMessageGroupId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lastPublicMessageGroupName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastPublicMessageGroupCreatedById
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // username
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Follower entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.getString(offset + 1));
        entity.setAdmin(cursor.getShort(offset + 2) != 0);
        entity.setOnline(cursor.getShort(offset + 3) != 0);
        entity.setLastPublicMessageCreatedDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setLastPublicMessageObjectId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLastPublicMessageGroupId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastPublicMessageGroupName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastPublicMessageGroupCreatedById(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUsername(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Follower entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Follower entity) {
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
