/*
 * Holds one DAO per entity type, all on one database and one identity scope type chosen when the
 * session is made. The constructor runs three passes in order: it clones each DAO's config from
 * the map DaoMaster built and sets up its identity scope, builds each DAO on its clone with this
 * session, and registers each DAO under its entity class with the base session. clear empties
 * every identity scope, and the getters hand out the DAOs built here. Adding an entity means
 * adding a config field, a DAO field, a step in each pass, a clear call and a getter.
 */
package com.obvomex.ObvoMex.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session configs, each carrying the identity scope that clear empties.
     * carousalImageDaoConfig belongs to CarousalDeviceImageDao despite its shorter name.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig interactionDaoConfig;
    private final DaoConfig directMessageDaoConfig;
    private final DaoConfig discussionMessageDaoConfig;
    private final DaoConfig liveChatDiscussionMessageDaoConfig;
    private final DaoConfig userDiscussionGroupDaoConfig;
    private final DaoConfig friendDaoConfig;
    private final DaoConfig followerDaoConfig;
    private final DaoConfig badgeDaoConfig;
    private final DaoConfig userBadgeDaoConfig;
    private final DaoConfig channelDaoConfig;
    private final DaoConfig discussionGroupDaoConfig;
    private final DaoConfig groupsOfChannelDaoConfig;
    private final DaoConfig groupsOfLikesDaoConfig;
    private final DaoConfig songDaoConfig;
    private final DaoConfig carousalImageDaoConfig;
    private final DaoConfig playlistDaoConfig;
    private final DaoConfig albumDaoConfig;
    private final DaoConfig recentSongInfoDaoConfig;
    private final DaoConfig manualAdsDaoConfig;

    /**
     * One DAO per entity, each built once in the constructor and returned by its getter; all are
     * final, so the set is fixed for the session's life.
     */
    private final UserDao userDao;
    private final UserInfoDao userInfoDao;
    private final InteractionDao interactionDao;
    private final DirectMessageDao directMessageDao;
    private final DiscussionMessageDao discussionMessageDao;
    private final LiveChatDiscussionMessageDao liveChatDiscussionMessageDao;
    private final UserDiscussionGroupDao userDiscussionGroupDao;
    private final FriendDao friendDao;
    private final FollowerDao followerDao;
    private final BadgeDao badgeDao;
    private final UserBadgeDao userBadgeDao;
    private final ChannelDao channelDao;
    private final DiscussionGroupDao discussionGroupDao;
    private final GroupsOfChannelDao groupsOfChannelDao;
    private final GroupsOfLikesDao groupsOfLikesDao;
    private final SongDao songDao;
    private final PlaylistDao playlistDao;
    private final AlbumDao albumDao;
    private final RecentSongInfoDao recentSongInfoDao;
    private final CarousalDeviceImageDao carousalDeviceImageDao;
    private final ManualAdsDao manualAdsDao;

    /**
     * daoConfigMap is keyed by DAO class, as filled by DaoMaster's registerDaoClass calls; a class
     * missing from it makes get return null and the clone call throw NullPointerException. The
     * same scope type is applied to every DAO in the session.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps this session's scope on its own config object
        // rather than on the map entry that every newSession call reads.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        interactionDaoConfig = daoConfigMap.get(InteractionDao.class).clone();
        interactionDaoConfig.initIdentityScope(type);

        directMessageDaoConfig = daoConfigMap.get(DirectMessageDao.class).clone();
        directMessageDaoConfig.initIdentityScope(type);

        discussionMessageDaoConfig = daoConfigMap.get(DiscussionMessageDao.class).clone();
        discussionMessageDaoConfig.initIdentityScope(type);

        liveChatDiscussionMessageDaoConfig = daoConfigMap.get(LiveChatDiscussionMessageDao.class).clone();
        liveChatDiscussionMessageDaoConfig.initIdentityScope(type);

        userDiscussionGroupDaoConfig = daoConfigMap.get(UserDiscussionGroupDao.class).clone();
        userDiscussionGroupDaoConfig.initIdentityScope(type);

        friendDaoConfig = daoConfigMap.get(FriendDao.class).clone();
        friendDaoConfig.initIdentityScope(type);

        followerDaoConfig = daoConfigMap.get(FollowerDao.class).clone();
        followerDaoConfig.initIdentityScope(type);

        badgeDaoConfig = daoConfigMap.get(BadgeDao.class).clone();
        badgeDaoConfig.initIdentityScope(type);

        userBadgeDaoConfig = daoConfigMap.get(UserBadgeDao.class).clone();
        userBadgeDaoConfig.initIdentityScope(type);

        channelDaoConfig = daoConfigMap.get(ChannelDao.class).clone();
        channelDaoConfig.initIdentityScope(type);

        discussionGroupDaoConfig = daoConfigMap.get(DiscussionGroupDao.class).clone();
        discussionGroupDaoConfig.initIdentityScope(type);

        groupsOfChannelDaoConfig = daoConfigMap.get(GroupsOfChannelDao.class).clone();
        groupsOfChannelDaoConfig.initIdentityScope(type);

        groupsOfLikesDaoConfig = daoConfigMap.get(GroupsOfLikesDao.class).clone();
        groupsOfLikesDaoConfig.initIdentityScope(type);

        // Song, playlist and album configs are set up even when createAllTables skipped their
        // tables, since DaoMaster registers those DAO classes in every case.
        songDaoConfig = daoConfigMap.get(SongDao.class).clone();
        songDaoConfig.initIdentityScope(type);

        carousalImageDaoConfig = daoConfigMap.get(CarousalDeviceImageDao.class).clone();
        carousalImageDaoConfig.initIdentityScope(type);

        playlistDaoConfig = daoConfigMap.get(PlaylistDao.class).clone();
        playlistDaoConfig.initIdentityScope(type);

        albumDaoConfig = daoConfigMap.get(AlbumDao.class).clone();
        albumDaoConfig.initIdentityScope(type);

        recentSongInfoDaoConfig = daoConfigMap.get(RecentSongInfoDao.class).clone();
        recentSongInfoDaoConfig.initIdentityScope(type);

        manualAdsDaoConfig = daoConfigMap.get(ManualAdsDao.class).clone();
        manualAdsDaoConfig.initIdentityScope(type);

        // Each DAO is built on a config whose identity scope the lines above have already set up,
        // and is passed this session.
        userDao = new UserDao(userDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        interactionDao = new InteractionDao(interactionDaoConfig, this);
        directMessageDao = new DirectMessageDao(directMessageDaoConfig, this);
        discussionMessageDao = new DiscussionMessageDao(discussionMessageDaoConfig, this);
        liveChatDiscussionMessageDao = new LiveChatDiscussionMessageDao(liveChatDiscussionMessageDaoConfig, this);
        userDiscussionGroupDao = new UserDiscussionGroupDao(userDiscussionGroupDaoConfig, this);
        friendDao = new FriendDao(friendDaoConfig, this);
        followerDao = new FollowerDao(followerDaoConfig, this);
        badgeDao = new BadgeDao(badgeDaoConfig, this);
        userBadgeDao = new UserBadgeDao(userBadgeDaoConfig, this);
        channelDao = new ChannelDao(channelDaoConfig, this);
        discussionGroupDao = new DiscussionGroupDao(discussionGroupDaoConfig, this);
        groupsOfChannelDao = new GroupsOfChannelDao(groupsOfChannelDaoConfig, this);
        groupsOfLikesDao = new GroupsOfLikesDao(groupsOfLikesDaoConfig, this);
        songDao = new SongDao(songDaoConfig, this);
        playlistDao = new PlaylistDao(playlistDaoConfig, this);
        albumDao = new AlbumDao(albumDaoConfig, this);
        recentSongInfoDao = new RecentSongInfoDao(recentSongInfoDaoConfig, this);
        // This DAO is registered below, so the session can resolve it from
        // CarousalDeviceImage.class.
        carousalDeviceImageDao = new CarousalDeviceImageDao(carousalImageDaoConfig,this);
        manualAdsDao = new ManualAdsDao(manualAdsDaoConfig, this);

        // Maps each entity class to its DAO in the base session, so the base class's generic
        // entity methods can find the right DAO from an object's class; an entity with no line
        // here cannot be handled that way.
        registerDao(User.class, userDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(Interaction.class, interactionDao);
        registerDao(DirectMessage.class, directMessageDao);
        registerDao(DiscussionMessage.class, discussionMessageDao);
        registerDao(LiveChatDiscussionMessage.class, liveChatDiscussionMessageDao);
        registerDao(UserDiscussionGroup.class, userDiscussionGroupDao);
        registerDao(Friend.class, friendDao);
        registerDao(Follower.class, followerDao);
        registerDao(Badge.class, badgeDao);
        registerDao(UserBadge.class, userBadgeDao);
        registerDao(Channel.class, channelDao);
        registerDao(DiscussionGroup.class, discussionGroupDao);
        registerDao(GroupsOfChannel.class, groupsOfChannelDao);
        registerDao(GroupsOfLikes.class, groupsOfLikesDao);
        registerDao(Song.class, songDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(Album.class, albumDao);
        registerDao(RecentSongInfo.class, recentSongInfoDao);
        registerDao(CarousalDeviceImage.class, carousalDeviceImageDao);
        registerDao(ManualAds.class, manualAdsDao);
    }
    
    /**
     * Empties the identity scope of every DAO in this session, all 21, without touching stored
     * rows; after a Channel is loaded by id and clear runs, loading that id again builds a new
     * Channel object from the database.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
        interactionDaoConfig.getIdentityScope().clear();
        directMessageDaoConfig.getIdentityScope().clear();
        discussionMessageDaoConfig.getIdentityScope().clear();
        // The live chat and carousel scopes are cleared here as well.
        liveChatDiscussionMessageDaoConfig.getIdentityScope().clear();
        carousalImageDaoConfig.getIdentityScope().clear();
        userDiscussionGroupDaoConfig.getIdentityScope().clear();
        friendDaoConfig.getIdentityScope().clear();
        followerDaoConfig.getIdentityScope().clear();
        badgeDaoConfig.getIdentityScope().clear();
        userBadgeDaoConfig.getIdentityScope().clear();
        channelDaoConfig.getIdentityScope().clear();
        discussionGroupDaoConfig.getIdentityScope().clear();
        groupsOfChannelDaoConfig.getIdentityScope().clear();
        groupsOfLikesDaoConfig.getIdentityScope().clear();
        songDaoConfig.getIdentityScope().clear();
        playlistDaoConfig.getIdentityScope().clear();
        albumDaoConfig.getIdentityScope().clear();
        recentSongInfoDaoConfig.getIdentityScope().clear();
        manualAdsDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters return the instances built in the constructor, never new ones, so every caller
     * of one session shares the same DAO and its identity scope.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public InteractionDao getInteractionDao() {
        return interactionDao;
    }

    public DirectMessageDao getDirectMessageDao() {
        return directMessageDao;
    }

    public DiscussionMessageDao getDiscussionMessageDao() {
        return discussionMessageDao;
    }

    public LiveChatDiscussionMessageDao getLiveChatDiscussionMessageDao() {
        return liveChatDiscussionMessageDao;
    }

    public UserDiscussionGroupDao getUserDiscussionGroupDao() {
        return userDiscussionGroupDao;
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public FollowerDao getFollowerDao() {
        return followerDao;
    }

    public BadgeDao getBadgeDao() {
        return badgeDao;
    }

    public UserBadgeDao getUserBadgeDao() {
        return userBadgeDao;
    }

    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public DiscussionGroupDao getDiscussionGroupDao() {
        return discussionGroupDao;
    }

    public GroupsOfChannelDao getGroupsOfChannelDao() {
        return groupsOfChannelDao;
    }

    public GroupsOfLikesDao getGroupsOfLikesDao() {
        return groupsOfLikesDao;
    }

    public SongDao getSongDao() {
        return songDao;
    }

    public CarousalDeviceImageDao getCarousalDeviceImageDao() {
        return carousalDeviceImageDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public AlbumDao getAlbumDao() {
        return albumDao;
    }

    public RecentSongInfoDao getRecentSongInfoDao() {
        return recentSongInfoDao;
    }

    public ManualAdsDao getManualAdsDao() {
        return manualAdsDao;
    }
}
