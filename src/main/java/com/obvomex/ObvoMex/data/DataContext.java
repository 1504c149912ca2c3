/*
 * Acts as the app's local data layer over a greenDAO DaoSession. It reads through fetcher objects
 * or query builders and writes server responses through updater objects. Most insert methods start
 * a new thread, run the updater against the shared session and then send a broadcast Intent, so
 * callers return at once and learn of the result only when the broadcast arrives. The current main
 * user, read from AppDelegate's user manager at run time, is handed to the updaters and
 * converters. Unread badges come from three tables: direct messages, user discussion groups and
 * interactions. Music, playlist, album and ad tables are handled with plain synchronous DAO calls.
 */
package com.obvomex.ObvoMex.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.api.model.response.BaseGroup;
import com.obvomex.ObvoMex.api.model.response.Directmessage;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.LastPublicMessage;
import com.obvomex.ObvoMex.api.model.response.LiveChatMessage;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Message;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.SwagContent;
import com.obvomex.ObvoMex.api.model.response.UserSwagContent;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.dao.Album;
import com.obvomex.ObvoMex.dao.AlbumDao;
import com.obvomex.ObvoMex.dao.Badge;
import com.obvomex.ObvoMex.dao.BadgeDao;
import com.obvomex.ObvoMex.dao.CarousalDeviceImage;
import com.obvomex.ObvoMex.dao.CarousalDeviceImageDao;
import com.obvomex.ObvoMex.dao.Channel;
import com.obvomex.ObvoMex.dao.DaoSession;
import com.obvomex.ObvoMex.dao.DirectMessage;
import com.obvomex.ObvoMex.dao.DirectMessageDao;
import com.obvomex.ObvoMex.dao.DiscussionGroup;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.dao.DiscussionMessageDao;
import com.obvomex.ObvoMex.dao.Friend;
import com.obvomex.ObvoMex.dao.Interaction;
import com.obvomex.ObvoMex.dao.InteractionDao;
import com.obvomex.ObvoMex.dao.LiveChatDiscussionMessage;
import com.obvomex.ObvoMex.dao.LiveChatDiscussionMessageDao;
import com.obvomex.ObvoMex.dao.ManualAds;
import com.obvomex.ObvoMex.dao.ManualAdsDao;
import com.obvomex.ObvoMex.dao.Playlist;
import com.obvomex.ObvoMex.dao.PlaylistDao;
import com.obvomex.ObvoMex.dao.RecentSongInfo;
import com.obvomex.ObvoMex.dao.RecentSongInfoDao;
import com.obvomex.ObvoMex.dao.Song;
import com.obvomex.ObvoMex.dao.SongDao;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.dao.UserBadgeDao;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.dao.UserDiscussionGroupDao;
import com.obvomex.ObvoMex.dao.UserInfo;
import com.obvomex.ObvoMex.data.converters.DaoConverter;
import com.obvomex.ObvoMex.data.converters.DiscussionMessageConverter;
import com.obvomex.ObvoMex.data.fetchers.ChannelsFetcher;
import com.obvomex.ObvoMex.data.fetchers.ConversationsFetcher;
import com.obvomex.ObvoMex.data.fetchers.DirectMessagesFetcher;
import com.obvomex.ObvoMex.data.fetchers.DiscussionHistoryFetcher;
import com.obvomex.ObvoMex.data.fetchers.DiscussionMessagesFetcher;
import com.obvomex.ObvoMex.data.fetchers.InteractionFetcher;
import com.obvomex.ObvoMex.data.fetchers.LiveChatDiscussionMessagesFetcher;
import com.obvomex.ObvoMex.data.updaters.AlbumUpdater;
import com.obvomex.ObvoMex.data.updaters.BaseUserGroupUpdater;
import com.obvomex.ObvoMex.data.updaters.ChannelUpdater;
import com.obvomex.ObvoMex.data.updaters.DirectMessageUpdater;
import com.obvomex.ObvoMex.data.updaters.DiscussionMessageUpdater;
import com.obvomex.ObvoMex.data.updaters.FollowerUpdater;
import com.obvomex.ObvoMex.data.updaters.FriendUpdater;
import com.obvomex.ObvoMex.data.updaters.LiveChatDiscussionMessageUpdater;
import com.obvomex.ObvoMex.data.updaters.PlaylistUpdater;
import com.obvomex.ObvoMex.data.updaters.RecentSongInfoUpdater;
import com.obvomex.ObvoMex.data.updaters.SongUpdater;
import com.obvomex.ObvoMex.data.updaters.SwagUpdater;
import com.obvomex.ObvoMex.data.updaters.UserDiscussionGroupUpdater;
import com.obvomex.ObvoMex.data.updaters.UserSwagUpdater;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Owns no data of its own: every read and write goes through the one DaoSession given to the
 * constructor, and every notification goes out through the one Context.
 */
public class DataContext {
    /**
     * Used both to send the broadcasts and to supply the package name that restricts some of them
     * to this app.
     */
    public final Context context;

    /**
     * Shared by the caller's thread and every background thread started here, so writes from
     * different methods may run at the same time.
     */
    private final DaoSession daoSession;

    public DataContext(Context context, DaoSession daoSession) {
        this.context = context;
        this.daoSession = daoSession;
    }

    /**
     * Read fresh on each call. Runnables call it inside run(), so they use whichever user is
     * current when the thread executes, not when the insert was requested.
     */
    private static MainUser getUser() {
        return AppDelegate.getUserManager().getUser();
    }

    /**
     * Builds a new ChannelsFetcher for each call and runs its query synchronously on the caller's
     * thread.
     */
    public List<Channel> getChannels() {
        return new ChannelsFetcher().fetchList(daoSession);
    }

    public List<Interaction> getInteractions() {
        return new InteractionFetcher().fetchList(daoSession);
    }

    /**
     * Returns every stored friend row with no filter and no explicit ordering.
     */
    public List<Friend> getFriends() {
        return daoSession.getFriendDao().loadAll();
    }

    public List<DirectMessage> getConversations() {
        return new ConversationsFetcher().fetchList(daoSession);
    }

    /**
     * The fetcher receives the group id and row limit. The query runs synchronously.
     */
    public List<DirectMessage> getDirectMessages(String groupId, int limit) {
        return new DirectMessagesFetcher(groupId, limit).fetchList(daoSession);
    }

    public List<UserDiscussionGroup> getDiscussions() {
        return new DiscussionHistoryFetcher().fetchList(daoSession);
    }

    /**
     * All five arguments go into the fetcher, which decides how the date, id array and order
     * narrow the result.
     */
    public List<DiscussionMessage> getDiscussionMessages(String groupId, int limit, Date lastFetchedDate,String[] ids,int order) {
        return new DiscussionMessagesFetcher(groupId, limit, lastFetchedDate,ids,order).fetchList(daoSession);
    }

    /**
     * Builds a LiveChatDiscussionMessagesFetcher from the group id, the id array and the order
     * value, and runs it synchronously.
     */
    public List<LiveChatDiscussionMessage> getLiveChatDiscussionMessages(String groupId, int limit, Date lastFetchedDate, String[] ids, int order) {
        return new LiveChatDiscussionMessagesFetcher(groupId, ids,order).fetchList(daoSession);
    }

