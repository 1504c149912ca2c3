/*
 * Creates, drops and versions the app's greenDAO schema and opens sessions on it. createAllTables
 * and dropAllTables call each DAO's static table method from a fixed list, with a flag that
 * decides whether the song, playlist and album tables are included. The constructor registers
 * every DAO class, and newSession hands the resulting config map to a DaoSession. DevOpenHelper's
 * onUpgrade either rebuilds everything or keeps the song tables.
 */
package com.obvomex.ObvoMex.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvomex.ObvoMex.data.dao.DaoViews;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 31): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper through OpenHelper; raising it makes Android call onUpgrade when
     * it opens a database stored with a lower version.
     */
    public static final int SCHEMA_VERSION = 31;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists,boolean isSongsDatabase) {
        UserDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        InteractionDao.createTable(db, ifNotExists);
        DirectMessageDao.createTable(db, ifNotExists);
        DiscussionMessageDao.createTable(db, ifNotExists);
        LiveChatDiscussionMessageDao.createTable(db, ifNotExists);
        UserDiscussionGroupDao.createTable(db, ifNotExists);
        FriendDao.createTable(db, ifNotExists);
        FollowerDao.createTable(db, ifNotExists);
        BadgeDao.createTable(db, ifNotExists);
        UserBadgeDao.createTable(db, ifNotExists);
        ChannelDao.createTable(db, ifNotExists);
        DiscussionGroupDao.createTable(db, ifNotExists);
        GroupsOfChannelDao.createTable(db, ifNotExists);
        GroupsOfLikesDao.createTable(db, ifNotExists);

        // With the flag false, the song, playlist and album tables are skipped; every other table
        // is created either way.
        if(isSongsDatabase) {
            SongDao.createTable(db, ifNotExists);
            PlaylistDao.createTable(db, ifNotExists);
            AlbumDao.createTable(db, ifNotExists);
        }

        CarousalDeviceImageDao.createTable(db, ifNotExists);

        RecentSongInfoDao.createTable(db, ifNotExists);

        ManualAdsDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists,boolean isSongsDatabase) {
        UserDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        InteractionDao.dropTable(db, ifExists);
        DirectMessageDao.dropTable(db, ifExists);
        DiscussionMessageDao.dropTable(db, ifExists);
        LiveChatDiscussionMessageDao.dropTable(db, ifExists);
        UserDiscussionGroupDao.dropTable(db, ifExists);
        FriendDao.dropTable(db, ifExists);
        FollowerDao.dropTable(db, ifExists);
        BadgeDao.dropTable(db, ifExists);
        UserBadgeDao.dropTable(db, ifExists);
        ChannelDao.dropTable(db, ifExists);
        DiscussionGroupDao.dropTable(db, ifExists);
        GroupsOfChannelDao.dropTable(db, ifExists);
        GroupsOfLikesDao.dropTable(db, ifExists);

        if(isSongsDatabase) {
            SongDao.dropTable(db, ifExists);
            PlaylistDao.dropTable(db, ifExists);
            AlbumDao.dropTable(db, ifExists);
        }

        CarousalDeviceImageDao.dropTable(db, ifExists);

        RecentSongInfoDao.dropTable(db, ifExists);
        ManualAdsDao.dropTable(db, ifExists);

        // Views are dropped whatever the flags, after all tables.
        DaoViews.dropViews(db);
    }
    
    /**
     * Registers all 21 DAO classes, the song ones included, whether or not their tables were
     * created; DaoSession looks each one up in daoConfigMap, so a class left out here makes that
     * lookup return null.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(InteractionDao.class);
        registerDaoClass(DirectMessageDao.class);
        registerDaoClass(DiscussionMessageDao.class);
        registerDaoClass(LiveChatDiscussionMessageDao.class);
        registerDaoClass(UserDiscussionGroupDao.class);
        registerDaoClass(FriendDao.class);
        registerDaoClass(FollowerDao.class);
        registerDaoClass(BadgeDao.class);
        registerDaoClass(UserBadgeDao.class);
        registerDaoClass(ChannelDao.class);
        registerDaoClass(DiscussionGroupDao.class);
        registerDaoClass(GroupsOfChannelDao.class);
        registerDaoClass(GroupsOfLikesDao.class);
        registerDaoClass(SongDao.class);
        registerDaoClass(PlaylistDao.class);
        registerDaoClass(AlbumDao.class);
        registerDaoClass(RecentSongInfoDao.class);
        registerDaoClass(CarousalDeviceImageDao.class);
        registerDaoClass(ManualAdsDao.class);
    }
    
    /**
     * Uses the Session identity scope type; the overload below lets the caller choose it.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean, boolean)} in {@link #onCreate(SQLiteDatabase)} -
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh database gets every table, songs included, with plain CREATE TABLE since
            // none exist yet, and then the views.
            createAllTables(db, false,true);
            DaoViews.createViews(db);
        }
    }
    
    /** On upgrade past version 10, recreates all tables except the song tables; otherwise recreates everything. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // newVersion is always SCHEMA_VERSION here, 31, so this branch is the one taken on
            // upgrade; the else branch would need the constant to be 10 or less.
            if(newVersion > 10 ){
                // For example, upgrading from 12 to 31 rebuilds the non-song tables and views,
                // keeps the song, playlist and album tables with their rows, then adds the album
                // column below because 12 is below 13.
                updateDBAfterVersioEleven(db,true,false);
                // Only runs when the existing database is older than version 13, whose album
                // table lacks this column.
                if (oldVersion < 13)
                    db.execSQL("ALTER TABLE ALBUM ADD COLUMN " + AlbumDao.Properties.FeedId.columnName + " INTEGER DEFAULT 0");
            }
            else {
                // Drops every table and the views, then rebuilds through onCreate, so all stored
                // rows are lost.
                dropAllTables(db, true,true);
                onCreate(db);
            }
        }

        /**
         * The third argument is passed as the song flag to both calls, so with false the song
         * tables are neither dropped nor recreated, and the plain CREATE TABLE in createAllTables
         * never meets a table that still exists. Views are recreated last, once the tables are
         * back.
         */
        private void updateDBAfterVersioEleven(SQLiteDatabase db,boolean dropTable,boolean createOnlyNonSongTables) {
            dropAllTables(db,dropTable,createOnlyNonSongTables);
            createAllTables(db,false,createOnlyNonSongTables);
            DaoViews.createViews(db);
        }
    }
}
