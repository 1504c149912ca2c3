/*
 * Maps UserInfo entities to and from the USER_INFO SQLite table on top of the greenDAO base class.
 * Each entry in Properties fixes a column's ordinal and name, and the rest of the class depends on
 * that order: createTable declares the columns in it, bindValues binds each column at ordinal + 1,
 * and both readEntity variants read each column at offset + ordinal. Dates are stored as epoch
 * milliseconds and booleans as 0/1 integers. The id column is the key, and after an insert
 * updateKeyAfterInsert copies SQLite's row id back into the entity.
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
 * DAO for table "USER_INFO".
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * Name of the table that createTable and dropTable work on; their SQL repeats the same
     * literal.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the position in createTable and
         * the cursor offset used in readEntity. Id is the only property marked as primary key, and
         * it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property LastModified = new Property(2, Date.class, "lastModified", false, "LAST_MODIFIED");
        public final static Property CreatedDate = new Property(3, Date.class, "createdDate", false, "CREATED_DATE");
        public final static Property Flagged = new Property(4, boolean.class, "flagged", false, "FLAGGED");
        public final static Property Admin = new Property(5, boolean.class, "admin", false, "ADMIN");
        public final static Property Blocked = new Property(6, boolean.class, "blocked", false, "BLOCKED");
        public final static Property BlockedDate = new Property(7, Date.class, "blockedDate", false, "BLOCKED_DATE");
        public final static Property Bio = new Property(8, String.class, "bio", false, "BIO");
        public final static Property BadgeId = new Property(9, String.class, "badgeId", false, "BADGE_ID");
        public final static Property LastPublicMessageId = new Property(10, String.class, "lastPublicMessageId", false, "LAST_PUBLIC_MESSAGE_ID");
        public final static Property LastScoreMilestone = new Property(11, int.class, "lastScoreMilestone", false, "LAST_SCORE_MILESTONE");
        public final static Property Score = new Property(12, double.class, "score", false, "SCORE");
        public final static Property MessagesCount = new Property(13, int.class, "messagesCount", false, "MESSAGES_COUNT");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists does nothing instead of making
        // execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are the ones that bindValues binds with no null check. A null
        // objectId, lastModified or createdDate therefore fails while binding, before any SQL
        // runs. Because OBJECT_ID is UNIQUE, inserting a second row with the same objectId
        // violates the constraint.
        db.execSQL("CREATE TABLE " + constraint + "'USER_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OBJECT_ID' TEXT NOT NULL UNIQUE ," + // 1: objectId
                "'LAST_MODIFIED' INTEGER NOT NULL ," + // 2: lastModified
                "'CREATED_DATE' INTEGER NOT NULL ," + // 3: createdDate
                "'FLAGGED' INTEGER NOT NULL ," + // 4: flagged
                "'ADMIN' INTEGER NOT NULL ," + // 5: admin
                "'BLOCKED' INTEGER NOT NULL ," + // 6: blocked
                "'BLOCKED_DATE' INTEGER," + // 7: blockedDate
                "'BIO' TEXT," + // 8: bio
                "'BADGE_ID' TEXT," + // 9: badgeId
                "'LAST_PUBLIC_MESSAGE_ID' TEXT," + // 10: lastPublicMessageId
                "'LAST_SCORE_MILESTONE' INTEGER NOT NULL ," + // 11: lastScoreMilestone
                "'SCORE' REAL NOT NULL ," + // 12: score
                "'MESSAGES_COUNT' INTEGER NOT NULL );"); // 13: messagesCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists, dropping a table that is missing does nothing instead of throwing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // The statement is reused across entities. Clearing it first makes each nullable column
        // that is skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound (NULL), so the AUTOINCREMENT key assigns a new row
        // id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getObjectId());
        // Dates are written as Date.getTime() milliseconds, and readEntity rebuilds them with new
        // Date(long), so a value round-trips exactly to the millisecond.
        stmt.bindLong(3, entity.getLastModified().getTime());
        stmt.bindLong(4, entity.getCreatedDate().getTime());
        // Booleans are stored as 1 or 0. On read, any non-zero value counts as true.
        stmt.bindLong(5, entity.getFlagged() ? 1L: 0L);
        stmt.bindLong(6, entity.getAdmin() ? 1L: 0L);
        stmt.bindLong(7, entity.getBlocked() ? 1L: 0L);
 
        // The four nullable columns (blockedDate, bio, badgeId, lastPublicMessageId) are bound
        // only when they are non-null. Otherwise they stay NULL because of clearBindings.
        Date blockedDate = entity.getBlockedDate();
        if (blockedDate != null) {
            stmt.bindLong(8, blockedDate.getTime());
        }
 
        String bio = entity.getBio();
        if (bio != null) {
            stmt.bindString(9, bio);
        }
 
        String badgeId = entity.getBadgeId();
        if (badgeId != null) {
            stmt.bindString(10, badgeId);
        }
 
        String lastPublicMessageId = entity.getLastPublicMessageId();
        if (lastPublicMessageId != null) {
            stmt.bindString(11, lastPublicMessageId);
        }
        stmt.bindLong(12, entity.getLastScoreMilestone());
        stmt.bindDouble(13, entity.getScore());
        stmt.bindLong(14, entity.getMessagesCount());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first column of the entity's block in the cursor. A NULL there
        // yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway into a wider cursor row. For example,
        // with offset 3, objectId is read from column 4 and messagesCount from column 16. Nullable
        // columns are checked with isNull so that they come back as null and not as 0 or an empty
        // value.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // objectId
            new Date(cursor.getLong(offset + 2)), // lastModified
            new Date(cursor.getLong(offset + 3)), // createdDate
            cursor.getShort(offset + 4) != 0, // flagged
            cursor.getShort(offset + 5) != 0, // admin
            cursor.getShort(offset + 6) != 0, // blocked
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // blockedDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bio
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // badgeId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastPublicMessageId
            cursor.getInt(offset + 11), // lastScoreMilestone
            cursor.getDouble(offset + 12), // score
            cursor.getInt(offset + 13) // messagesCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructing
        // variant, overwriting every field, including ones that are now NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.getString(offset + 1));
        entity.setLastModified(new Date(cursor.getLong(offset + 2)));
        entity.setCreatedDate(new Date(cursor.getLong(offset + 3)));
        entity.setFlagged(cursor.getShort(offset + 4) != 0);
        entity.setAdmin(cursor.getShort(offset + 5) != 0);
        entity.setBlocked(cursor.getShort(offset + 6) != 0);
        entity.setBlockedDate(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setBio(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBadgeId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastPublicMessageId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLastScoreMilestone(cursor.getInt(offset + 11));
        entity.setScore(cursor.getDouble(offset + 12));
        entity.setMessagesCount(cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Writes the row id SQLite assigned into the entity, so later updates or deletes by key
        // find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update rows that already exist, not only insert new
        // ones.
        return true;
    }
    
}