    /**
     * Returns before anything is written. The DIRECT_MESSAGES broadcast carries no extras and no
     * package, and it is sent only after the updater's insert has finished on the worker thread.
     */
    public void insertDirectMessages(final ResponseList<Directmessage> source,
                                     final String conversationId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new DirectMessageUpdater(getUser(), conversationId).insert(daoSession, source);
                context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGES"));
            }
        }).start();
    }

    /**
     * Runs deleteAll on a new thread and sends no broadcast, so the rows may still be present when
     * this method returns.
     */
    public void deleteDirectMessages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                daoSession.getDirectMessageDao().deleteAll();
            }
        }).start();
    }

    /**
     * Deletes all discussion groups asynchronously, with no broadcast and no effect on the
     * discussion message rows.
     */
    public void deleteDiscussionGroups() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                daoSession.getDiscussionGroupDao().deleteAll();
            }
        }).start();
    }

    /**
     * Passes null as the conversation id to the updater. A broadcast goes out only when the
     * updater returns a stored message, which is sent as a Bundle from toBundle().
     */
    public void insertDirectMessage(final Directmessage source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DirectMessage message = new DirectMessageUpdater(getUser(), null).insert(daoSession,
                        source);
                if (message != null)
                    context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGE_ADDED")
                            .setPackage(context.getPackageName())
                            .putExtra("message", message.toBundle()));
            }
        }).start();
    }

    /**
     * Behaves like the single-argument overload but also returns the caller's locaId in the
     * localId extra, so a receiver can pair the stored message with the entry it created locally.
     */
    public void insertDirectMessage(final Directmessage source, final String locaId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DirectMessage message = new DirectMessageUpdater(getUser(), null).insert(daoSession,
                        source);
                if (message != null)
                    context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGE_ADDED")
                            .setPackage(context.getPackageName())
                            .putExtra("message", message.toBundle())
                            .putExtra("localId", locaId));
            }
        }).start();
    }

    /**
     * One updater instance is used both to insert and, afterwards, to report which item ids it
     * inserted. The broadcast carries the group id under groupID and those ids under items.
     */
    public void insertDiscussionMessages(final ResponseList<Message> source,
                                         final String groupId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DiscussionMessageUpdater discussionMessageUpdater = new DiscussionMessageUpdater(
                        getUser(), groupId);
                discussionMessageUpdater.insert(daoSession, source);
                // Read only after insert has returned, because the updater collects these ids
                // during that call.
                String[] insertedItemIds = discussionMessageUpdater.getInsertedItems();

                context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGES")
                        .putExtra("groupID", groupId)
                        .putExtra("items", insertedItemIds));
            }
        }).start();
    }

    /**
     * Null is passed as the group id to the updater. The broadcast goes out first and the group's
     * counters are updated afterwards, so a receiver that reads the group straight away may still
     * see the old count.
     */
    public void insertDiscussionMessage(final Message source, final String localId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DiscussionMessage message = new DiscussionMessageUpdater(getUser(), null).insert(
                        daoSession, source);
                if (message != null) {
                    context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED")
                            .setPackage(context.getPackageName())
                            .putExtra("message", message.toBundle())
                            .putExtra("localId", localId));
                    updateGroupLastMessage(message, message.getGroupId());
                }
            }
        }).start();
    }
    /**
     * The updater is given rootMessageId so the new message is stored as a reply. If the updater
     * returns null, the source is converted without storing, and the broadcast is still sent. It
     * carries the root id and the caller's totalmessageCount.
     */
    public void insertReplyDiscussionMessage(final Message source, final String localId, final String rootMessageId,final long totalmessageCount) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DiscussionMessage message = new DiscussionMessageUpdater(getUser(), null,rootMessageId).insert(
                        daoSession, source);
                if(message==null)
                {
                    // Conversion uses the main user from AppSession rather than getUser(), and the
                    // result is never written to the database.
                    message=new DiscussionMessageConverter().convert(source, AppSession.getInstance().getMainUser());
                }
                if (message != null) {
                    context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED")
                            .setPackage(context.getPackageName())
                            .putExtra("message", message.toBundle())
                            .putExtra("localId", localId)
                            .putExtra("rootMessageId", rootMessageId)
                            .putExtra("totalmessageCount", totalmessageCount));

                    // Runs for the unsaved fallback message too, so the group's message count and
                    // last message change even when no row was inserted.
                    updateGroupLastMessage(message, message.getGroupId());
                }
            }
        }).start();
    }
    /**
     * Stores a page of replies under the given root message. The REPLY_DISCUSSION_MESSAGE_ADDED
     * broadcast carries only rootMessageId and has no package restriction.
     */
    public void insertReplyDiscussionMessageList(final ResponseList<Message> source, final String groupId, final String rootMessageId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new DiscussionMessageUpdater(getUser(), groupId,rootMessageId).insert(
                        daoSession, source);
                context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.REPLY_DISCUSSION_MESSAGE_ADDED")
                        .putExtra("rootMessageId", rootMessageId));
            }
        }).start();
    }
    /**
     * The marker branch runs synchronously on the caller's thread. Every other message is handled
     * on a new thread.
     */
    public void insertDiscussionMessage(final Message source, final long totalmessageCount) {
        // The end-of-chat marker is only broadcast, never stored
        if(source!=null && source.getText()!=null &&source.getText().equalsIgnoreCase("kMessage#End$#Chat$=Key"))
        {
            // The placeholder holds only the text and the group id, which is all the receiver gets
            // in the message Bundle.
            DiscussionMessage msg = new DiscussionMessage();
            msg.setText(source.getText());
            msg.setGroupId(source.getGroupId());
            context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED")
                    .setPackage(context.getPackageName())
                    .putExtra("message", msg.toBundle()).putExtra("totalmessageCount", totalmessageCount));

        }
        else{
            // Null source or null text also falls into this branch and reaches the updater
            // unchanged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DiscussionMessage message = new DiscussionMessageUpdater(getUser(), null).insert(
                            daoSession, source);
                    if (message != null) {
                        // Here the group is updated before the broadcast, unlike the localId
                        // overload, so receivers see the new count and last message.
                        updateGroupLastMessage(message, message.getGroupId());
                        context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED")
                                .setPackage(context.getPackageName())
                                .putExtra("message", message.toBundle()).putExtra("totalmessageCount", totalmessageCount));

                    }
                }
            }).start();
        }

    }

    /**
     * Uses the same DISCUSSION_MESSAGE_ADDED action as ordinary discussion messages, so receivers
     * must tell live chat bundles apart by content. No group counter is touched.
     */
    public void insertLiveChatDiscussionMessage(final LiveChatMessage source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LiveChatDiscussionMessage message = new LiveChatDiscussionMessageUpdater(getUser(), null).insert(
                        daoSession, source);
                if (message != null) {
                    context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGE_ADDED")
                            .setPackage(context.getPackageName())
                            .putExtra("message", message.toBundle()));

                }
            }
        }).start();
    }

    /**
     * Mirrors insertDiscussionMessages for live chat: the inserted ids are read after insert and
     * sent under the DISCUSSION_MESSAGES action, with groupUId in the groupID extra.
     */
    public void insertLiveDiscussionMessages(final ResponseList<LiveChatMessage> source,
                                         final String groupUId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LiveChatDiscussionMessageUpdater discussionMessageUpdater = new LiveChatDiscussionMessageUpdater(
                        getUser(), groupUId);
                discussionMessageUpdater.insert(daoSession, source);
                String[] insertedItemIds = discussionMessageUpdater.getInsertedItems();

                context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_MESSAGES")
                        .putExtra("groupID", groupUId)
                        .putExtra("items", insertedItemIds));
            }
        }).start();
    }

    /**
     * The broadcast carries the response's page info under page_info. The source list is read
     * again after the insert, so it must not be changed while the thread runs.
     */
    public void insertChannels(final ResponseList<com.obvomex.ObvoMex.api.model.response.Channel> source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new ChannelUpdater(getUser()).insert(daoSession, source);
                context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.CHANNELS").putExtra(
                        "page_info", source.getPageInfo()));
            }
        }).start();
    }

    /**
     * The updater records the ids of the groups it handled. After the USER_DISCUSSION_GROUPS
     * broadcast, syncHistory decides whether a message request goes out for each of those groups.
     */
    public void insertDiscussionGroups(final ResponseList<? extends Group> source,
                                       final boolean syncHistory) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserDiscussionGroupUpdater groupUpdater = new UserDiscussionGroupUpdater(
                        getUser());
                groupUpdater.insert(daoSession, source);
                context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.USER_DISCUSSION_GROUPS"));
                if (syncHistory) {
                    // Runs on the same worker thread, so the requests are started one after
                    // another after the groups are stored.
                    sycnDiscussionMessages(groupUpdater.getGroups());
                }
            }
        }).start();
    }

    /**
     * Each group is written without its creator and without a per-group broadcast. A single
     * DISCUSSION_GROUPS broadcast follows once the whole list is stored.
     */
    public void insertOwnDiscussionGroups(final ResponseList<? extends Group> source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Group group : source) {
                    insertDiscussionGroupWithoutUser(group);
                }
                context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_GROUPS"));

            }
        }).start();
    }

    /**
     * Synchronous query with no ordering clause, so rows come back in database order.
     */
    public List<DiscussionMessage> getAllmessages(String groupId) {
        return daoSession.getDiscussionMessageDao().queryBuilder()
                .where(DiscussionMessageDao.Properties.GroupId.eq(groupId))
                .list();
    }

    /**
     * After the broadcast, an empty group set also triggers a fresh fetch of the user's groups.
     * Message sync then runs over the same set, which does nothing when it is empty.
     */
    public void insertOrDeleteDiscussionGroups(final List<? extends BaseGroup> source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseUserGroupUpdater groupUpdater = new BaseUserGroupUpdater(getUser());
                groupUpdater.insert(daoSession, source);
                context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.USER_DISCUSSION_GROUPS"));
                // getGroups() is a collection of group ids, read here and again on the next line.
                if (groupUpdater.getGroups().isEmpty()) RestContext.getUserGroups();
                sycnDiscussionMessages(groupUpdater.getGroups());
            }
        }).start();
    }

    /**
     * Fire-and-forget insert on a new thread, with no broadcast.
     */
    public void insertSongs(final Song song) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new SongUpdater().insert(daoSession, song);
            }
        }).start();
    }

    /**
     * Rows are read oldest first. Up to 250 rows, each call appends a new row asynchronously, so
     * the table reaches 251 rows. From then on each call rewrites an existing row synchronously
     * and the count stays at 251. For example, with 251 rows and an unseen URL, the row with the
     * smallest AddedTime takes the new url, duration, screen type and time.
     */
    public void updateRecentSongInfo(String url,int duration,int screenType,long addedTime) {
        List<RecentSongInfo> recentSongInfoList=daoSession.getRecentSongInfoDao().queryBuilder()
                .orderAsc(RecentSongInfoDao.Properties.AddedTime)
                .list();
        if(recentSongInfoList.size()>250)
        {
            // Appends made below the cap can leave several rows sharing this URL; the newest match
            // is reused.
            RecentSongInfo recentSongInfo=getRecentSongInfo(url);
            if(recentSongInfo!=null)
            {
                recentSongInfo.setUrl(url);
                recentSongInfo.setPlayedDuration(duration);
                recentSongInfo.setScreenType(screenType);
                recentSongInfo.setAddedTime(addedTime);
                updateRecentSongInfo(recentSongInfo);
            }
            else{
                // Index 0 is the row with the oldest AddedTime, so the least recent entry is the
                // one recycled.
                recentSongInfoList.get(0).setUrl(url);
                recentSongInfoList.get(0).setPlayedDuration(duration);
                recentSongInfoList.get(0).setScreenType(screenType);
                recentSongInfoList.get(0).setAddedTime(addedTime);
                updateRecentSongInfo(recentSongInfoList.get(0));
            }
        }
        else{

            RecentSongInfo recentSongInfo=new RecentSongInfo(url,duration,screenType,addedTime);
            insertRecentSongInfo(recentSongInfo);

        }
    }
    /**
     * Asynchronous insert through RecentSongInfoUpdater. updateRecentSongInfo's below-cap branch
     * depends on this.
     */
    public void insertRecentSongInfo(final RecentSongInfo recentSongInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new RecentSongInfoUpdater().insert(daoSession, recentSongInfo);
            }
        }).start();
    }
    /**
     * Sorting newest first and limiting to one row means unique() sees at most one row, even when
     * the URL appears several times. It returns null when the URL is absent.
     */
    public RecentSongInfo getRecentSongInfo(String url) {
        return daoSession.getRecentSongInfoDao().queryBuilder().where(RecentSongInfoDao.Properties.Url.eq(url)).orderDesc(RecentSongInfoDao.Properties.AddedTime).limit(1).unique();
    }
    public void updateRecentSongInfo(RecentSongInfo recentSongInfo){
        daoSession.getRecentSongInfoDao().update(recentSongInfo);
    }
    public void deleteRecentSongInfo(RecentSongInfo recentSongInfo){
        daoSession.getRecentSongInfoDao().delete(recentSongInfo);
    }
    /**
     * True when at least one playlist has exactly this name.
     */
    public boolean isPlaylistAlreadyInserted(String name){
       if((daoSession.getPlaylistDao().queryBuilder().where(PlaylistDao.Properties.name.eq(name)).count())>0){
           return true;
       }
        else {
           return false;
       }
    }

    /**
     * Looked up by the SongId column. greenDAO's unique() returns null for no match and throws if
     * more than one row matches.
     */
    public Song getSong(String songId) {
        return daoSession.getSongDao().queryBuilder().where(SongDao.Properties.SongId.eq(songId)).unique();
    }
    /**
     * Single carousel image entry for the remote URL, or null when there is none.
     */
    public CarousalDeviceImage getCarousalImageEntry(String remoteUrl){
        return daoSession.getCarousalDeviceImageDao().queryBuilder().where(
                CarousalDeviceImageDao.Properties.RemoteUrl.eq(remoteUrl)).unique();
    }
    public void updateSong(Song song){
        daoSession.getSongDao().update(song);
    }
    /**
     * Primary-key lookup. Returns null when no playlist has this id.
     */
    public Playlist getPlaylist(long id){
        return daoSession.getPlaylistDao().queryBuilder().where(PlaylistDao.Properties.Id.eq(id)).unique();
    }
    public void updatePlaylist(Playlist playlist){
        daoSession.getPlaylistDao().update(playlist);
    }
    /**
     * Asynchronous insert through PlaylistUpdater, with no broadcast.
     */
    public void insertPlaylist(final Playlist playlist) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new PlaylistUpdater().insert(daoSession, playlist);

            }
        }).start();
    }
    /**
     * Synchronous delete of the given playlist entity.
     */
    public void deletePlaylist(Playlist entity){
        daoSession.getPlaylistDao().delete(entity);
    }

    public void deleteSong(Song entity){
        daoSession.getSongDao().delete(entity);
    }
    /**
     * Every stored song, downloaded or not.
     */
    public List<Song> getSongList(){

        return daoSession.getSongDao().loadAll();

    }
    /**
     * This overload takes a long and matches the TaskId column, while the String overload matches
     * SongId.
     */
    public Song getSong(long taskID) {
        return daoSession.getSongDao().queryBuilder().where(SongDao.Properties.TaskId.eq(taskID)).unique();

    }
    public List<UserDiscussionGroup> getAllUserDiscussionGroupDao() {
        return daoSession.getUserDiscussionGroupDao().loadAll();
    }
    /**
     * Asynchronous insert through CarousalImageUpdater, with no broadcast.
     */
    public void insertCarousalImage(final  CarousalDeviceImage carousalDeviceImage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new CarousalImageUpdater().insert(daoSession, carousalDeviceImage);

            }
        }).start();
    }
    /**
     * There is no ordering clause, so when several messages are unapproved, which one is returned
     * depends on database order. Null when none are left.
     */
    public LiveChatDiscussionMessage getNextUnapprovedMessage(String groupId) {
        return daoSession.getLiveChatDiscussionMessageDao().queryBuilder().where(
                LiveChatDiscussionMessageDao.Properties.IsApproved.eq(false),
                LiveChatDiscussionMessageDao.Properties.GroupId.eq(groupId)
        ).limit(1).unique();
    }
    /**
     * Takes the playlists in groups of three, in load order, and gives each member of a group the
     * same maxLines, equal to ceil(longest name length / 12) with a minimum of 1. For example,
     * names of length 5, 30 and 12 give ceil(30/12) = 3 for all three. Every name must be non-null
     * because its length is read. The entities returned are the loaded objects, with maxLines set
     * on them.
     */
    public List<Playlist> getListOfPlaylist(){
        List<Playlist> AllPlaylist = daoSession.getPlaylistDao().loadAll();
        List<Playlist> playlists = new ArrayList<Playlist>();
        // Number of playlists left in the final group of fewer than three. For 7 playlists this is
        // 1.
        long noOfDrops = AllPlaylist.size()%3;


        int count = 0;
        for (int x=0; x < AllPlaylist.size(); x++) {
            playlists.add(AllPlaylist.get(x));
            // Running maximum of name length within the current group, reset to zero after each
            // full group.
            int length = playlists.get(x).getName().length();
            if (length > count) {
                count = length;
            }
            // True at indexes 2, 5, 8 and so on, each closing a full group of three.
            if(x > 0 && (x+1)%3 == 0){
                // For example, a longest name of 25 gives 3. A group of empty names gives 0, which
                // the next line raises to 1.
                int maxlines = (int) Math.ceil((double) count/12);
                playlists.get(x).setMaxLines(maxlines > 0 ? maxlines : 1);
                // Sets the two entries before x, at indexes x-1 and x-2, to the value just given
                // to x.
                for (int i=x-1;i>x-3;i--){
                    playlists.get(i).setMaxLines(maxlines > 0 ? maxlines : 1);
                }

                count = 0;
            }else if (x == AllPlaylist.size()-1 && noOfDrops > 0) {
                int maxlines = (int) Math.ceil((double) count/12);
                // Walks back over the final noOfDrops entries. For 5 playlists these are indexes 4
                // and 3, and both get the value from their own longest name.
                for(int y=AllPlaylist.size()-1; y>=(AllPlaylist.size()-noOfDrops); y--){
                    playlists.get(y).setMaxLines((maxlines > 0 ? maxlines : 1));
                }
            }
        }

        return playlists;
    }

    /**
     * Asynchronous insert through AlbumUpdater, with no broadcast.
     */
    public void insertAlbum(final Album album) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new AlbumUpdater().insert(daoSession, album);
            }
        }).start();
    }
    /**
     * Every stored album, unsorted and without maxLines applied.
     */
    public List<Album> getListOfAlbum(){
        return daoSession.getAlbumDao().loadAll();

    }
    /**
     * Sorted by AlbumTitle ascending before grouping, so groups of three follow title order.
     */
    public List<Album> getListOfAlbumSorted(){
        List<Album> albumlist = daoSession.getAlbumDao().queryBuilder().orderAsc(AlbumDao.Properties.AlbumTitle).list();

        return getPlaylistWithSetLines(albumlist);

    }
    /**
     * Works exactly like getListOfPlaylist's grouping but measures getTitle(). Titles must be
     * non-null. The returned list is new, but it holds the same Album objects.
     */
    private List<Album> getPlaylistWithSetLines(List<Album> albumList){
        List<Album> playlists = new ArrayList<Album>();

        long noOfDrops = albumList.size()%3;


        int count = 0;
        for (int x=0; x < albumList.size(); x++) {
            playlists.add(albumList.get(x));
            int length = playlists.get(x).getTitle().length();
            if (length > count) {
                count = length;
            }
            if(x > 0 && (x+1)%3 == 0){
                int maxlines = (int) Math.ceil((double) count/12);
                playlists.get(x).setMaxLines(maxlines > 0 ? maxlines : 1);
                for (int i=x-1;i>x-3;i--){
                    playlists.get(i).setMaxLines(maxlines > 0 ? maxlines : 1);
                }

                count = 0;
            }else if (x == albumList.size()-1 && noOfDrops > 0) {
                int maxlines = (int) Math.ceil((double) count/12);
                for(int y=albumList.size()-1; y>=(albumList.size()-noOfDrops); y--){
                    playlists.get(y).setMaxLines((maxlines > 0 ? maxlines : 1));
                }
            }
        }

        return playlists;

    }
    /**
     * Collects album ids in loadAll order, one entry per row, including duplicates if any exist.
     */
    public List<String> getListOfAlbumId(){
        List<Album> albumlist = daoSession.getAlbumDao().loadAll();
        List<String> albumids = new ArrayList<String>();
        for(Album a:albumlist){
            albumids.add(a.getAlbumId());

        }
        return  albumids;
    }
    /**
     * Returns the deleted album, or null when no album has this id. greenDAO's unique() throws if
     * the id matches several rows.
     */
    public Album removeFromFavourite(String albumId){
        Album album = daoSession.getAlbumDao().queryBuilder().where(AlbumDao.Properties.AlbumID.eq(albumId)).unique();
        if(album != null)
            daoSession.getAlbumDao().delete(album);

        return album;
    }
    public void  removeAllFavourite(){
        daoSession.getAlbumDao().deleteAll();
    }
    public void removeAllRecentSongInfo(){
        daoSession.getRecentSongInfoDao().deleteAll();
    }
    /**
     * Deletes every playlist first. Songs that are not downloaded are then deleted, and downloaded
     * songs are kept with their count reset to 1. Each song is deleted or updated on its own, with
     * no transaction.
     */
    public void removeAllPlaylist(){
        daoSession.getPlaylistDao().deleteAll();
        List<Song> songlist = getSongList();
        for(int i=0;i<songlist.size();i++) {
            Song s = songlist.get(i);

            if(!s.isDownloaded())
                deleteSong(s);
            else
            {
                s.setCount(1);
                updateSong(s);
            }
        }
    }

    /**
     * Keeps only downloaded songs whose State is 4 or higher, then reverses the query's result
     * order.
     */
    public List<Song> getDownloadedSongList() {
        List<Song> listOfSong = daoSession.getSongDao().queryBuilder().where(SongDao.Properties.IsDownloaded.eq(true),
                SongDao.Properties.State.ge(4)
        ).list();
        Collections.reverse(listOfSong);
        return listOfSong;
    }
    /**
     * Records an interaction where creator and target are both the current main user. The insert
     * is synchronous on the caller's thread and is followed by an INTERACTIONS broadcast.
     * getUser() must not return null.
     */
    public void createCoinInteraction() {
        Interaction interaction = new Interaction();
        interaction.setCreateDate(new Date());
        interaction.setCreatedById(getUser().getId());
        interaction.setCreatedByUsername(getUser().getUsername());
        interaction.setInteractedWithId(getUser().getId());
        interaction.setInteractedWithUsername(getUser().getUsername());
        interaction.setType(InteractionType.InteractionShareCoin.toTypeCode());
        // The object id is the current epoch time in milliseconds, written as a string.
        interaction.setObjectId(String.valueOf(new Date().getTime()));
        daoSession.getInteractionDao().insert(interaction);
        context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.INTERACTIONS"));
    }

    /**
     * Same as createCoinInteraction, but the given guest user is both creator and target and the
     * type is follow-back.
     */
    public void createFriendInteraction(GuestUser user) {
        Interaction interaction = new Interaction();
        interaction.setCreateDate(new Date());
        interaction.setCreatedById(user.getId());
        interaction.setCreatedByUsername(user.getUsername());
        interaction.setInteractedWithId(user.getId());
        interaction.setInteractedWithUsername(user.getUsername());
        interaction.setType(InteractionType.InteractionTypeFollowBack.toTypeCode());
        interaction.setObjectId(String.valueOf(new Date().getTime()));
        daoSession.getInteractionDao().insert(interaction);
        context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.INTERACTIONS"));
    }

    /**
     * Asynchronous FriendUpdater insert, followed by a FRIENDS broadcast once it finishes.
     */
    public void insertFriends(final ResponseList<? extends GuestUser> source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new FriendUpdater(getUser()).insert(daoSession, source);
                context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.FRIENDS"));
            }
        }).start();
    }

    /**
     * Asynchronous FollowerUpdater insert, followed by a FOLLOWERS broadcast.
     */
    public void insertFollowers(final ResponseList<? extends GuestUser> source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new FollowerUpdater(getUser()).insert(daoSession, source);
                context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.FOLLOWERS"));
            }
        }).start();
    }

    /**
     * Asynchronous SwagUpdater insert, followed by a SWAGS broadcast.
     */
    public void insertSwags(final ResponseList<? extends SwagContent> source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new SwagUpdater(getUser()).insert(daoSession, source);
                context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.SWAGS"));
            }
        }).start();
    }

    /**
     * The updater is scoped to userId as well as the main user. A USER_SWAGS broadcast follows the
     * insert.
     */
    public void insertUserSwags(final String userId,
                                final ResponseList<? extends UserSwagContent> source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new UserSwagUpdater(getUser(), userId).insert(daoSession, source);
                context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.USER_SWAGS"));
            }
        }).start();
    }

    public void updateInteraction(Interaction interaction) {
        daoSession.getInteractionDao().update(interaction);
    }

    /**
     * Marks every row of the conversation read, including rows already read or soft-deleted, in
     * one updateInTx batch. An unknown id updates nothing.
     */
    public void markAsReadConversation(String conversationId) {
        List<DirectMessage> directMessageList = daoSession.getDirectMessageDao().queryBuilder()
                .where(DirectMessageDao.Properties.ConversationId.eq(conversationId))
                .list();
        for (DirectMessage directMessage : directMessageList)
            directMessage.setHasRead(true);
        daoSession.getDirectMessageDao().updateInTx(directMessageList);
    }

    /**
     * Marks every message in the conversation read. It returns false when there is none.
     */
    public boolean markAsReadConversationPushNotification(String conversationId) {
        List<DirectMessage> directMessageList = daoSession.getDirectMessageDao().queryBuilder()
                .where(DirectMessageDao.Properties.ConversationId.eq(conversationId))
                .list();
        if (!directMessageList.isEmpty()) {
            for (DirectMessage directMessage : directMessageList)
                directMessage.setHasRead(true);
            daoSession.getDirectMessageDao().updateInTx(directMessageList);
            return true;
        }
        return false;
    }

    /**
     * Soft delete: only rows not yet deleted get the Deleted flag, and the rows stay in the table.
     * The returned list holds exactly the rows that changed.
     */
    public List<DirectMessage> deleteConversation(DirectMessage message) {
        List<DirectMessage> directMessageList = daoSession.getDirectMessageDao().queryBuilder()
                .where(DirectMessageDao.Properties.ConversationId.eq(message.getConversationId()),
                        DirectMessageDao.Properties.Deleted.eq(false))
                .list();
        for (DirectMessage directMessage : directMessageList)
            directMessage.setDeleted(true);
        daoSession.getDirectMessageDao().updateInTx(directMessageList);
        return directMessageList;
    }
    /**
     * Soft-deletes every direct message the user sent or received, across all conversations, and
     * returns the affected rows.
     */
    public List<DirectMessage> removeDirectMessageByUserId(String userId) {
        List<DirectMessage> directMessageList = daoSession.getDirectMessageDao().queryBuilder()
                .whereOr(DirectMessageDao.Properties.CreatedById.eq(userId),DirectMessageDao.Properties.RecipientId.eq(userId)
                        )
                .list();
        for (DirectMessage directMessage : directMessageList)
            directMessage.setDeleted(true);
        daoSession.getDirectMessageDao().updateInTx(directMessageList);
        return directMessageList;
    }
    /**
     * Reverses removeDirectMessageByUserId by clearing the Deleted flag on the same
     * sent-or-received set.
     */
    public List<DirectMessage> retainDirectMessageByUserId(String userId) {
        List<DirectMessage> directMessageList = daoSession.getDirectMessageDao().queryBuilder()
                .whereOr(DirectMessageDao.Properties.CreatedById.eq(userId),DirectMessageDao.Properties.RecipientId.eq(userId)
                )
                .list();
        for (DirectMessage directMessage : directMessageList)
            directMessage.setDeleted(false);
        daoSession.getDirectMessageDao().updateInTx(directMessageList);
        return directMessageList;
    }
    /**
     * Counts conversations whose latest non-deleted message is unread. The subquery picks each
     * conversation's latest CreatedDate among non-deleted rows, and the outer filters apply to
     * those rows only. Any failure during the query is reported as zero, not thrown.
     */
    public long getUnreadConversations() {
        try {
            // The argument 0 is bound to the ? in the subquery's Deleted filter.
            return
                    daoSession.getDirectMessageDao().queryBuilder()
                            .where(new WhereCondition.StringCondition(DirectMessageDao.Properties.CreatedDate.columnName + " IN ( SELECT MAX (" + DirectMessageDao.Properties.CreatedDate.columnName + ") FROM DIRECT_MESSAGE WHERE " + DirectMessageDao.Properties.Deleted.columnName + " = ? GROUP BY " + DirectMessageDao.Properties.ConversationId.columnName + ")", 0))
                            .where(DirectMessageDao.Properties.HasRead.eq(false),
                                    DirectMessageDao.Properties.Deleted.eq(false))
                            .count();
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Looks for an unread interaction whose ObjectId equals interactionId. It returns true only
     * when one was found and marked read. greenDAO's unique() throws if several unread rows share
     * the id.
     */
    public boolean updateInteractionsFromNotification(String interactionId) {
        Interaction interactionList = daoSession.getInteractionDao().queryBuilder().
                where(InteractionDao.Properties.ObjectId.eq(interactionId),
                        InteractionDao.Properties.HasRead.eq(false)).unique();

        if (interactionList!=null) {
            interactionList.setHasRead(true);
            daoSession.getInteractionDao().update(interactionList);
            return true;
        }
        return false;
    }

    /**
     * Counts group rows flagged unread, not individual unread discussion messages.
     */
    private long getUnreadDiscussions() {
        return
                daoSession.getUserDiscussionGroupDao().queryBuilder()
                        .where(UserDiscussionGroupDao.Properties.HasRead.eq(false))
                        .count();
    }

    /**
     * Sum of unread conversations, unread discussion groups and unread interactions, narrowed from
     * long to int.
     */
    public int getUnreadActivities() {
        return (int) (getUnreadConversations() + getUnreadDiscussions()
                + daoSession.getInteractionDao().queryBuilder()
                .where(InteractionDao.Properties.HasRead.eq(false))
                .count());
    }

    public void updateDirectMessage(DirectMessage message) {
        daoSession.getDirectMessageDao().update(message);
    }

    /**
     * conversationId is matched against GroupId. Only rows still unread are loaded and flipped, in
     * one batch.
     */
    public void markAsReadDiscussion(String conversationId) {
        List<DiscussionMessage> discussionMessageList = daoSession.getDiscussionMessageDao()
                .queryBuilder()
                .where(DiscussionMessageDao.Properties.GroupId.eq(conversationId),
                        DiscussionMessageDao.Properties.HasRead.eq(false))
                .list();
        for (DiscussionMessage discussionMessage : discussionMessageList)
            discussionMessage.setHasRead(true);
        daoSession.getDiscussionMessageDao().updateInTx(discussionMessageList);
    }

    /**
     * The stored row is found by the argument's objectId, so the argument need not be a managed
     * entity. Returns the deleted row, or null when nothing matched.
     */
    public DiscussionMessage removeDiscussionMessage(DiscussionMessage message) {
        DiscussionMessage discussionMsg = daoSession.getDiscussionMessageDao().queryBuilder()
                .where(DiscussionMessageDao.Properties.ObjectId.eq(message.getObjectId()))
                .unique();
        if (discussionMsg != null)
        {
            daoSession.getDiscussionMessageDao().delete(discussionMsg);
        }
        return discussionMsg;
    }

    /**
     * Looks the row up by the argument's objectId, deletes it when found, and returns it or null.
     */
    public LiveChatDiscussionMessage removeLiveChatDiscussionMessage(LiveChatDiscussionMessage message) {
        LiveChatDiscussionMessage discussionMsg = daoSession.getLiveChatDiscussionMessageDao().queryBuilder()
                .where(DiscussionMessageDao.Properties.ObjectId.eq(message.getObjectId()))
                .unique();
        if (discussionMsg != null)
        {
            daoSession.getLiveChatDiscussionMessageDao().delete(discussionMsg);
        }
        return discussionMsg;
    }
    /**
     * Updates the root message named by message's rootMessageId. The reply total drops by one, and
     * the message is removed from the root's JSON reply list, which is written back. Nothing
     * changes when the root is not stored.
     */
    public void removeReplyDiscussionMessage(DiscussionMessage message) {
        DiscussionMessage discussionMessage = daoSession.getDiscussionMessageDao().queryBuilder()
                .where(DiscussionMessageDao.Properties.ObjectId.eq(message.getRootMessageId()))
                .unique();
        if(discussionMessage!=null)
        {
            discussionMessage.decreaseTotalNoOfreplies(1);
            String repliesList = discussionMessage.getReplies_list();
            List<DiscussionMessage> list = null;

            if (!StringUtils.isBlank(repliesList)) {
                list = ConversionHelper.objectFromJson(repliesList,
                        new TypeToken<List<DiscussionMessage>>() {
                        }.getType());
            } else {
                // A blank stored list becomes an empty list, which is serialized back in place of
                // the blank value.
                list = new ArrayList<>();
            }
            // Removal relies on DiscussionMessage.equals. When no element matches, the list is
            // unchanged, but the total was already decreased above.
            list.remove(message);
            discussionMessage.setReplies_list(ConversionHelper.objectToJson(list));
            daoSession.getDiscussionMessageDao().update(discussionMessage);
        }
    }

    public DiscussionMessage getDiscussionMessage(String objectId) {
        return daoSession.getDiscussionMessageDao().queryBuilder()
                .where(DiscussionMessageDao.Properties.ObjectId.eq(objectId))
                .unique();
    }
    public LiveChatDiscussionMessage getLiveChatDiscussionMessage(String objectId) {
        return daoSession.getLiveChatDiscussionMessageDao().queryBuilder()
                .where(LiveChatDiscussionMessageDao.Properties.ObjectId.eq(objectId))
                .unique();
    }

    /**
     * Issues one single-group message request per id, in sequence, on whichever thread calls it.
     * The callers here are always worker threads.
     */
    private void sycnDiscussionMessages(Iterable<String> groupIds) {
        for (String groupId : groupIds) {
            RestContext.getSingleUserGroupMessage(groupId);
        }
    }

    public void updateDiscussionMessage(DiscussionMessage message) {
        daoSession.getDiscussionMessageDao().update(message);
    }
    /**
     * Replaces the matching reply inside the root message's JSON reply list and saves the root.
     * The reply count is left unchanged. A reply not found by equals leaves the list as it was,
     * but it is still re-serialized and saved.
     */
    public void updateReplyDiscussionMessage(DiscussionMessage message) {

        DiscussionMessage discussionMessage = daoSession.getDiscussionMessageDao().queryBuilder()
                .where(DiscussionMessageDao.Properties.ObjectId.eq(message.getRootMessageId()))
                .unique();
        if(discussionMessage!=null)
        {
            String repliesList = discussionMessage.getReplies_list();
            List<DiscussionMessage> list = null;

            if (!StringUtils.isBlank(repliesList)) {
                list = ConversionHelper.objectFromJson(repliesList,
                        new TypeToken<List<DiscussionMessage>>() {
                        }.getType());
            } else {
                list = new ArrayList<>();
            }
            if(list.contains(message))
                list.set(list.indexOf(message), message);
            discussionMessage.setReplies_list(ConversionHelper.objectToJson(list));
            daoSession.getDiscussionMessageDao().update(discussionMessage);
        }
    }
    public void updateLiveChatDiscussionMessage(LiveChatDiscussionMessage message) {
        daoSession.getLiveChatDiscussionMessageDao().update(message);
    }
    /**
     * Writes all given groups in a single updateInTx batch.
     */
    public void updateUserDiscussionGroup(List<UserDiscussionGroup> userDiscussionGroup) {
        daoSession.getUserDiscussionGroupDao().updateInTx(userDiscussionGroup);
    }

    /**
     * Sets the last-message-read flag on the stored group with the argument's object id. It then
     * loads every group and logs each flag, so every call reads the whole table.
     */
    public void setHasReadUserDiscussionGroup(UserDiscussionGroup userDiscussionGroupList) {
        QueryBuilder<UserDiscussionGroup> builder = daoSession.getUserDiscussionGroupDao().queryBuilder();
        UserDiscussionGroup userDiscussionGroup = builder.
                where(UserDiscussionGroupDao.Properties.ObjectId.eq(userDiscussionGroupList.getObjectId())
                ).unique();

        if (userDiscussionGroup != null) {
            userDiscussionGroup.setLastMessageHasRead(true);
            daoSession.getUserDiscussionGroupDao().updateInTx(userDiscussionGroup);
        }
        List<UserDiscussionGroup> list = daoSession.getUserDiscussionGroupDao().loadAll();
        for (int i = 0; i < list.size(); i++) {
            Log.d("Has Read", "Has Read Value; " + list.get(i).isLastMessageHasRead() + "   Name :  " + list.get(i).getName());

        }
    }
    /**
     * True when a user discussion group row exists with this object id.
     */
    public boolean isUserGroup(String groupId){
        return daoSession.getUserDiscussionGroupDao().queryBuilder().
                where(UserDiscussionGroupDao.Properties.ObjectId.eq(groupId)
                ).count()>0;
    }

    /**
     * Returns true and sets the badge on the user only when the lookup by the user's object id
     * finds one.
     */
    @Deprecated
    public static boolean syncUserBadges(final DaoSession daoSession, final User user) {
        Badge badge = syncUserBadges(daoSession, user.getObjectId());
        if (badge != null) {
            user.setBadge(badge);
            return true;
        }
        return false;
    }
 /*
   Fetching the badge of the user's most recent user badge entry.
  */
    @Deprecated
    public static Badge syncUserBadges(final DaoSession daoSession, final String userId) {
        // The innermost query finds the latest CreatedDate among this user's USER_BADGE rows,
        // using HAVING on the grouped user id. The middle query takes the badge ids of rows with
        // that date, and the outer query loads those badges. The first match is returned, or null
        // when none is found.
        List<Badge> badgeList = daoSession.getBadgeDao().queryBuilder()
                .where(new WhereCondition.StringCondition(BadgeDao.Properties.ObjectId.columnName + " IN ( SELECT " + UserBadgeDao.Properties.BadgeId.columnName + " FROM USER_BADGE WHERE " + UserBadgeDao.Properties.CreatedDate.columnName + " IN ( SELECT MAX(" + UserBadgeDao.Properties.CreatedDate.columnName + ") FROM USER_BADGE GROUP BY " + UserBadgeDao.Properties.UserId.columnName + " HAVING " + UserBadgeDao.Properties.UserId.columnName + "=?))", String.valueOf(userId)))
                .list();
        if (!badgeList.isEmpty()) {
            return badgeList.get(0);
        }
        return null;
    }

    /**
     * Copies profile, score and message-count fields from the main user into a UserInfo row and
     * writes it with insertOrReplace, overwriting any existing row. A response badge is stored
     * with insertOrIgnore, so an existing badge with the same key keeps its stored values.
     */
    public void insertUserInfo(MainUser mainUser) {
        UserInfo userInfo = new UserInfo();

        userInfo.setObjectId(mainUser.getId());
        userInfo.setLastModified(mainUser.getLastModified());
        userInfo.setCreatedDate(mainUser.getCreateDate());

        userInfo.setFlagged(mainUser.isFlagged());
        userInfo.setAdmin(mainUser.isAdmin());
        userInfo.setBlocked(mainUser.isBlocked());
        userInfo.setBio(mainUser.getBio());
        userInfo.setLastScoreMilestone(mainUser.getLastScoreMilestone());
        userInfo.setScore(mainUser.getScore());
        userInfo.setMessagesCount(mainUser.getMessagesCount());

        Badge daoBadge = null;
        com.obvomex.ObvoMex.api.model.response.Badge responseBadge = mainUser.getBadge();
        if (responseBadge != null) {
            userInfo.setBadgeId(responseBadge.getId());
            daoBadge = new Badge();
            daoBadge.setSku(responseBadge.getSku());
            daoBadge.setObjectId(responseBadge.getId());
            daoBadge.setType(responseBadge.getType());
            daoSession.getBadgeDao().insertOrIgnore(daoBadge);
        }

        LastPublicMessage lastPublicMessage = mainUser.getLastPublicMessage();
        if (lastPublicMessage != null) {
            userInfo.setLastPublicMessageId(lastPublicMessage.getId());
        }
        daoSession.getUserInfoDao().insertOrReplace(userInfo);
    }

    /**
     * Returns the same rows as getAllUserDiscussionGroupDao, every user discussion group.
     */
    public List<UserDiscussionGroup> getUserGroups() {
        return daoSession.getUserDiscussionGroupDao().loadAll();
    }

    public void updateInteractions(List<Interaction> interactionList) {
        daoSession.getInteractionDao().updateInTx(interactionList);
    }

    public void updateDirectMessages(List<DirectMessage> directMessageList) {
        daoSession.getDirectMessageDao().updateInTx(directMessageList);
    }

    /**
     * Builds an unsaved User from the current main user. Any exception, including a missing main
     * user, is logged and the partly filled User is still returned. The badge copy sets only sku
     * and object id.
     */
    public User getLocalUser() {
        User user = new User();
        try
        {
        user.setObjectId(getUser().getId());
        user.setUsername(getUser().getUsername());
        user.setIsVerified(getUser().getVerified());
        user.setIs_validated(getUser().getIsValidated());
        user.setFirst_name(getUser().getFirstName());
        user.setLast_name(getUser().getLastName());
        user.setUserImage(getUser().getImgUrl());
        user.setUserImageThumb(getUser().getThumbImgUrl());
        user.setVerified_user_label(getUser().getVerified_user_label());
        user.setVerified_user_icon(getUser().getVerified_user_icon());
        user.setTagged(getUser().isTaggedUser());

        com.obvomex.ObvoMex.api.model.response.Badge badge = getUser().getBadge();

        Badge daoBadge = null;
        if (badge != null) {
            daoBadge = new Badge();
            daoBadge.setSku(badge.getSku());
            daoBadge.setObjectId(badge.getId());
            user.setBadge(daoBadge);
        }
        }
        catch(Exception ex)
        {
            AndroidLogger.logException(ex.getMessage());
        }
        return user;


    }

    /**
     * Synchronous: stores the converted group with insertOrReplace and the creator with
     * insertOrIgnore, so an existing creator row keeps its stored values. A DISCUSSION_GROUPS
     * broadcast follows.
     */
    public void insertDiscussionGroup(Group group) {
        DiscussionGroup discussionGroup = DaoConverter.convert(DiscussionGroup.class, group,
                getUser());
        daoSession.getDiscussionGroupDao().insertOrReplace(discussionGroup);
        if (group.getCreatedBy() != null) {
            User user = DaoConverter.convert(User.class, group.getCreatedBy(), getUser());
            daoSession.getUserDao().insertOrIgnore(user);
        }
        context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.DISCUSSION_GROUPS"));

    }

    /**
     * A blank group id returns before any write or broadcast. Otherwise it works like
     * insertDiscussionGroup, but against the user-group table and with a USER_DISCUSSION_GROUPS
     * broadcast.
     */
    public void insertUserDiscussionGroup(Group group) {
        if(StringUtils.isBlank(group.getId())) return;
        UserDiscussionGroup userDiscussionGroup = DaoConverter.convert(UserDiscussionGroup.class, group,
                getUser());
        daoSession.getUserDiscussionGroupDao().insertOrReplace(userDiscussionGroup);
        if (group.getCreatedBy() != null) {
            User user = DaoConverter.convert(User.class, group.getCreatedBy(), getUser());
            daoSession.getUserDao().insertOrIgnore(user);
        }
        context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.USER_DISCUSSION_GROUPS"));
    }

    /**
     * Stores only the group row, with no creator and no broadcast. insertOwnDiscussionGroups
     * relies on this to send a single broadcast for the whole batch.
     */
    public void insertDiscussionGroupWithoutUser(Group group) {
        DiscussionGroup discussionGroup = DaoConverter.convert(DiscussionGroup.class, group, getUser());
        daoSession.getDiscussionGroupDao().insertOrReplace(discussionGroup);
    }

    /**
     * Synchronized on this DataContext, so concurrent message inserts run their read, increment
     * and write one at a time. Without the lock, two threads that both read a count of 5 would
     * each write 6. A blank id or a missing group leaves everything unchanged.
     */
    private synchronized void updateGroupLastMessage(DiscussionMessage message, String groupID) {
        if (StringUtils.isBlank(groupID)) return;
        UserDiscussionGroup group = daoSession.getUserDiscussionGroupDao()
                .queryBuilder()
                .where(UserDiscussionGroupDao.Properties.ObjectId.eq(groupID))
                .unique();

        if (group != null) {
            group.setMessagesCount(group.getMessagesCount() + 1);
            group.setLastMessageData(message);

            daoSession.getUserDiscussionGroupDao().update(group);
        }
    }

    /**
     * Deletes fifteen tables, each with its own delete call. Songs, playlists, albums, recent song
     * info, carousel images and live chat messages are kept.
     */
    public void clearDatabase() {
        daoSession.getUserDiscussionGroupDao().deleteAll();
        daoSession.getDirectMessageDao().deleteAll();
        daoSession.getBadgeDao().deleteAll();
        daoSession.getChannelDao().deleteAll();
        daoSession.getDiscussionGroupDao().deleteAll();
        daoSession.getDiscussionMessageDao().deleteAll();
        daoSession.getFollowerDao().deleteAll();
        daoSession.getFriendDao().deleteAll();
        daoSession.getGroupsOfChannelDao().deleteAll();
        daoSession.getInteractionDao().deleteAll();
        daoSession.getGroupsOfLikesDao().deleteAll();
        daoSession.getUserBadgeDao().deleteAll();
        daoSession.getUserDao().deleteAll();
        daoSession.getUserInfoDao().deleteAll();
        daoSession.getManualAdsDao().deleteAll();

    }

    /**
     * Deletes all discussion groups and discussion messages. User discussion groups are left in
     * place.
     */
    public void clearUserMessageDataBase() {
        daoSession.getDiscussionGroupDao().deleteAll();
        daoSession.getDiscussionMessageDao().deleteAll();
    }

    /**
     * Raw SQL delete by GroupId. String.valueOf turns a null id into the text "null", which then
     * becomes the bound value.
     */
    public void clearUserMessageDataBaseBasedOnGroupId(String groupId) {
        daoSession.getDiscussionMessageDao().getDatabase()
                .delete(daoSession.getDiscussionMessageDao().getTablename(), DiscussionMessageDao.Properties.GroupId.columnName + "=?", new String[]{String.valueOf(groupId)});
    }
    /**
     * Raw delete of the user discussion group row whose ObjectId equals the given id.
     */
    public void clearUserDiscussionbyObjectID(String groupId) {
        daoSession.getUserDiscussionGroupDao().getDatabase()
                .delete(daoSession.getUserDiscussionGroupDao().getTablename(), UserDiscussionGroupDao.Properties.ObjectId.columnName + "=?", new String[]{String.valueOf(groupId)});
    }
    public void clearUserDiscussions()
    {
        daoSession.getUserDiscussionGroupDao().deleteAll();
    }

    /**
     * Removes every interaction tied to the group through a raw delete on the GroupId column.
     */
    public void deleteInteractionBasedOnGroupId(String groupId) {
        daoSession.getInteractionDao().getDatabase()
                .delete(daoSession.getInteractionDao().getTablename(), InteractionDao.Properties.GroupId.columnName + "=?", new String[]{String.valueOf(groupId)});
    }
    /**
     * The id is bound as text against the Id column.
     */
    public void deleteInteractionBasedOnInteractionId(String interactionId) {
        daoSession.getInteractionDao().getDatabase()
                .delete(daoSession.getInteractionDao().getTablename(), InteractionDao.Properties.Id.columnName + "=?", new String[]{String.valueOf(interactionId)});
    }

    /**
     * Deletes every stored discussion message by the same creator as the given message, one row at
     * a time. It returns how many rows the query matched.
     */
    public int removeDiscussionMessageByUserId(DiscussionMessage message) {
        List<DiscussionMessage> discussionMessageList = daoSession.getDiscussionMessageDao().queryBuilder()
                .where(DiscussionMessageDao.Properties.CreatedById.eq(message.getCreatedById()))
                .list();
        if(message!=null)
        {for (DiscussionMessage discussionMessage : discussionMessageList)
        {daoSession.getDiscussionMessageDao().delete(discussionMessage);
        }

        }
        return discussionMessageList.size();
    }
	 /**
	  * Deletes the user's discussion messages one row at a time, only when userId is non-null. It
	  * returns the number of rows the query matched.
	  */
	 public int removeDiscussionMessageByUserId(String userId) {
        List<DiscussionMessage> discussionMessageList = daoSession.getDiscussionMessageDao().queryBuilder()
                .where(DiscussionMessageDao.Properties.CreatedById.eq(userId))
                .list();
        if(userId!=null)
        {
			for (DiscussionMessage discussionMessage : discussionMessageList)
			{
				daoSession.getDiscussionMessageDao().delete(discussionMessage);
			}

        }
        return discussionMessageList.size();
    }
    //convert NewsFeed item to ManualAds item
    public int insertManualAds(List<NewsFeedItem> items) {
        // A null list inserts nothing and returns 0. Each item is stored as its Gson JSON with
        // insertOrIgnore. It is counted only when the ad is available and the insert did not
        // return -1, so items already stored do not add to the count.
        if (items==null) return 0;
        int count=0;
        for (NewsFeedItem item : items){
            String data = new Gson().toJson(item);
            long id = daoSession.getManualAdsDao().insertOrIgnore(
                    getNewManualAd(item,data));
            if (item.isAdAvailable() && id != -1) {
                count++;
            }
        }
        return count;
    }

    /**
     * The row key is the item id parsed as a long, so a non-numeric id throws
     * NumberFormatException. The same id is also stored as text in the ad id column. The liked
     * flag comes from isLikedBy(null).
     */
    private ManualAds getNewManualAd(NewsFeedItem item, String data) {
        return new ManualAds(Long.parseLong(item.getId()),
                data,item.isAdAvailable(), item.isLikedBy(null),
                item.getTotalComments(), item.getLikes_count(),
                item.getId(),item.is_favorite());
    }

    /**
     * The paging clause is appended to the WHERE text. For example, offset 10 with limit 5 returns
     * the 11th to 15th available ads in database order.
     */
    public List<ManualAds> getManualAds(int offset, int limit) {
        return daoSession.getManualAdsDao().queryBuilder().where(
                new WhereCondition.StringCondition(ManualAdsDao.Properties.IsAvailable.columnName
                        + "=1 LIMIT " + offset + ", " + limit
                )).list();
    }
    /**
     * Every stored ad, available or not.
     */
    public List<ManualAds> getAllManualAds() {
        return daoSession.getManualAdsDao().loadAll();
    }
    /**
     * insertOrReplace overwrites each stored ad, including its like count, comment count and
     * favorite flag, with the feed's values. The count includes every available item, new or
     * already stored.
     */
    public int updateManualAdAvailability(List<NewsFeedItem> items) {
        if (items==null) return 0;
        int count=0;
        for (NewsFeedItem item : items){
            String data = new Gson().toJson(item);
            daoSession.getManualAdsDao().insertOrReplace(getNewManualAd(item,data));
            if (item.isAdAvailable()) {
                count++;
            }
        }
        return count;
    }
    public void clearAllSavedAds(){
        daoSession.getManualAdsDao().deleteAll();
    }


    /**
     * Loads the live chat messages of the given creator and deletes them one at a time when userId
     * is non-null. It returns the number of rows the query matched.
     */
    public int removeLiveChatMessageByUserId(String userId) {

        List<LiveChatDiscussionMessage> discussionMessageList = daoSession.getLiveChatDiscussionMessageDao().queryBuilder()
                .where(DiscussionMessageDao.Properties.CreatedById.eq(userId))
                .list();
        if(userId!=null)
        {
            for (LiveChatDiscussionMessage discussionMessage : discussionMessageList)
            {
                daoSession.getLiveChatDiscussionMessageDao().delete(discussionMessage);
            }

        }
        return discussionMessageList.size();
    }
    /**
     * Deletes every live chat message for all groups.
     */
    public void removeLiveChat() {

        daoSession.getLiveChatDiscussionMessageDao().deleteAll();
    }
    /**
     * Each call adds one to the like count and sets the liked flag, even if the flag was already
     * set. An unknown ad id changes nothing.
     */
    public void increaseAdLikeCount(String id){
        ManualAds ad = daoSession.getManualAdsDao().queryBuilder().where(
                ManualAdsDao.Properties.AdID.eq(id)).unique();
        if (ad!=null) {
            ad.setLikeCount(ad.getLikeCount()+1);
            ad.setLikedByMainUser(true);
            daoSession.getManualAdsDao().update(ad);
        }
    }
   /**
    * Each call subtracts one and clears the liked flag. There is no lower bound, so the stored
    * count can go below zero.
    */
   public void decreaseAdLikeCount(String id){
        ManualAds ad = daoSession.getManualAdsDao().queryBuilder().where(
                ManualAdsDao.Properties.AdID.eq(id)).unique();
        if (ad!=null) {
            ad.setLikeCount(ad.getLikeCount()-1);
            ad.setLikedByMainUser(false);
            daoSession.getManualAdsDao().update(ad);
        }
    }
    /**
     * Sets the favorite flag on the ad with this id. An unknown id is ignored.
     */
    public void updateFavoriteForAdsCard(String id,boolean is_ad_favorite){
        ManualAds ad = daoSession.getManualAdsDao().queryBuilder().where(
                ManualAdsDao.Properties.AdID.eq(id)).unique();
        if (ad!=null) {
            ad.setIs_fav(is_ad_favorite);
            daoSession.getManualAdsDao().update(ad);
        }
    }

    /**
     * Overwrites the stored comment count with commentCount rather than adding to it.
     */
    public void increaseAdCommentCount(String id,int commentCount){
        ManualAds ad = daoSession.getManualAdsDao().queryBuilder().where(
                ManualAdsDao.Properties.AdID.eq(id)).unique();
        if (ad!=null) {
            ad.setCommentCount(commentCount);
            daoSession.getManualAdsDao().update(ad);
        }
    }

    /**
     * Returns the stored like count, comment count and liked flag as a LikeCommentData snapshot,
     * or null when the ad id is not stored.
     */
    public LikeCommentData getAdCard(String id) {
        ManualAds ad = daoSession.getManualAdsDao().queryBuilder().where(
                ManualAdsDao.Properties.AdID.eq(id)).unique();
        if (ad!=null) {
            return new LikeCommentData(ad.getLikeCount(),ad.getCommentCount(),ad.isLikedByMainUser());
        }
        return null;
    }

}
