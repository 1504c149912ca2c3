/*
 * Maps LiveChatDiscussionMessage entities to rows of the LIVE_CHAT_DISCUSSION_MESSAGE SQLite table
 * through greenDAO's AbstractDao. greenDAO calls bindValues to fill insert and update statements,
 * and calls readKey and the two readEntity methods to turn cursor rows back into objects. Column
 * order is shared by four places: the Properties ordinals, the CREATE TABLE column list, the bind
 * parameter indexes (ordinal plus one) and the cursor offsets. A column that is added or moved
 * must change in all four. createTable must have run before any read or write, and the rowid
 * SQLite assigns on insert becomes the entity id.
 */
package com.obvomex.ObvoMex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** DAO for table "LIVE_CHAT_DISCUSSION_MESSAGE". */
public class LiveChatDiscussionMessageDao extends AbstractDao<LiveChatDiscussionMessage, Long> {

    public static final String TABLENAME = "LIVE_CHAT_DISCUSSION_MESSAGE";

    /**
     * Properties of entity LiveChatDiscussionMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the row. Adding one gives the SQLite parameter
         * index bindValues uses, so Id binds at 1 and MessageID at 19, and adding the cursor
         * offset gives the read position.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property GroupId = new Property(3, String.class, "groupId", false, "GROUP_ID");
        /**
         * Stored as an INTEGER holding epoch milliseconds, not as text; see bindValues and
         * readEntity.
         */
        public final static Property CreatedDate = new Property(4, java.util.Date.class, "createdDate", false, "CREATED_DATE");
        public final static Property CreatedById = new Property(5, String.class, "createdById", false, "CREATED_BY_ID");
        public final static Property CreatedByBadgeId = new Property(6, String.class, "createdByBadgeId", false, "CREATED_BY_BADGE_ID");
        public final static Property PhotoUrl = new Property(7, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property CreatedByUsername = new Property(8, String.class, "createdByUsername", false, "CREATED_BY_USERNAME");
        public final static Property IsVerified = new Property(9, String.class, "isVerified", false, "IS_VERIFIED");
        public final static Property UserImage = new Property(10, String.class, "userImage", false, "USER_IMAGE");
        public final static Property UserImageThumb = new Property(11, String.class, "userImageThumb", false, "USER_IMAGE_THUMB");
        /**
         * Declared as a primitive boolean but kept in an INTEGER column as 1 or 0.
         */
        public final static Property IsApproved = new Property(12, boolean.class, "isApproved", false, "IS_APPROVED");

        public final static Property FirstName = new Property(13, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(14, String.class, "lastName", false, "LAST_NAME");


        public final static Property VerifiedName = new Property(15, String.class, "verified_user_label", false, "VERIFIED_USER_LABEL");
        public final static Property VerifiedIcon = new Property(16, String.class, "verified_user_icon", false, "VERIFIED_USER_ICON");


        public final static Property Tagged = new Property(17, boolean.class, "tagged", false, "TAGGED");

        public final static Property MessageID = new Property(18, String.class, "message_id", false, "MESSAGE_ID");

    }

    public LiveChatDiscussionMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so calling
        // it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // OBJECT_ID is both NOT NULL and UNIQUE, so a second row with the same objectId is
        // rejected by SQLite. CREATED_BY_ID is also NOT NULL. _id is an INTEGER PRIMARY KEY, which
        // SQLite fills with the rowid when it is left null.
        db.execSQL("CREATE TABLE " + constraint + "'LIVE_CHAT_DISCUSSION_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OBJECT_ID' TEXT NOT NULL UNIQUE ," + // 1: objectId
                "'TEXT' TEXT," + // 2: text
                "'GROUP_ID' TEXT," + // 3: groupId
                "'CREATED_DATE' INTEGER," + // 4: createdDate
                "'CREATED_BY_ID' TEXT NOT NULL ," + // 5: createdById
                "'CREATED_BY_BADGE_ID' TEXT," + // 6: createdByBadgeId
                "'PHOTO_URL' TEXT," + // 7: photoUrl
                "'CREATED_BY_USERNAME' TEXT," + // 8: createdByUsername
                "'IS_VERIFIED' TEXT," + // 9: isVerified
                "'USER_IMAGE' TEXT," + // 10: userImage
                "'USER_IMAGE_THUMB' TEXT," + // 11: userImageThumb
                "'IS_APPROVED' INTEGER ," + // 12: IsApproved


                "'FIRST_NAME' TEXT," + // 13: first name
                "'LAST_NAME' TEXT," + // 14: last name


                "'VERIFIED_USER_LABEL' TEXT," + // 15: label
                "'VERIFIED_USER_ICON' TEXT," + // 16: icon


                "'TAGGED' INTEGER ," + // 17: Tagged
                "'MESSAGE_ID' TEXT) "); // 18: message_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LIVE_CHAT_DISCUSSION_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LiveChatDiscussionMessage entity) {
        // The compiled statement is reused between entities. Without clearing, a parameter skipped
        // below because its value is null would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so it is NULL and SQLite assigns a new rowid for
        // the _id column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check: objectId must be non-null, because Android's bindString
        // rejects a null value and the column is NOT NULL.
        stmt.bindString(2, entity.getObjectId());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }
 
