/*
 * Maps Channel entities to rows of the CHANNEL SQLite table through greenDAO: static methods
 * create and drop the table, bindValues writes an entity into a prepared statement, and the
 * readEntity overloads rebuild or refill one from a cursor. The Properties ordinals, the CREATE
 * TABLE column order, the bind indexes (ordinal plus one) and the cursor offsets all follow one
 * order, so adding or moving a column means changing all four together. Dates are stored as epoch
 * milliseconds and booleans as 1 or 0.
 */
package com.obvomex.ObvoMex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CHANNEL.
*/
public class ChannelDao extends AbstractInsertOrIgnoreDao<Channel, Long> {

    public static final String TABLENAME = "CHANNEL";

    /**
     * Properties of entity Channel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal, which is also the cursor offset read in readEntity,
         * and the last is the SQL column name; only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property CreatedBy = new Property(2, String.class, "createdBy", false, "CREATED_BY");
        public final static Property GroupAddedDate = new Property(3, java.util.Date.class, "groupAddedDate", false, "GROUP_ADDED_DATE");
        public final static Property GroupSort = new Property(4, String.class, "groupSort", false, "GROUP_SORT");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Active = new Property(6, boolean.class, "active", false, "ACTIVE");
        public final static Property Featured = new Property(7, boolean.class, "featured", false, "FEATURED");
    };


    public ChannelDao(DaoConfig config) {
        super(config);
    }
    
    public ChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing CHANNEL table is kept instead of making execSQL
        // throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CHANNEL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OBJECT_ID' TEXT NOT NULL UNIQUE ," + // 1: objectId
                "'CREATED_BY' TEXT," + // 2: createdBy
                "'GROUP_ADDED_DATE' INTEGER," + // 3: groupAddedDate
                "'GROUP_SORT' TEXT," + // 4: groupSort
                "'NAME' TEXT," + // 5: name
                "'ACTIVE' INTEGER NOT NULL ," + // 6: active
                "'FEATURED' INTEGER NOT NULL );"); // 7: featured
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHANNEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Channel entity) {
        // A column skipped below for a null field must read as NULL, not as a value bound for an
        // earlier entity, so bindings are cleared first; a null id thus lets SQLite assign the row
        // id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // objectId has no null check: its column is NOT NULL and Android's bindString throws on
        // null, so it must be set before insert.
        stmt.bindString(2, entity.getObjectId());
 
        String createdBy = entity.getCreatedBy();
        if (createdBy != null) {
            stmt.bindString(3, createdBy);
        }
 
        java.util.Date groupAddedDate = entity.getGroupAddedDate();
        if (groupAddedDate != null) {
            stmt.bindLong(4, groupAddedDate.getTime());
        }
 
        String groupSort = entity.getGroupSort();
        if (groupSort != null) {
            stmt.bindString(5, groupSort);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        stmt.bindLong(7, entity.getActive() ? 1l: 0l);
        stmt.bindLong(8, entity.getFeatured() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Channel readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column, so the mapping works when the Channel
        // columns do not start at 0: with offset 3, objectId comes from column 4 and featured from
        // column 10. NOT NULL columns skip isNull, and any nonzero flag value reads as true.
        Channel entity = new Channel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // objectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createdBy
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // groupAddedDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupSort
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.getShort(offset + 6) != 0, // active
            cursor.getShort(offset + 7) != 0 // featured
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Channel entity, int offset) {
        // Same mapping as above, written into an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.getString(offset + 1));
        entity.setCreatedBy(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupAddedDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setGroupSort(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setActive(cursor.getShort(offset + 6) != 0);
        entity.setFeatured(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Channel entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so it is SQLite's row id; an insert that returns row id 42
        // leaves the entity with id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Channel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Channel has setters, which the second readEntity and updateKeyAfterInsert use on an
        // existing instance.
        return true;
    }
    
}
