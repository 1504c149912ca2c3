/*
 * Maps Interaction objects to rows of a thirty-column SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes an entity into an insert or
 * update statement, while readKey and the two readEntity methods turn a cursor row back into an
 * entity; all of them rely on the column order that Properties declares. After an insert, the base
 * class hands the new row id to updateKeyAfterInsert, which stores it on the entity.
 * CheckIsDataAlreadyInDBorNot reports whether any row holds a given value in a named column, after
 * checking that name against the known columns.
 */
package com.obvomex.ObvoMex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "INTERACTION".
*/
public class InteractionDao extends AbstractDao<Interaction, Long> {

    /**
     * Properties, the table and the read and bind methods carry thirty columns, the last being
     * USER_LIKE_COUNT at index 29.
     */
    public static final String TABLENAME = "INTERACTION";

    /**
     * Properties of entity Interaction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal is the column's position. bindValues uses ordinal plus one as the
         * statement index, and the readers use the ordinal as the cursor offset, so moving a
         * column means shifting all three together. Id is the only primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CreateDate = new Property(1, java.util.Date.class, "createDate", false, "CREATE_DATE");
        public final static Property UserPoints = new Property(2, double.class, "userPoints", false, "USER_POINTS");
        public final static Property V = new Property(3, int.class, "v", false, "V");
        public final static Property ObjectId = new Property(4, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Quantity = new Property(5, double.class, "quantity", false, "QUANTITY");
        public final static Property Milestone = new Property(6, int.class, "milestone", false, "MILESTONE");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Action = new Property(8, int.class, "action", false, "ACTION");
        public final static Property HasRead = new Property(9, boolean.class, "hasRead", false, "HAS_READ");
        public final static Property MessageId = new Property(10, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property Comment = new Property(11, String.class, "comment", false, "COMMENT");
        public final static Property GroupId = new Property(12, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(13, String.class, "groupName", false, "GROUP_NAME");
        public final static Property CreatedById = new Property(14, String.class, "createdById", false, "CREATED_BY_ID");
        public final static Property InteractedWithId = new Property(15, String.class, "interactedWithId", false, "INTERACTED_WITH_ID");
        public final static Property SwagId = new Property(16, String.class, "swagId", false, "SWAG_ID");
        public final static Property SwagTitle = new Property(17, String.class, "swagTitle", false, "SWAG_TITLE");
        public final static Property SwagSku = new Property(18, String.class, "swagSku", false, "SWAG_SKU");
        public final static Property CreatedByUsername = new Property(19, String.class, "createdByUsername", false, "CREATED_BY_USERNAME");
        public final static Property InteractedWithUsername = new Property(20, String.class, "interactedWithUsername", false, "INTERACTED_WITH_USERNAME");
        public final static Property Text = new Property(21, String.class, "text", false, "TEXT");
        public final static Property ALTID = new Property(22, String.class, "alt_id", false, "ALT_ID");
        public final static Property CreatedByFirstName = new Property(23, String.class, "createdByFirstName", false, "CREATED_BY_FIRSTNAME");
        public final static Property CreatedByLastName = new Property(24, String.class, "createdByLastName", false, "CREATED_BY_LASTNAME");
        public final static Property InteractedWithFirstName = new Property(25, String.class, "interactedWithFirstName", false, "INTERACTED_WITH_FIRSTNAME");
        public final static Property InteractedWithLastName = new Property(26, String.class, "interactedWithLastName", false, "INTERACTED_WITH_LASTNAME");

        public final static Property CreatedByThumbImg = new Property(27, String.class, "CreatedByThumbImg", false, "CREATED_BY_THUMB_IMG");

        public final static Property CreatedByUserImg = new Property(28, String.class, "CreatedByUserImg", false, "CREATED_BY_USER_IMG");

        /**
         * The property name and the column name differ here, so queries built from this property
         * compare against USER_LIKE_COUNT.
         */
        public final static Property Liked_user_count = new Property(29, int.class, "liked_user_count", false, "USER_LIKE_COUNT");
    };


    public InteractionDao(DaoConfig config) {
        super(config);
    }
    
    public InteractionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'INTERACTION'
        // (...), so running it against a database that already has the table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // OBJECT_ID is UNIQUE, so a plain insert of a second entity with the same objectId fails
        // with a constraint error. Every NOT NULL column needs bindValues to bind a value at its
        // index. Because _id is an INTEGER PRIMARY KEY, SQLite assigns the row id when none is
        // bound.
        db.execSQL("CREATE TABLE " + constraint + "'INTERACTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CREATE_DATE' INTEGER," + // 1: createDate
                "'USER_POINTS' REAL NOT NULL ," + // 2: userPoints
                "'V' INTEGER NOT NULL ," + // 3: v
                "'OBJECT_ID' TEXT NOT NULL UNIQUE ," + // 4: objectId
                "'QUANTITY' REAL NOT NULL ," + // 5: quantity
                "'MILESTONE' INTEGER NOT NULL ," + // 6: milestone
                "'TYPE' INTEGER NOT NULL ," + // 7: type
                "'ACTION' INTEGER NOT NULL ," + // 8: action
                "'HAS_READ' INTEGER NOT NULL ," + // 9: hasRead
                "'MESSAGE_ID' TEXT," + // 10: messageId
                "'COMMENT' TEXT," + // 11: comment
                "'GROUP_ID' TEXT," + // 12: groupId
                "'GROUP_NAME' TEXT," + // 13: groupName
                "'CREATED_BY_ID' TEXT NOT NULL ," + // 14: createdById
                "'INTERACTED_WITH_ID' TEXT NOT NULL ," + // 15: interactedWithId
                "'SWAG_ID' TEXT," + // 16: swagId
                "'SWAG_TITLE' TEXT," + // 17: swagTitle
                "'SWAG_SKU' TEXT," + // 18: swagSku
                "'CREATED_BY_USERNAME' TEXT NOT NULL ," + // 19: createdByUsername
                "'INTERACTED_WITH_USERNAME' TEXT NOT NULL ," + // 20: interactedWithUsername
                "'TEXT' TEXT ," + // 21: text
                "'ALT_ID' TEXT ," + // 22: ALTID
                "'CREATED_BY_FIRSTNAME' TEXT ," + // 23: CreatedByFirstName
                "'CREATED_BY_LASTNAME' TEXT ," + // 24: CreatedByLastName
                "'INTERACTED_WITH_FIRSTNAME' TEXT ," + // 25: InteractedWithFirstName
                "'INTERACTED_WITH_LASTNAME' TEXT ," + // 26: InteractedWithLastName
                "'CREATED_BY_THUMB_IMG' TEXT ," + // 27: CreatedByThumbImg
                "'CREATED_BY_USER_IMG' TEXT ," + // 28: CreatedByUserImg
                "'USER_LIKE_COUNT' INTEGER NOT NULL )");//29 Liked user count
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS 'INTERACTION', so dropping a table
        // that is not there does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INTERACTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Interaction entity) {
        // Clearing first resets every parameter to NULL. An optional field left unbound below is
        // therefore stored as NULL instead of keeping the value bound for the previous entity on
        // this reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the parameter NULL, so SQLite picks the next row id;
        // updateKeyAfterInsert then copies that id back onto the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date createDate = entity.getCreateDate();
        if (createDate != null) {
            // Dates are stored as milliseconds since the epoch, the same long that the readers
            // pass to new Date. For example, one second past the epoch is stored as 1000.
            stmt.bindLong(2, createDate.getTime());
        }
        stmt.bindDouble(3, entity.getUserPoints());
        stmt.bindLong(4, entity.getV());
        // Android's bindString rejects null. objectId and the other NOT NULL text fields bound
        // here without a check must therefore be set before an insert or update.
        stmt.bindString(5, entity.getObjectId());
        stmt.bindDouble(6, entity.getQuantity());
        stmt.bindLong(7, entity.getMilestone());
        stmt.bindLong(8, entity.getType());
        stmt.bindLong(9, entity.getAction());
        // Booleans are stored as 1 or 0, and the readers turn any non-zero value back into true.
        stmt.bindLong(10, entity.getHasRead() ? 1L: 0L);
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(11, messageId);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(12, comment);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(13, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(14, groupName);
        }
        stmt.bindString(15, entity.getCreatedById());
        stmt.bindString(16, entity.getInteractedWithId());
 
        String swagId = entity.getSwagId();
        if (swagId != null) {
            stmt.bindString(17, swagId);
        }
 
        String swagTitle = entity.getSwagTitle();
        if (swagTitle != null) {
            stmt.bindString(18, swagTitle);
        }
 
        String swagSku = entity.getSwagSku();
        if (swagSku != null) {
            stmt.bindString(19, swagSku);
        }
        stmt.bindString(20, entity.getCreatedByUsername());
        stmt.bindString(21, entity.getInteractedWithUsername());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(22, text);
        }

        if (entity.getAlt_id() != null) {
            stmt.bindString(23, entity.getAlt_id());
        }

        // The name and image fields are written as an empty string when null, so after a round
        // trip they come back as "" rather than null. For example, an entity saved with no first
        // name reads back with an empty first name.
        stmt.bindString(24, entity.getCreatedByFirstName() != null? entity.getCreatedByFirstName(): "");
        stmt.bindString(25, entity.getCreatedByLastName() != null? entity.getCreatedByLastName(): "");
        stmt.bindString(26, entity.getInteractedWithFirstName() != null? entity.getInteractedWithFirstName(): "");
        stmt.bindString(27, entity.getInteractedWithLastName() != null? entity.getInteractedWithLastName(): "");

        stmt.bindString(28, entity.getCreatedByThumbImg() != null? entity.getCreatedByThumbImg(): "");
        stmt.bindString(29, entity.getCreatedByUserImg() != null? entity.getCreatedByUserImg(): "");
        // The like count is bound as its decimal text, so 7 is bound as "7". The INTEGER column's
        // affinity stores that as the number 7, which the readers fetch with getInt.
        stmt.bindString(30,"" + entity.getLiked_user_count());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset + 0 because _id is the first column. The offset lets the base class
        // read an entity that starts partway through a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Interaction readEntity(Cursor cursor, int offset) {
 
        // Each offset + k reads the column whose Property ordinal is k, in the order the
        // Interaction constructor expects. After groupName, a literal empty string fills one
        // constructor argument that no column supplies, and the offsets continue at 14 for
        // createdById. Optional columns up to swagSku are checked with isNull, while the later
        // text columns are passed straight from getString.
        Interaction entity = new Interaction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // createDate
            cursor.getDouble(offset + 2), // userPoints
            cursor.getInt(offset + 3), // v
            cursor.getString(offset + 4), // objectId
            cursor.getDouble(offset + 5), // quantity
            cursor.getInt(offset + 6), // milestone
            cursor.getInt(offset + 7), // type
            cursor.getInt(offset + 8), // action
            cursor.getShort(offset + 9) != 0, // hasRead
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // messageId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // comment
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // groupId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // groupName
            "",
            cursor.getString(offset + 14), // createdById
            cursor.getString(offset + 15), // interactedWithId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // swagId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // swagTitle
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // swagSku
            cursor.getString(offset + 19), // createdByUsername
            cursor.getString(offset + 20), // interactedWithUsername
            cursor.getString(offset + 21),
            cursor.getString(offset + 22),
            cursor.getString(offset + 23),
            cursor.getString(offset + 24),
            cursor.getString(offset + 25),
            cursor.getString(offset + 26),
            cursor.getString(offset + 27),
            cursor.getString(offset + 28),
            cursor.getInt(offset + 29)
 
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Interaction entity, int offset) {
        // Refreshes an existing object in place, using the same offsets as the constructor-based
        // reader, so both readers must change together when a column moves.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setUserPoints(cursor.getDouble(offset + 2));
        entity.setV(cursor.getInt(offset + 3));
        entity.setObjectId(cursor.getString(offset + 4));
        entity.setQuantity(cursor.getDouble(offset + 5));
        entity.setMilestone(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setAction(cursor.getInt(offset + 8));
        entity.setHasRead(cursor.getShort(offset + 9) != 0);
        entity.setMessageId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setComment(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGroupId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGroupName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCreatedById(cursor.getString(offset + 14));
        entity.setInteractedWithId(cursor.getString(offset + 15));
        entity.setSwagId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSwagTitle(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSwagSku(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCreatedByUsername(cursor.getString(offset + 19));
        entity.setInteractedWithUsername(cursor.getString(offset + 20));
        // Columns 21 to 28 refresh the text, alternate id, name and image fields in column order.
        entity.setText(cursor.getString(offset + 21));
        entity.setAlt_id(cursor.getString(offset + 22));
        entity.setCreatedByFirstName(cursor.getString(offset + 23));
        entity.setCreatedByLastName(cursor.getString(offset + 24));
        entity.setInteractedWithFirstName(cursor.getString(offset + 25));
        entity.setInteractedWithLastName(cursor.getString(offset + 26));
        entity.setCreatedByThumbImg(cursor.getString(offset + 27));
        entity.setCreatedByUserImg(cursor.getString(offset + 28));
        entity.setLiked_user_count(cursor.getInt(offset + 29));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Interaction entity, long rowId) {
        // rowId is the value SQLite assigned on insert. Writing it onto the entity keeps later
        // key-based updates and deletes aimed at the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Interaction entity) {
        // Returns null both for a null entity and for one not yet inserted, whose id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    /**
     * Only dbfield and fieldValue shape the query, and the table queried is INTERACTION. For
     * example, dbfield "object_id" with a stored objectId returns true. A name outside the table's
     * columns returns false without any query being run.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String TableName, String dbfield, String fieldValue) {
        // A column name cannot be bound as an SQL parameter, so it is concatenated into the query
        // text. It is accepted only when it matches one of this table's columns.
        if (!isKnownColumn(dbfield)) {
            return false;
        }
        // fieldValue is passed as a bound argument, so its text is compared as a value and not
        // parsed as SQL.
        Cursor cursor = db.rawQuery("Select * from INTERACTION where "+dbfield+" = ?", new String[]{fieldValue});

        // Any matching row counts, and several matching rows still give true. The cursor is closed
        // on both return paths.
        if(cursor.getCount() <= 0){
            cursor.close();
            return false;
        }

        cursor.close();
        return true;
    }

    /**
     * Compares the name against the base class's getAllColumns, ignoring case, so "object_id" and
     * "OBJECT_ID" both match. A null name never matches.
     */
    private boolean isKnownColumn(String name) {
        if (name == null) {
            return false;
        }
        for (String column : getAllColumns()) {
            if (column.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated in place.
        return true;
    }
    
}
