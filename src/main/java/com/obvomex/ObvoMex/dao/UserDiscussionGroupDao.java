/*
 * Maps UserDiscussionGroup to and from the USER_DISCUSSION_GROUP SQLite table for greenDAO's
 * AbstractDao, keyed by the Long id. Properties fixes each field's ordinal and column name, and
 * createTable declares the columns in that same order. bindValues binds each field at its ordinal
 * plus one, and both readEntity forms read each field at the cursor offset plus its ordinal, so
 * these four places must change together. Dates are stored as epoch milliseconds and booleans as 1
 * or 0. After an insert, updateKeyAfterInsert gives the entity its new row id.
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
 * DAO for table "USER_DISCUSSION_GROUP".
*/
public class UserDiscussionGroupDao extends AbstractDao<UserDiscussionGroup, Long> {

    /**
     * Matches the quoted table name used by createTable and dropTable.
     */
    public static final String TABLENAME = "USER_DISCUSSION_GROUP";

    /**
     * Properties of entity UserDiscussionGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is flagged as the primary key (the true argument) and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CreatedDate = new Property(1, java.util.Date.class, "createdDate", false, "CREATED_DATE");
        public final static Property CreatedBy = new Property(2, String.class, "createdBy", false, "CREATED_BY");
        public final static Property ObjectId = new Property(3, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property LastMessageDate = new Property(5, java.util.Date.class, "lastMessageDate", false, "LAST_MESSAGE_DATE");
        public final static Property MessagesCount = new Property(6, int.class, "messagesCount", false, "MESSAGES_COUNT");
        public final static Property IsLiveChat = new Property(7, boolean.class, "isLiveChat", false, "IS_LIVECHAT");
        /**
         * For ordinals 8 to 12 the property name equals the lower-case column name, not the
         * entity's field name, so queries should reference these constants.
         */
        public final static Property LASTMESSAGEId = new Property(8, String.class, "last_message_id", false, "last_message_id");
        public final static Property LastMessageCreatedDate = new Property(9, java.util.Date.class, "last_message_created_date", false, "last_message_created_date");
        public final static Property LastMessageCreatedByUsername = new Property(10, String.class, "last_message_created_by_username", false, "last_message_created_by_username");
        public final static Property LastMessageFirstName = new Property(11, String.class, "last_message_first_name", false, "last_message_first_name");
        public final static Property LastMessageLastName = new Property(12, String.class, "last_message_last_name", false, "last_message_last_name");
        /**
         * HasRead backs the entity's lastMessageHasRead: bind index 14, cursor offset 13, and the
         * constructor's last argument.
         */
        public final static Property HasRead = new Property(13, boolean.class, "has_read", false, "HAS_READ");
    };


    public UserDiscussionGroupDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes daoSession to the base class along with the config.
     */
    public UserDiscussionGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // OBJECT_ID is NOT NULL UNIQUE, so an insert with a null objectId, or one that repeats an
        // existing objectId, fails with a constraint error. MESSAGES_COUNT, IS_LIVECHAT and
        // HAS_READ are NOT NULL and are always bound from primitives.
        db.execSQL("CREATE TABLE " + constraint + "'USER_DISCUSSION_GROUP' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CREATED_DATE' INTEGER," + // 1: createdDate
                "'CREATED_BY' TEXT," + // 2: createdBy
                "'OBJECT_ID' TEXT NOT NULL UNIQUE ," + // 3: objectId
                "'NAME' TEXT," + // 4: name
                "'LAST_MESSAGE_DATE' INTEGER," + // 5: lastMessageDate
                "'MESSAGES_COUNT' INTEGER NOT NULL ," + // 6: messagesCount
                "'IS_LIVECHAT' INTEGER NOT NULL ," + // 7: isLiveChat
                "'last_message_id' TEXT ," + // 8: lASTMESSAGEId
                "'last_message_created_date' INTEGER ," + // 9: lastMessageCreatedDate
                "'last_message_created_by_username' TEXT ," + // 10: lastMessageCreatedByUsername
                "'last_message_first_name' TEXT ," + // 11: lastMessageFirstName
                "'last_message_last_name' TEXT ," + // 12: lastMessageLastName
                "'HAS_READ' INTEGER NOT NULL  );"); // 13: hasRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent causes no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_DISCUSSION_GROUP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserDiscussionGroup entity) {
        // Resets all 14 parameters to NULL, so each null check below leaves its column as SQL NULL
        // instead of keeping a value from an earlier binding of this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays NULL, which lets SQLite choose a new rowid for the INTEGER PRIMARY KEY
        // column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            // Dates are bound as getTime() milliseconds; readEntity rebuilds them with new
            // Date(long), so a stored 1000 comes back as a Date of 1000 ms.
            stmt.bindLong(2, createdDate.getTime());
        }
 
        String createdBy = entity.getCreatedBy();
        if (createdBy != null) {
            stmt.bindString(3, createdBy);
        }
 
        String objectId = entity.getObjectId();
        // A null objectId leaves parameter 4 NULL, and the NOT NULL constraint on OBJECT_ID then
        // rejects the row.
        if (objectId != null) {
            stmt.bindString(4, objectId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        java.util.Date lastMessageDate = entity.getLastMessageDate();
        if (lastMessageDate != null) {
            stmt.bindLong(6, lastMessageDate.getTime());
        }
        // Primitive fields are bound without checks; the live-chat flag becomes 1 or 0.
        stmt.bindLong(7, entity.getMessagesCount());
        stmt.bindLong(8, entity.isLiveChat() ? 1L: 0L);
 
        String lASTMESSAGEId = entity.getLastMessageId();
        if (lASTMESSAGEId != null) {
            stmt.bindString(9, lASTMESSAGEId);
        }
 
        java.util.Date lastMessageCreatedDate = entity.getLastMessageCteatedDate();
        if (lastMessageCreatedDate != null) {
            stmt.bindLong(10, lastMessageCreatedDate.getTime());
        }
 
        String lastMessageCreatedByUsername = entity.getLastMessageCreatedUserName();
        if (lastMessageCreatedByUsername != null) {
            stmt.bindString(11, lastMessageCreatedByUsername);
        }
 
        String lastMessageFirstName = entity.getLastMessageCreatedFirstName();
        if (lastMessageFirstName != null) {
            stmt.bindString(12, lastMessageFirstName);
        }
 
        String lastMessageLastName = entity.getLastMessageCreatedLastName();
        if (lastMessageLastName != null) {
            stmt.bindString(13, lastMessageLastName);
        }
        // Index 14 is HasRead: ordinal 13 plus one, because SQLite parameters count from 1.
        stmt.bindLong(14, entity.isLastMessageHasRead() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset + 0 is the _id column; a NULL there reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserDiscussionGroup readEntity(Cursor cursor, int offset) {
        // The arguments are positional and must match the constructor's parameter order. objectId
        // at offset 3 and the NOT NULL primitive columns are read without isNull checks. Flags are
        // read as getShort != 0, so a stored 1 gives true and 0 gives false.
        UserDiscussionGroup entity = new UserDiscussionGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // createdDate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createdBy
            cursor.getString(offset + 3), // objectId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // lastMessageDate
            cursor.getInt(offset + 6), // messagesCount
            cursor.getShort(offset + 7) != 0, // isLiveChat
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lASTMESSAGEId
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // lastMessageCreatedDate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastMessageCreatedByUsername
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lastMessageFirstName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lastMessageLastName
            cursor.getShort(offset + 13) != 0 // hasRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserDiscussionGroup entity, int offset) {
        // Applies the same column mapping as the constructor form, but through setters on an
        // existing instance. createdByUser and isCommentingEnabled have no column, so they keep
        // whatever values the instance already held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreatedDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setCreatedBy(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setObjectId(cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastMessageDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setMessagesCount(cursor.getInt(offset + 6));
        entity.setLiveChat(cursor.getShort(offset + 7) != 0);
        entity.setLastMessageId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastMessageCteatedDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setLastMessageCreatedUserName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLastMessageCreatedFirstName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLastMessageCreatedLastName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLastMessageHasRead(cursor.getShort(offset + 13) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserDiscussionGroup entity, long rowId) {
        // rowId is SQLite's rowid, which _id aliases because it is declared INTEGER PRIMARY KEY,
        // so the entity's id now equals its row's primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserDiscussionGroup entity) {
        // Returns null both for a null entity and for one whose id has not been set, such as a
        // group that has not been inserted yet.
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
