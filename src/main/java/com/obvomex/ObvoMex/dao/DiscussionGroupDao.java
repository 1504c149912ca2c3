/*
 * Maps DiscussionGroup objects to rows of the DISCUSSION_GROUP SQLite table through greenDAO's
 * AbstractDao, keyed by the Long id. createTable and dropTable manage the schema. On writes
 * AbstractDao calls bindValues to fill a prepared statement, and on reads it calls readKey and
 * readEntity with a cursor offset. Properties ordinals, the createTable column list, the bind
 * indexes and the cursor indexes all follow one order: bind index is ordinal + 1 and cursor index
 * is offset + ordinal, so a column added or moved must change in all four places. After an insert,
 * updateKeyAfterInsert copies the SQLite row id into the entity.
 */
package com.obvomex.ObvoMex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "DISCUSSION_GROUP".
*/
public class DiscussionGroupDao extends AbstractDao<DiscussionGroup, Long> {

    /**
     * createTable and dropTable spell the table name as literals rather than reading this
     * constant, so a rename must change all three.
     */
    public static final String TABLENAME = "DISCUSSION_GROUP";

    /**
     * Properties of entity DiscussionGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name; only Id is flagged as the primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ContentUrl = new Property(3, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property ContentSummary = new Property(4, String.class, "contentSummary", false, "CONTENT_SUMMARY");
        public final static Property CreatedById = new Property(5, String.class, "createdById", false, "CREATED_BY_ID");
        public final static Property Flagged = new Property(6, boolean.class, "flagged", false, "FLAGGED");
        public final static Property Curated = new Property(7, boolean.class, "curated", false, "CURATED");
        public final static Property MessagesCount = new Property(8, int.class, "messagesCount", false, "MESSAGES_COUNT");
        public final static Property Activity = new Property(9, double.class, "activity", false, "ACTIVITY");
        public final static Property Recency = new Property(10, double.class, "recency", false, "RECENCY");
        public final static Property Score = new Property(11, double.class, "score", false, "SCORE");
        public final static Property MemberCount = new Property(12, int.class, "memberCount", false, "MEMBER_COUNT");
        public final static Property Featured = new Property(13, boolean.class, "featured", false, "FEATURED");
        public final static Property IsPublic = new Property(14, boolean.class, "isPublic", false, "IS_PUBLIC");
        public final static Property LastMessageDate = new Property(15, java.util.Date.class, "lastMessageDate", false, "LAST_MESSAGE_DATE");
        public final static Property CreatedDate = new Property(16, java.util.Date.class, "createdDate", false, "CREATED_DATE");
        public final static Property LastMessage = new Property(17, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property Diversity = new Property(18, double.class, "diversity", false, "DIVERSITY");
        public final static Property CreatedByUsername = new Property(19, String.class, "createdByUsername", false, "CREATED_BY_USERNAME");
    };


    public DiscussionGroupDao(DaoConfig config) {
        super(config);
    }
    
    public DiscussionGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of the CREATE raising
        // an SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans are stored as INTEGER 0 or 1, dates as INTEGER milliseconds since the epoch,
        // and doubles as REAL. OBJECT_ID is NOT NULL UNIQUE, so inserting a second row with the
        // same objectId fails with a constraint error. "_id INTEGER PRIMARY KEY" makes _id the
        // SQLite rowid, which SQLite assigns itself when the value is NULL.
        db.execSQL("CREATE TABLE " + constraint + "'DISCUSSION_GROUP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OBJECT_ID' TEXT NOT NULL UNIQUE ," + // 1: objectId
                "'NAME' TEXT," + // 2: name
                "'CONTENT_URL' TEXT," + // 3: contentUrl
                "'CONTENT_SUMMARY' TEXT," + // 4: contentSummary
                "'CREATED_BY_ID' TEXT NOT NULL ," + // 5: createdById
                "'FLAGGED' INTEGER NOT NULL ," + // 6: flagged
                "'CURATED' INTEGER NOT NULL ," + // 7: curated
                "'MESSAGES_COUNT' INTEGER NOT NULL ," + // 8: messagesCount
                "'ACTIVITY' REAL NOT NULL ," + // 9: activity
                "'RECENCY' REAL NOT NULL ," + // 10: recency
                "'SCORE' REAL NOT NULL ," + // 11: score
                "'MEMBER_COUNT' INTEGER NOT NULL ," + // 12: memberCount
                "'FEATURED' INTEGER NOT NULL ," + // 13: featured
                "'IS_PUBLIC' INTEGER NOT NULL ," + // 14: isPublic
                "'LAST_MESSAGE_DATE' INTEGER," + // 15: lastMessageDate
                "'CREATED_DATE' INTEGER," + // 16: createdDate
                "'LAST_MESSAGE' TEXT," + // 17: lastMessage
                "'DIVERSITY' REAL NOT NULL ," + // 18: diversity
                "'CREATED_BY_USERNAME' TEXT);"); // 19: createdByUsername
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table succeeds silently instead of throwing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DISCUSSION_GROUP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DiscussionGroup entity) {
        // The statement is reused across entities. Clearing it first makes every parameter skipped
        // below (a null id or a null optional column) bind as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null it stays unbound (NULL), so SQLite assigns a new rowid on insert.
            stmt.bindLong(1, id);
        }
        // Android's bindString throws IllegalArgumentException on null, so a group whose objectId
        // is null cannot be saved; the same holds for createdById at index 6.
        stmt.bindString(2, entity.getObjectId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(4, contentUrl);
        }
 
        String contentSummary = entity.getContentSummary();
        if (contentSummary != null) {
            stmt.bindString(5, contentSummary);
        }
        stmt.bindString(6, entity.getCreatedById());
        // Booleans are bound as 1 or 0 and read back by readEntity as getShort != 0.
        stmt.bindLong(7, entity.getFlagged() ? 1L: 0L);
        stmt.bindLong(8, entity.getCurated() ? 1L: 0L);
        stmt.bindLong(9, entity.getMessagesCount());
        stmt.bindDouble(10, entity.getActivity());
        stmt.bindDouble(11, entity.getRecency());
        stmt.bindDouble(12, entity.getScore());
        stmt.bindLong(13, entity.getMemberCount());
        stmt.bindLong(14, entity.getFeatured() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsPublic() ? 1L: 0L);
 
        java.util.Date lastMessageDate = entity.getLastMessageDate();
        if (lastMessageDate != null) {
            // The date is stored as getTime() milliseconds: a Date 1500 ms after the epoch is
            // stored as 1500, and readEntity rebuilds it with new Date(1500).
            stmt.bindLong(16, lastMessageDate.getTime());
        }
 
        java.util.Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            stmt.bindLong(17, createdDate.getTime());
        }
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(18, lastMessage);
        }
        stmt.bindDouble(19, entity.getDiversity());
 
        String createdByUsername = entity.getCreatedByUsername();
        if (createdByUsername != null) {
            // createdByUsername has ordinal 19, so it binds at index 20, the last column.
            stmt.bindString(20, createdByUsername);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the same code reads a
        // plain query at offset 0 or a joined query where these columns come later.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DiscussionGroup readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because Android cursors return 0 from
        // getLong on NULL and a missing date would otherwise turn into the epoch. objectId and
        // createdById are read directly because their columns are NOT NULL, and any non-zero flag
        // value counts as true.
        DiscussionGroup entity = new DiscussionGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // objectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // contentSummary
            cursor.getString(offset + 5), // createdById
            cursor.getShort(offset + 6) != 0, // flagged
            cursor.getShort(offset + 7) != 0, // curated
            cursor.getInt(offset + 8), // messagesCount
            cursor.getDouble(offset + 9), // activity
            cursor.getDouble(offset + 10), // recency
            cursor.getDouble(offset + 11), // score
            cursor.getInt(offset + 12), // memberCount
            cursor.getShort(offset + 13) != 0, // featured
            cursor.getShort(offset + 14) != 0, // isPublic
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // lastMessageDate
            cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // createdDate
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // lastMessage
            cursor.getDouble(offset + 18), // diversity
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // createdByUsername
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DiscussionGroup entity, int offset) {
        // Fills an existing instance in place; each setter mirrors one constructor argument in the
        // readEntity above, so the two methods must change together. In-memory fields such as an
        // already built createdByUser keep their old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentSummary(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatedById(cursor.getString(offset + 5));
        entity.setFlagged(cursor.getShort(offset + 6) != 0);
        entity.setCurated(cursor.getShort(offset + 7) != 0);
        entity.setMessagesCount(cursor.getInt(offset + 8));
        entity.setActivity(cursor.getDouble(offset + 9));
        entity.setRecency(cursor.getDouble(offset + 10));
        entity.setScore(cursor.getDouble(offset + 11));
        entity.setMemberCount(cursor.getInt(offset + 12));
        entity.setFeatured(cursor.getShort(offset + 13) != 0);
        entity.setIsPublic(cursor.getShort(offset + 14) != 0);
        entity.setLastMessageDate(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setCreatedDate(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setLastMessage(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDiversity(cursor.getDouble(offset + 18));
        entity.setCreatedByUsername(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DiscussionGroup entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the SQLite rowid equals _id. Writing it into the
        // entity lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DiscussionGroup entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements for this entity.
        return true;
    }
    
}
