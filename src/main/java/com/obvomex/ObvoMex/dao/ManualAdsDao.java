/*
 * Maps ManualAds entities to the MANUAL_ADS SQLite table through the insert-or-ignore DAO base
 * class it extends. bindValues writes the eight columns named in Properties, in ordinal order, and
 * the two readEntity methods read them back from the cursor in that same order. The entity's id is
 * the ad key stored in ad_id, not the _id rowid that createTable also declares. Most columns are
 * NOT NULL, so the entity's string fields must be set before it is saved.
 */
package com.obvomex.ObvoMex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MANUAL_ADS".
 */
public class ManualAdsDao extends AbstractInsertOrIgnoreDao<ManualAds, Long> {

    public static final String TABLENAME = "MANUAL_ADS";

    /**
     * Properties of entity ManualAds.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property maps to the ad_id column, not to _id. Ordinals 0 to 7 give bind
         * parameters 1 to 8 and cursor offsets 0 to 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ad_id");
        public final static Property ManualAd = new Property(1, String.class, "manualAd", false, "MANUAL_AD");
        public final static Property IsAvailable = new Property(2, boolean.class, "isAvailable", false, "IS_AVAILABLE");
        public final static Property IsLikedByMainUser = new Property(3, boolean.class, "IsLikedByMainUser", false, "IS_LIKED_BY_MAIN_USER");
        public final static Property CommentCount = new Property(4, Integer.class, "CommentCount", false, "COMMENT_COUNT");
        public final static Property LikeCount = new Property(5, Integer.class, "LikeCount", false, "LIKE_COUNT");
        /**
         * The Java-side name AdID is kept in the ADS_ID text column, which is separate from the
         * numeric ad_id key.
         */
        public final static Property AdID = new Property(6, String.class, "AdID", false, "ADS_ID");
        /**
         * Declared with String type, but the value is bound and read as an integer 0 or 1.
         */
        public final static Property isFavorite = new Property(7, String.class, "isFavorite", false, "IS_FAVORITE");
    }

    public ManualAdsDao(DaoConfig config) {
        super(config);
    }

    public ManualAdsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds "IF NOT EXISTS " so the call does nothing when the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ad_id is UNIQUE, so two ads with the same key cannot both be stored; every column except
        // _id is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MANUAL_ADS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ad_id' INTEGER NOT NULL UNIQUE ," +
                "'MANUAL_AD' TEXT NOT NULL ," + // 1: manual ads
                "'IS_AVAILABLE' INTEGER NOT NULL, " +
                "'IS_LIKED_BY_MAIN_USER' INTEGER NOT NULL, " +
                "'COMMENT_COUNT' INTEGER NOT NULL ," +
                "'LIKE_COUNT' INTEGER NOT NULL ," +
                "'ADS_ID' TEXT NOT NULL ," +
                "'IS_FAVORITE' INTEGER NOT NULL );");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MANUAL_ADS'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ManualAds entity) {
        // Clears values left from the previous entity bound to this reused statement.
        stmt.clearBindings();

        // getId returns a primitive long, so the boxed value is never null and parameter 1 is
        // always bound; an entity with no key set is saved under 0.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // manualAd must be non-null: Android's bindString rejects null, and MANUAL_AD is NOT NULL.
        stmt.bindString(2, entity.getManualAd());
        stmt.bindLong(3, entity.isAvailable() ? 1L : 0L);
        stmt.bindLong(4, entity.isLikedByMainUser() ? 1L : 0L);
        // Counts are stored as plain integers with no range check; negative values are kept as
        // given.
        stmt.bindLong(5, entity.getCommentCount());
        stmt.bindLong(6, entity.getLikeCount());
        // adId has the same non-null requirement as manualAd.
        stmt.bindString(7, entity.getAdId());
        // The favourite flag is stored as 0 or 1.
        stmt.bindLong(8, !entity.isIs_fav() ? 0L : 1L);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first read column, ad_id, and is null where the cursor holds
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ManualAds readEntity(Cursor cursor, int offset) {
        // A NULL key becomes 0 because ManualAds stores its id as a primitive long.
        ManualAds entity = new ManualAds( //
                cursor.isNull(offset + 0) ? 0l : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // manual ad
                cursor.getShort(offset + 2) != 0,
                cursor.getShort(offset + 3) != 0,
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getString(offset + 6),
                cursor.getShort(offset + 7) != 0
        );

        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ManualAds entity, int offset) {
        // Fills an existing entity in the same column order as the constructing readEntity, again
        // mapping a NULL key to 0.
        entity.setId(cursor.isNull(offset + 0) ? 0L : cursor.getLong(offset + 0));
        entity.setManualAd(cursor.getString(offset + 1));
        entity.setAvailable(cursor.getShort(offset + 2) != 0);
        entity.setLikedByMainUser(cursor.getShort(offset + 3) != 0);
        entity.setCommentCount(cursor.getInt(offset + 4));
        entity.setLikeCount(cursor.getInt(offset + 5));
        entity.setAdId(cursor.getString(offset + 6));
        entity.setIs_fav(cursor.getShort(offset + 7) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(ManualAds entity, long rowId) {
        // The entity id is the ad key stored in ad_id; the SQLite rowid lives in the separate _id column.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ManualAds entity) {
        // Null-safe: a null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to overwrite existing ManualAds instances in place through the
        // three-argument readEntity.
        return true;
    }

}
