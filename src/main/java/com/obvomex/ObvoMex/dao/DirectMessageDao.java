/*
 * Maps DirectMessage entities to and from the SQLite table DIRECT_MESSAGE on top of greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, and Properties gives each column's
 * ordinal and name for queries. bindValues writes an entity into a prepared statement using
 * 1-based parameters, and the readEntity and readKey methods read a cursor row at a 0-based
 * offset. All four follow one column order, so the Properties ordinals, the CREATE TABLE column
 * list, the bind indexes and the cursor offsets must change together. After an insert,
 * updateKeyAfterInsert copies the new row id back into the entity, which getKey then returns.
 */
package com.obvomex.ObvoMex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obvomex.ObvoMex.utils.StringUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "DIRECT_MESSAGE".
 */
public class DirectMessageDao extends AbstractDao<DirectMessage, Long> {

    /**
     * Matches the quoted table name written literally in createTable and dropTable; renaming one
     * without the others would send queries to a different table.
     */
    public static final String TABLENAME = "DIRECT_MESSAGE";

    /**
     * Properties of entity DirectMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's 0-based position: readEntity reads property n at offset + n
         * and bindValues binds it to parameter n + 1, so Text (4) is read at offset + 4 and bound
         * to parameter 5. Id is the only property flagged as primary key, stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as an INTEGER holding epoch milliseconds rather than as a date type.
         */
        public final static Property CreatedDate = new Property(1, Date.class, "createdDate", false, "CREATED_DATE");
        public final static Property ConversationId = new Property(2, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property ObjectId = new Property(3, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
        public final static Property PhotoUrl = new Property(5, String.class, "photoUrl", false, "PHOTO_URL");
        /**
         * Booleans are stored as INTEGER 0 or 1, since SQLite has no boolean column type.
         */
        public final static Property HasRead = new Property(6, boolean.class, "hasRead", false, "HAS_READ");
        public final static Property Deleted = new Property(7, boolean.class, "deleted", false, "DELETED");
        public final static Property CreatedById = new Property(8, String.class, "createdById", false, "CREATED_BY_ID");
        public final static Property CreatedByBadgeId = new Property(9, String.class, "createdByBadgeId", false, "CREATED_BY_BADGE_ID");
        public final static Property CreatedByBadgeSku = new Property(10, String.class, "createdByBadgeSku", false, "CREATED_BY_BADGE_SKU");
        public final static Property RecipientId = new Property(11, String.class, "recipientId", false, "RECIPIENT_ID");
        public final static Property RecipientBadgeId = new Property(12, String.class, "recipientBadgeId", false, "RECIPIENT_BADGE_ID");
        public final static Property RecipientBadgeSku = new Property(13, String.class, "recipientBadgeSku", false, "RECIPIENT_BADGE_SKU");
        public final static Property CreatedByUsername = new Property(14, String.class, "createdByUsername", false, "CREATED_BY_USERNAME");
        public final static Property RecipientUsername = new Property(15, String.class, "recipientUsername", false, "RECIPIENT_USERNAME");
        public final static Property UserImage = new Property(16, String.class, "userImage", false, "USER_IMAGE");
        public final static Property UserImageThumb = new Property(17, String.class, "userImageThumb", false, "USER_IMAGE_THUMB");
        public final static Property Verified = new Property(18, String.class, "verified", false, "VERIFIED");
        public final static Property Validated = new Property(19, String.class, "validated", false, "VALIDATED");
        /**
         * The Java-side name and the column name differ here; SQL built from this Property uses
         * the column name RECIPIENT_VERIFIED.
         */
        public final static Property RecipientVerified = new Property(20, String.class, "recipientUserVarified", false, "RECIPIENT_VERIFIED");
        public final static Property RecipientValidated = new Property(21, String.class, "recipientUserValidated", false, "RECIPIENT_VALIDATED");
        public final static Property RecipientUserImage = new Property(22, String.class, "recipientUserImage", false, "RECIPIENT_USER_IMAGE");
        public final static Property RecipientUserImageThumb = new Property(23, String.class, "recipientUserImageThumb", false, "RECIPIENT_USER_IMAGE_THUMB");
        public final static Property RecipientUserFirstName = new Property(24, String.class, "recipientFirstName", false, "RECIPIENT_USER_FIRST_NAME");
        public final static Property RecipientUserLastName = new Property(25, String.class, "recipientLastName", false, "RECIPIENT_USER_LAST_NAME");
        public final static Property FirstName = new Property(26, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(27, String.class, "lastName", false, "LAST_NAME");
        public final static Property VerifiedName = new Property(28, String.class, "verified_user_label", false, "VERIFIED_USER_LABEL");
        public final static Property VerifiedIcon = new Property(29, String.class, "verified_user_icon", false, "VERIFIED_USER_ICON");
        /**
         * Unlike HAS_READ and DELETED, the two tagged columns carry no NOT NULL constraint in
         * createTable.
         */
        public final static Property Tagged = new Property(30, boolean.class, "tagged", false, "TAGGED");
        public final static Property RecipientUserTagged = new Property(31, boolean.class, "recipientTagged", false, "RECIPIENT_USER_TAGGED");
    };


    /**
     * Builds the DAO without a session; greenDAO supplies table and column metadata through the
     * config.
     */
    public DirectMessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above but also attaches the DaoSession that owns this DAO.
     */
    public DirectMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS 'DIRECT_MESSAGE',
        // so calling it on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Creates 32 columns. OBJECT_ID is UNIQUE, so a second row with the same objectId is
        // rejected by SQLite with a constraint error. CONVERSATION_ID, CREATED_BY_ID, RECIPIENT_ID
        // and both usernames are NOT NULL and must be present on every insert.
        db.execSQL("CREATE TABLE " + constraint + "'DIRECT_MESSAGE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CREATED_DATE' INTEGER," + // 1: createdDate
                "'CONVERSATION_ID' TEXT NOT NULL ," + // 2: conversationId
                "'OBJECT_ID' TEXT NOT NULL UNIQUE ," + // 3: objectId
                "'TEXT' TEXT," + // 4: text
                "'PHOTO_URL' TEXT," + // 5: photoUrl
                "'HAS_READ' INTEGER NOT NULL ," + // 6: hasRead
                "'DELETED' INTEGER NOT NULL ," + // 7: deleted
                "'CREATED_BY_ID' TEXT NOT NULL ," + // 8: createdById
                "'CREATED_BY_BADGE_ID' TEXT," + // 9: createdByBadgeId
                "'CREATED_BY_BADGE_SKU' TEXT," + // 10: createdByBadgeSku
                "'RECIPIENT_ID' TEXT NOT NULL ," + // 11: recipientId
                "'RECIPIENT_BADGE_ID' TEXT," + // 12: recipientBadgeId
                "'RECIPIENT_BADGE_SKU' TEXT," + // 13: recipientBadgeSku
                "'CREATED_BY_USERNAME' TEXT NOT NULL ," + // 14: createdByUsername
                "'RECIPIENT_USERNAME' TEXT NOT NULL," + // 15: recipientUsername
                " 'USER_IMAGE' TEXT," + // 16: userImage
                "'USER_IMAGE_THUMB' TEXT," + // 17: userImageThumb
                "'VERIFIED' TEXT," + // 18: verified
                "'VALIDATED' TEXT," + // 19: validated
                "'RECIPIENT_VERIFIED' TEXT," + // 20: recipientUserVarified
                "'RECIPIENT_VALIDATED' TEXT," + // 21: recipientUserValidated
                "'RECIPIENT_USER_IMAGE' TEXT," + // 22: recipientUserImage
                "'RECIPIENT_USER_IMAGE_THUMB' TEXT," + // 23: recipientUserImageThumb
                " 'RECIPIENT_USER_FIRST_NAME' TEXT," + // 24: recipientFirstName
                " 'RECIPIENT_USER_LAST_NAME' TEXT," + // 25: recipientLastName
                " 'FIRST_NAME' TEXT," + // 26: firstName
                " 'LAST_NAME' TEXT ," + // 27: lastName
                "'VERIFIED_USER_LABEL' TEXT,"+  // 28: verified_user_label
                "'VERIFIED_USER_ICON' TEXT," + // 29: verified_user_icon
                "'TAGGED' INTEGER," + // 30: tagged
                "'RECIPIENT_USER_TAGGED' INTEGER) "); // 31: recipientTagged
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS 'DIRECT_MESSAGE', which does not
        // fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DIRECT_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DirectMessage entity) {
        // The statement is reused across entities, so earlier values are cleared first; any
        // parameter skipped below then stays NULL instead of carrying the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, and for an INTEGER PRIMARY KEY column SQLite then
        // assigns a new rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date createdDate = entity.getCreatedDate();
        if (createdDate != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date with new
            // Date(long) from the same number.
            stmt.bindLong(2, createdDate.getTime());
        }
        // Bound without a null check, as are the other NOT NULL columns below; Android's
        // bindString rejects a null argument, so these fields must be set before insert.
        stmt.bindString(3, entity.getConversationId());
        stmt.bindString(4, entity.getObjectId());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(6, photoUrl);
        }
        // true becomes 1 and false 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(7, entity.getHasRead() ? 1L: 0L);
        stmt.bindLong(8, entity.getDeleted() ? 1L: 0L);
        stmt.bindString(9, entity.getCreatedById());
 
        String createdByBadgeId = entity.getCreatedByBadgeId();
        if (createdByBadgeId != null) {
            stmt.bindString(10, createdByBadgeId);
        }
 
        String createdByBadgeSku = entity.getCreatedByBadgeSku();
        if (createdByBadgeSku != null) {
            stmt.bindString(11, createdByBadgeSku);
        }
        stmt.bindString(12, entity.getRecipientId());
 
        String recipientBadgeId = entity.getRecipientBadgeId();
        if (recipientBadgeId != null) {
            stmt.bindString(13, recipientBadgeId);
        }
 
        String recipientBadgeSku = entity.getRecipientBadgeSku();
        if (recipientBadgeSku != null) {
            stmt.bindString(14, recipientBadgeSku);
        }
        stmt.bindString(15, entity.getCreatedByUsername());
        stmt.bindString(16, entity.getRecipientUsername());

        // Creator image, thumb and the two flags (parameters 17 to 20) are written only when
        // getCreatedByUser() is non-null, and each one only when it is itself non-null. Otherwise
        // those columns stay NULL, even if the entity carries values for them.
        if(entity.getCreatedByUser()!=null){
            if(entity.getUserImage()!=null){
                stmt.bindString(17, entity.getUserImage());
            }
            if(entity.getUserImageThumb()!=null){
                stmt.bindString(18, entity.getUserImageThumb());
            }
            if(entity.getVarified()!=null){
                stmt.bindString(19, entity.getVarified());
            }
            if(entity.getIs_validated()!=null){
                stmt.bindString(20, entity.getIs_validated());
            }
        }

        // A recipient verified value that StringUtils.isBlank reports as blank is stored as the
        // text "false" rather than NULL, so readEntity later returns the string "false" for it.
        if(StringUtils.isBlank(entity.getRecipientUserVarified()))
            stmt.bindString(21,"false");
        else
            stmt.bindString(21, entity.getRecipientUserVarified());

        // Same substitution for the recipient validated flag: blank becomes the text "false".
        if(StringUtils.isBlank(entity.getRecipientUserValidated()))
            stmt.bindString(22,"false");
        else
            stmt.bindString(22, entity.getRecipientUserValidated());



        // From here to parameter 30, blank values are stored as the empty string, so these columns
        // hold "" rather than NULL after a write through this method.
        if(StringUtils.isBlank(entity.getRecipientUserImage()))
            stmt.bindString(23,"");
        else
            stmt.bindString(23, entity.getRecipientUserImage());


        if(StringUtils.isBlank(entity.getRecipientUserImageThumb()))
            stmt.bindString(24,"");
        else
            stmt.bindString(24, entity.getRecipientUserImageThumb());


        if(StringUtils.isBlank(entity.getRecipientFirstName()))
            stmt.bindString(25,"");
        else
            stmt.bindString(25, entity.getRecipientFirstName());


        if(StringUtils.isBlank(entity.getRecipientLastName()))
            stmt.bindString(26,"");
        else
            stmt.bindString(26, entity.getRecipientLastName());

        if(StringUtils.isBlank(entity.getFirstName()))
            stmt.bindString(27,"");
        else
            stmt.bindString(27, entity.getFirstName());


        if(StringUtils.isBlank(entity.getLastName()))
            stmt.bindString(28,"");
        else
            stmt.bindString(28, entity.getLastName());

        if(StringUtils.isBlank(entity.getVerified_user_label()))
            stmt.bindString(29,"");
        else
            stmt.bindString(29, entity.getVerified_user_label());

        if(StringUtils.isBlank(entity.getVerified_user_icon()))
            stmt.bindString(30,"");
        else
            stmt.bindString(30, entity.getVerified_user_icon());

        // Bound unconditionally as 1 or 0, so although the columns allow NULL, rows written here
        // always have a value.
        stmt.bindLong(31, entity.getTagged() ? 1L: 0L);
        stmt.bindLong(32, entity.getRecipientUserTagged() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key lives in column 0 (_id); a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DirectMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow the DirectMessage constructor in column order, at offset + 0 through
        // offset + 31. Only the columns that may be NULL in every write get an isNull check;
        // positions 16 to 29 are passed straight from getString. For tagged and recipientTagged
        // only a stored value of exactly 1 means true, whereas hasRead and deleted treat any
        // nonzero value as true. For example, a stored 2 reads as false for tagged but true for
        // hasRead.
        DirectMessage entity = new DirectMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // createdDate
            cursor.getString(offset + 2), // conversationId
            cursor.getString(offset + 3), // objectId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // text
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // photoUrl
            cursor.getShort(offset + 6) != 0, // hasRead
            cursor.getShort(offset + 7) != 0, // deleted
            cursor.getString(offset + 8), // createdById
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // createdByBadgeId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // createdByBadgeSku
            cursor.getString(offset + 11), // recipientId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // recipientBadgeId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // recipientBadgeSku
            cursor.getString(offset + 14), // createdByUsername
            cursor.getString(offset + 15),// recipientUsername
            cursor.getString(offset + 16), // userImage
            cursor.getString(offset + 17), // userImageThumb
            cursor.getString(offset + 18),// verified
            cursor.getString(offset + 19),// validated

            cursor.getString(offset + 20),// recipientUserVarified
            cursor.getString(offset + 21),// recipientUserValidated
            cursor.getString(offset + 22),// recipientUserImage
            cursor.getString(offset + 23), //recipientUserImageThumb

            cursor.getString(offset + 24),// recipientFirstName
            cursor.getString(offset + 25),// recipientLastName
            cursor.getString(offset + 26),// firstName
            cursor.getString(offset + 27),// lastName
            cursor.getString(offset + 28),// verified_user_label
            cursor.getString(offset + 29),// verified_user_icon
            cursor.getLong(offset + 30) == 1,// tagged
            cursor.getLong(offset + 31) == 1// recipientTagged
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DirectMessage entity, int offset) {
        // Refills an existing entity from a cursor row, using the same offsets and conversions as
        // the constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreatedDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setConversationId(cursor.getString(offset + 2));
        entity.setObjectId(cursor.getString(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhotoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHasRead(cursor.getShort(offset + 6) != 0);
        entity.setDeleted(cursor.getShort(offset + 7) != 0);
        entity.setCreatedById(cursor.getString(offset + 8));
        entity.setCreatedByBadgeId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreatedByBadgeSku(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRecipientId(cursor.getString(offset + 11));
        entity.setRecipientBadgeId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRecipientBadgeSku(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCreatedByUsername(cursor.getString(offset + 14));
        entity.setRecipientUsername(cursor.getString(offset + 15));
        // Columns 16 to 29 are read without an isNull check and are assigned whatever getString
        // returns.
        entity.setUserImage(cursor.getString(offset + 16));
        entity.setUserImageThumb(cursor.getString(offset + 17));
        entity.setVarified(cursor.getString(offset + 18));
        entity.setValidated(cursor.getString(offset + 19));

        entity.setRecipientUserVarified(cursor.getString(offset + 20));
        entity.setRecipientUserValidated(cursor.getString(offset + 21));
        entity.setRecipientUserImage(cursor.getString(offset + 22));
        entity.setRecipientUserImageThumb(cursor.getString(offset + 23));

        entity.setRecipientFirstName(cursor.getString(offset + 24));
        entity.setRecipientLastName(cursor.getString(offset + 25));
        entity.setFirstName(cursor.getString(offset + 26));
        entity.setLastName(cursor.getString(offset + 27));
        entity.setVerified_user_label(cursor.getString(offset + 28));
        entity.setVerified_user_icon(cursor.getString(offset + 29));
        // As above, only a stored 1 gives true; 0 or any other value gives false.
        entity.setTagged(cursor.getLong(offset + 30) == 1);
        entity.setRecipientUserTagged(cursor.getLong(offset + 31) == 1);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DirectMessage entity, long rowId) {
        // rowId is the value SQLite returned for the insert; writing it into the entity lets
        // getKey and later updates or deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DirectMessage entity) {
        // A null entity yields a null key rather than an exception; a non-null entity that has not
        // been inserted also gives null, because its id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this table in place.
        return true;
    }
    
}
