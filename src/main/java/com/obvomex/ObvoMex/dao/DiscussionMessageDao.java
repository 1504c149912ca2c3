/*
 * Maps DiscussionMessage entities to the DISCUSSION_MESSAGE SQLite table. Properties gives each
 * column's ordinal and name, createTable and dropTable manage the schema, bindValues writes an
 * entity into a prepared statement, and the two readEntity methods either build a new entity or
 * refill an existing one from a cursor row. All of them share one column layout: property ordinal
 * n is column n in CREATE TABLE, bind slot n+1 in bindValues and cursor position offset+n in the
 * readers. Adding or moving a column therefore means changing every one of them together. After an
 * insert, updateKeyAfterInsert copies the new row id into the entity, and getKey reads it back.
 */
package com.obvomex.ObvoMex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * Rows are keyed by the Long _id column, while createTable declares OBJECT_ID NOT NULL UNIQUE, so
 * two rows with the same objectId cannot coexist in the table.
 */
public class DiscussionMessageDao extends AbstractInsertOrIgnoreDao<DiscussionMessage, Long> {

    /**
     * createTable and dropTable repeat this name as a quoted literal instead of reading the
     * constant, so a rename must touch all three places.
     */
    public static final String TABLENAME = "DISCUSSION_MESSAGE";

    /**
     * Properties of entity DiscussionMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that the readers add to the cursor offset; only Id
         * passes true as the primary-key flag, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property GroupId = new Property(3, String.class, "groupId", false, "GROUP_ID");
        public final static Property CreatedDate = new Property(4, String.class, "createdDate", false, "CREATED_DATE");
        public final static Property HasRead = new Property(5, boolean.class, "hasRead", false, "HAS_READ");
        public final static Property CreatedById = new Property(6, String.class, "createdById", false, "CREATED_BY_ID");
        public final static Property Liked = new Property(7, boolean.class, "liked", false, "LIKED");
        public final static Property LikesCount = new Property(8, int.class, "likesCount", false, "LIKES_COUNT");
        public final static Property IsOwned = new Property(9, boolean.class, "isOwned", false, "IS_OWNED");
        public final static Property LikesJson = new Property(10, String.class, "likesJson", false, "LIKES_JSON");
        public final static Property PhotoUrl = new Property(11, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property CreatedByUsername = new Property(12, String.class, "createdByUsername", false, "CREATED_BY_USERNAME");
        public final static Property IsVerified = new Property(13, String.class, "isVerified", false, "IS_VERIFIED");
        public final static Property IsValidated = new Property(14, String.class, "isValidated", false, "IS_VALIDATED");
        public final static Property UserImage = new Property(15, String.class, "userImage", false, "USER_IMAGE");
        public final static Property UserImageThumb = new Property(16, String.class, "userImageThumb", false, "USER_IMAGE_THUMB");
        public final static Property DisLiked = new Property(17, boolean.class, "diliked", false, "DISLIKED");
        public final static Property DisLikesCount = new Property(18, int.class, "disLikesCount", false, "DISLIKES_COUNT");
        public final static Property DisLikesJson = new Property(19, String.class, "disLikesJson", false, "DISLIKES_JSON");
        public final static Property IsApproved = new Property(20, boolean.class, "isApproved", false, "IS_APPROVED");
        public final static Property FirstName = new Property(21, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(22, String.class, "lastName", false, "LAST_NAME");
        /**
         * From here on the Java property names differ from the column names, e.g.
         * total_reply_messages is stored in NO_OF_REPLIES, so raw SQL must use the last argument,
         * the column name.
         */
        public final static Property NoOfReplies = new Property(23, int.class, "total_reply_messages", false, "NO_OF_REPLIES");
        public final static Property ReplyList = new Property(24, String.class, "replies_list", false, "REPLY_LIST");
        public final static Property VerifiedName = new Property(25, String.class, "verified_user_label", false, "VERIFIED_USER_LABEL");
        public final static Property VerifiedIcon = new Property(26, String.class, "verified_user_icon", false, "VERIFIED_USER_ICON");
        public final static Property CacheScoredValue = new Property(27, Integer.class, "cached_votes_score", false, "CACHED_VOTES_SCORE");
        public final static Property Tagged = new Property(28, boolean.class, "tagged", false, "TAGGED");
        public final static Property ACTUAL_TEXT = new Property(29, String.class, "actualText", false, "ACTUAL_TEXT");
        /**
         * Ordinal 30 is the last column; createTable, bindValues (slot 31) and both readers all
         * end at this position.
         */
        public final static Property LAST_UPDATE_TIME = new Property(30, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }


    public DiscussionMessageDao(DaoConfig config) {
        super(config);
    }

