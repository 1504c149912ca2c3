package com.obvomex.ObvoMex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER.
*/
public class UserDao extends AbstractInsertOrIgnoreDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property FirstName = new Property(3, String.class, "first_name", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "last_name", false, "LAST_NAME");
        public final static Property UserImage = new Property(5, String.class, "userImage", false, "USER_IMAGE");
        public final static Property UserImageThumb = new Property(6, String.class, "userImageThumb", false, "USER_IMAGE_THUMB");
        public final static Property IsVerified = new Property(7, String.class, "isVerified", false, "IS_VERIFIED");
        public final static Property IsValidated = new Property(8, String.class, "is_validated", false, "IS_VALIDATED");
        public final static Property Tagged = new Property(9, boolean.class, "tagged", false, "TAGGED");
        public final static Property VerifiedUserLabel = new Property(10, String.class, "verified_user_label", false, "VERIFIED_USER_LABEL");
        public final static Property VerifiedUserIcon = new Property(11, String.class, "verified_user_icon", false, "VERIFIED_USER_ICON");
    };


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'OBJECT_ID' TEXT NOT NULL UNIQUE ," + // 1: objectId
                "'USERNAME' TEXT ," + // 2: username
                "'FIRST_NAME' TEXT ," + // 3: first_name
                "'LAST_NAME' TEXT ," + // 4: last_name
                "'USER_IMAGE' TEXT ," + // 5: userImage
                "'USER_IMAGE_THUMB' TEXT ," + // 6: userImageThumb
                "'IS_VERIFIED' TEXT ," + // 7: isVerified
                "'IS_VALIDATED' TEXT ," + // 8: is_validated
                "'TAGGED' INTEGER NOT NULL ," + // 9: tagged
                "'VERIFIED_USER_LABEL' TEXT ," + // 10: verified_user_label
                "'VERIFIED_USER_ICON' TEXT );"); // 11: verified_user_icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindString(2, entity.getObjectId());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String first_name = entity.getFirst_name();
        if (first_name != null) {
            stmt.bindString(4, first_name);
        }
 
        String last_name = entity.getLast_name();
        if (last_name != null) {
            stmt.bindString(5, last_name);
        }
 
        String userImage = entity.getUserImage();
        if (userImage != null) {
            stmt.bindString(6, userImage);
        }
 
        String userImageThumb = entity.getUserImageThumb();
        if (userImageThumb != null) {
            stmt.bindString(7, userImageThumb);
        }
 
        String isVerified = entity.getIsVerified();
        if (isVerified != null) {
            stmt.bindString(8, isVerified);
        }
 
        String is_validated = entity.getIs_validated();
        if (is_validated != null) {
            stmt.bindString(9, is_validated);
        }
 
        stmt.bindLong(10, entity.getTagged() ? 1l: 0l);
 
        String verified_user_label = entity.getVerified_user_label();
        if (verified_user_label != null) {
            stmt.bindString(11, verified_user_label);
        }
 
        String verified_user_icon = entity.getVerified_user_icon();
        if (verified_user_icon != null) {
            stmt.bindString(12, verified_user_icon);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // objectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // first_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // last_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userImage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userImageThumb
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // isVerified
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // is_validated
            cursor.getShort(offset + 9) != 0, // tagged
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // verified_user_label
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // verified_user_icon
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirst_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLast_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserImageThumb(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsVerified(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIs_validated(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTagged(cursor.getShort(offset + 9) != 0);
        entity.setVerified_user_label(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVerified_user_icon(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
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
