package com.obvomex.ObvoMex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CAROUSAL_DEVICE_IMAGE.
*/
public class CarousalDeviceImageDao extends AbstractDao<CarousalDeviceImage, Long> {

    public static final String TABLENAME = "CAROUSAL_DEVICE_IMAGE";

    /**
     * Properties of entity CarousalDeviceImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteUrl = new Property(1, String.class, "remoteUrl", false, "REMOTE_URL");
        public final static Property DeviceUrl = new Property(2, String.class, "deviceUrl", false, "DEVICE_URL");
    };


    public CarousalDeviceImageDao(DaoConfig config) {
        super(config);
    }
    
    public CarousalDeviceImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CAROUSAL_DEVICE_IMAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'REMOTE_URL' TEXT NOT NULL UNIQUE ," + // 1: remoteUrl
                "'DEVICE_URL' TEXT );"); // 2: deviceUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CAROUSAL_DEVICE_IMAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CarousalDeviceImage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindString(2, entity.getRemoteUrl());
 
        String deviceUrl = entity.getDeviceUrl();
        if (deviceUrl != null) {
            stmt.bindString(3, deviceUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CarousalDeviceImage readEntity(Cursor cursor, int offset) {
        CarousalDeviceImage entity = new CarousalDeviceImage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // remoteUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // deviceUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CarousalDeviceImage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteUrl(cursor.getString(offset + 1));
        entity.setDeviceUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CarousalDeviceImage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CarousalDeviceImage entity) {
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