    public DiscussionMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS, so calling it
        // again on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CREATED_BY_ID is NOT NULL, but bindValues only binds it when the entity's createdById is
        // non-null, so callers must set createdById before an insert.
        db.execSQL("CREATE TABLE " + constraint + "'DISCUSSION_MESSAGE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OBJECT_ID' TEXT NOT NULL UNIQUE ," + // 1: objectId
                "'TEXT' TEXT," + // 2: text
                "'GROUP_ID' TEXT," + // 3: groupId
                "'CREATED_DATE' TEXT," + // 4: createdDate
                "'HAS_READ' INTEGER NOT NULL ," + // 5: hasRead
                "'CREATED_BY_ID' TEXT NOT NULL ," + // 6: createdById
                "'LIKED' INTEGER NOT NULL ," + // 7: liked
                "'LIKES_COUNT' INTEGER NOT NULL ," + // 8: likesCount
                "'IS_OWNED' INTEGER NOT NULL ," + // 9: isOwned
                "'LIKES_JSON' TEXT," + // 10: likesJson
                "'PHOTO_URL' TEXT," + // 11: photoUrl
                "'CREATED_BY_USERNAME' TEXT," + // 12: createdByUsername
                "'IS_VERIFIED' TEXT," + // 13: isVerified
                "'IS_VALIDATED' TEXT," + // 14: isValidated
                "'USER_IMAGE' TEXT," + // 15: userImage
                "'USER_IMAGE_THUMB' TEXT," + // 16: userImageThumb
                "'DISLIKED' INTEGER NOT NULL ," + // 17: diliked
                "'DISLIKES_COUNT' INTEGER NOT NULL ," + // 18: disLikesCount
                "'DISLIKES_JSON' TEXT ," + // 19: disLikesJson
                "'IS_APPROVED' INTEGER ," + // 20: isApproved
                "'FIRST_NAME' TEXT," + // 21: firstName
                "'LAST_NAME' TEXT ," + // 22: lastName
                "'NO_OF_REPLIES' INTEGER," + // 23: total_reply_messages
                "'REPLY_LIST' TEXT," + // 24: replies_list
                "'VERIFIED_USER_LABEL' TEXT," + // 25: verified_user_label
                "'VERIFIED_USER_ICON' TEXT," + // 26: verified_user_icon
                "'CACHED_VOTES_SCORE' INTEGER," + // 27: cached_votes_score
                "'TAGGED' INTEGER," + // 28: tagged
                "'ACTUAL_TEXT' TEXT," + // 29: actualText
                "'LAST_UPDATE_TIME' TEXT) "); // 30: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DISCUSSION_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DiscussionMessage entity) {
        // The statement is reused between entities, so it must be cleared first: each slot skipped
        // below for a null value is then bound as SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so on insert SQLite assigns the next INTEGER PRIMARY KEY
        // row id, which updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // A null objectId is stored as an empty string to satisfy NOT NULL; because the column is
        // also UNIQUE, at most one such row can exist.
        stmt.bindString(2, entity.getObjectId() == null ? "" : entity.getObjectId());

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }

        java.util.Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            // The date is stored as epoch milliseconds, e.g. a Date one second after the epoch is
            // bound as 1000.
            stmt.bindLong(5, createdDate.getTime());
        }
        // Booleans are bound as 1 or 0; the readers map any non-zero value back to true.
        stmt.bindLong(6, entity.getHasRead() ? 1L: 0L);

        if (entity.getCreatedById() != null) {
            stmt.bindString(7, entity.getCreatedById());
        }
        stmt.bindLong(8, entity.getLiked() ? 1L: 0L);
        // LIKES_COUNT is NOT NULL, and this int is always bound, so the constraint holds for every
        // insert.
        stmt.bindLong(9, entity.getLikesCount());
        stmt.bindLong(10, entity.getIsOwned() ? 1L: 0L);

        // JSON columns such as LIKES_JSON are stored as raw text; nothing in this class parses
        // them.
        String likesJson = entity.getLikesJson();
        if (likesJson != null) {
            stmt.bindString(11, likesJson);
        }

        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(12, photoUrl);
        }

        String createdByUsername = entity.getCreatedByUsername();
        if (createdByUsername != null) {
            stmt.bindString(13, createdByUsername);
        }

        String isVerified = entity.getIsVerified();
        if (isVerified != null) {
            stmt.bindString(14, isVerified);
        }

        String is_validated = entity.getIs_validated();
        if (is_validated != null) {
            stmt.bindString(15, is_validated);
        }

        String userImage = entity.getUserImage();
        if (userImage != null) {
            stmt.bindString(16, userImage);
        }

        String userImageThumb = entity.getUserImageThumb();
        if (userImageThumb != null) {
            stmt.bindString(17, userImageThumb);
        }

        stmt.bindLong(18, entity.isDiliked() ? 1L: 0L);
        stmt.bindLong(19, entity.getDisLikesCount());

        String disLikesJson = entity.getDisLikesJson();
        if (disLikesJson != null) {
            stmt.bindString(20, disLikesJson);
        }

        // Always bound as 1 or 0, so rows written here never hold NULL, even though IS_APPROVED
        // allows it.
        stmt.bindLong(21, entity.isApproved() ? 1L: 0L);

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(22, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(23, lastName);
        }
        stmt.bindLong(24, entity.getTotal_reply_messages());

        String replies_list = entity.getReplies_list();
        if (replies_list != null) {
            stmt.bindString(25, replies_list);
        }

        // Null label and icon are stored as empty strings, so after a round trip readEntity
        // returns empty strings, not null, for these two fields.
        stmt.bindString(26, entity.getVerified_user_label() == null ? "" : entity.getVerified_user_label());
        stmt.bindString(27, entity.getVerified_user_icon() == null ? "" : entity.getVerified_user_icon());
        stmt.bindLong(28, entity.getCached_votes_score());

        // Written as exactly 1 or 0, which matters because the readers test TAGGED with == 1L: any
        // other non-zero value would read back as false.
        stmt.bindLong(29, entity.getTagged() ?  1L: 0L);

        String actualText = entity.getActualText();
        if (actualText != null) {
            stmt.bindString(30, actualText);
        }

        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(31, lastUpdateTime);
        }

    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is added to every column index so the entity's columns can start anywhere in the
        // cursor row; a NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DiscussionMessage readEntity(Cursor cursor, int offset) {
        // Passes all 31 columns positionally to the DiscussionMessage constructor, so the argument
        // order must follow the column order. The NOT NULL columns objectId and createdById are
        // read without an isNull check, nullable text columns map NULL to null, and IS_APPROVED
        // goes through getIsApproved.
        DiscussionMessage entity = new DiscussionMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // objectId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
                cursor.isNull(offset + 3) ? null : cursor.getString((offset + 3)), // groupId
                cursor.isNull(offset + 4) ? null : cursor.getString((offset + 4)), // createdDate
                cursor.getShort(offset + 5) != 0, // hasRead
                cursor.getString(offset + 6), // createdById
                cursor.getShort(offset + 7) != 0, // liked
                cursor.getInt(offset + 8), // likesCount
                cursor.getShort(offset + 9) != 0, // isOwned
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // likesJson
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // photoUrl
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // createdByUsername
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // isVerified
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // is_validated
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userImage
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userImageThumb
                cursor.getShort(offset + 17) != 0, // dislike
                cursor.getInt(offset + 18), // dislikeCount
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // dislikeJson
                getIsApproved(cursor, offset),
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // firstname
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // lastname
                cursor.getInt(offset + 23), // number of replies
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // replies json
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // verified label
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // verified icon
                cursor.getInt(offset + 27),
                cursor.getLong(offset + 28) == 1L ? true : false,  // TAGGED
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29),
                cursor.isNull(offset + 30) ? null : cursor.getString((offset + 30)) // LAST_UPDATE_TIME
        );
         return entity;
    }

    // Tolerates a missing or unreadable IS_APPROVED column.
    private boolean getIsApproved(Cursor cursor, int offset) {
        // Any exception, not only a missing column, yields false, so a failed read cannot be told
        // apart from a message that is not approved.
        try {
            return cursor.getShort(offset + 20) != 0;
        }
        catch (Exception e) {
            return false;
        }
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DiscussionMessage entity, int offset) {
        // Refills an existing entity in place using the same column positions as the
        // constructor-based readEntity. IS_APPROVED is read directly here, without the
        // getIsApproved fallback, so an exception from that read reaches the caller.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));

        String groupId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.setGroupId(groupId);
        String createdDate = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);

        entity.setCreatedDate(createdDate);
        entity.setHasRead(cursor.getShort(offset + 5) != 0);
        entity.setCreatedById(cursor.getString(offset + 6));
        entity.setLiked(cursor.getShort(offset + 7) != 0);
        entity.setLikesCount(cursor.getInt(offset + 8));
        entity.setIsOwned(cursor.getShort(offset + 9) != 0);
        entity.setLikesJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPhotoUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreatedByUsername(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsVerified(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIs_validated(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUserImage(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserImageThumb(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDiliked(cursor.getShort(offset + 17) != 0);
        entity.setDisLikesCount(cursor.getInt(offset + 18));
        entity.setDisLikesJson(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setApproved(cursor.getShort(offset + 20) != 0);
        // Columns 21 and 22 hold the entity's first and last names.
        entity.setFirstName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLastName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTotal_reply_messages(cursor.getInt(offset + 23));
        entity.setReplies_list(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setVerified_user_label(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setVerified_user_icon(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setCached_votes_score(cursor.getInt(offset + 27));
        // Same == 1L test as the constructor path, so only a stored 1 sets tagged.
        entity.setTagged(cursor.getLong(offset + 28) == 1L ? true : false);
        // These two lines have no isNull check, unlike the same columns in the other readEntity.
        entity.setActualText(cursor.getString(offset + 29));
        entity.setLastUpdateTime(cursor.getString(offset + 30));
     }
     
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DiscussionMessage entity, long rowId) {
        // Copies the row id that SQLite assigned on insert into the entity, so getKey returns it
        // and later updates or deletes address the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DiscussionMessage entity) {
        // A null entity yields a null key instead of a NullPointerException; an entity whose id
        // was never set also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows this DAO to update existing rows of this entity.
        return true;
    }
    
}