        java.util.Date createdDate = entity.getCreatedDate();
        // The Date is stored as its millisecond count, for example a Date of 1,000 ms after the
        // epoch is stored as 1000; readEntity rebuilds it with new Date(long).
        if (createdDate != null) {
            stmt.bindLong(5, createdDate.getTime());
        }

        // A null creator id leaves the parameter NULL, and the NOT NULL constraint on
        // CREATED_BY_ID then makes the insert fail.
        if (entity.getCreatedById() != null) {
            stmt.bindString(6, entity.getCreatedById());
        }
 
        String createdByBadgeId = entity.getCreatedByBadgeId();
        if (createdByBadgeId != null) {
            stmt.bindString(7, createdByBadgeId);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(8, photoUrl);
        }
 
        String createdByUsername = entity.getCreatedByUsername();
        if (createdByUsername != null) {
            stmt.bindString(9, createdByUsername);
        }
 
        String isVerified = entity.getIsVerified();
        if (isVerified != null) {
            stmt.bindString(10, isVerified);
        }
 
        String userImage = entity.getUserImage();
        if (userImage != null) {
            stmt.bindString(11, userImage);
        }
 
        String userImageThumb = entity.getUserImageThumb();
        if (userImageThumb != null) {
            stmt.bindString(12, userImageThumb);
        }
 
        boolean IsApproved = entity.isApproved();

        // true becomes 1 and false becomes 0; readEntity treats any non-zero value as true.
        stmt.bindLong(13,  IsApproved == true ? 1L : 0L );
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(14, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(15, lastName);
        }

        // Unlike the earlier string columns, a null label, icon or message id is stored as an
        // empty string. Such an entity reads back with "" in those fields, not null.
        stmt.bindString(16, entity.getVerified_user_label() != null? entity.getVerified_user_label() : "");
        stmt.bindString(17, entity.getVerified_user_icon() != null? entity.getVerified_user_icon() : "");
        // Tagged is stored as 1 or 0; on reading, only exactly 1 counts as true.
        stmt.bindLong(18, !entity.getTagged() ? 0L : 1L);
        stmt.bindString(19, entity.getMessage_id() != null ? entity.getMessage_id() : "");
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at the given offset, and it may be null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LiveChatDiscussionMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, not the column order. After isVerified the
        // constructor takes one extra argument with no column, so from userImage onward the
        // argument position is one higher than the cursor index it reads (userImage is the 12th
        // argument but column offset+10).
        LiveChatDiscussionMessage entity = new LiveChatDiscussionMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // objectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupId
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // createdDate
            cursor.getString(offset + 5), // createdById
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createdByBadgeId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photoUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createdByUsername
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isVerified
            null, // is_validated has no column
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userImage
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userImageThumb
            getIsApproved(cursor, offset),
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),

                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
                cursor.getLong(offset + 17) == 1L,
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18)


        );
        return entity;
    }

    /**
     * Used only by the constructing readEntity. It reads the IS_APPROVED column at offset+12 and
     * treats any read failure as not approved.
     */
    private boolean getIsApproved(Cursor cursor, int offset){
        try{
            // Any non-zero stored value counts as approved, so 1 and 2 both give true and only 0
            // gives false.
            return cursor.getShort(offset + 12) != 0;
        } catch (Exception e){
            // Every exception from the cursor read is swallowed here, so a failed read of this
            // column yields false instead of aborting the whole row.
            return false;
        }
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiveChatDiscussionMessage entity, int offset) {
        // Fills an existing entity from the row in the same column order. Every field is
        // overwritten, and nullable columns become null where the cursor holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatedDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setCreatedById(cursor.getString(offset + 5));
        entity.setCreatedByBadgeId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhotoUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatedByUsername(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsVerified(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserImage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserImageThumb(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));

        // Reads IS_APPROVED directly, with none of the exception handling that getIsApproved gives
        // the constructing readEntity.
        entity.setApproved(cursor.getShort(offset + 12) != 0);

        entity.setFirstName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLastName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVerified_user_label(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVerified_user_icon(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));

        // Only a stored 1 sets tagged to true; any other number gives false.
        entity.setTagged(cursor.getLong(offset + 17) == 1L);
        entity.setMessage_id(!cursor.isNull(offset + 18)? cursor.getString(offset + 18) : null);
    }
     
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LiveChatDiscussionMessage entity, long rowId) {
        // Since _id is an INTEGER PRIMARY KEY, the rowid returned by the insert is the row's _id,
        // so it is copied into the entity and also used as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LiveChatDiscussionMessage entity) {
        // Returns null for a null entity instead of throwing, and otherwise returns the id, which
        // is still null for an entity that has not been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write row data into existing entity instances, which is
        // what the three-argument readEntity does.
        return true;
    }
    
}
