/*
 * Keeps one websocket connection for the signed-in user, joins that connection to the user's
 * discussion rooms, and turns named server events into app broadcasts or stored messages. Launcher
 * sends intents to onStartCommand, which closes and reopens the connection. openWebSocket starts a
 * handler thread and posts connect, and the connection's onConnect posts listenAll, which calls
 * join for every group. Incoming events go through handleIncomingEvent, which looks up a Command
 * by the lowercased event name. The static isConnected flag, the handler, the group sets and the
 * isWatchingChanged flag are shared between the main thread, the handler thread and the socket
 * callbacks. The group-listen actions post to the handler that open creates, so they depend on a
 * connect action having run first.
 */
package com.obvomex.ObvoMex.data;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.model.response.BaseGroup;
import com.obvomex.ObvoMex.api.model.response.Directmessage;
import com.obvomex.ObvoMex.api.model.response.GuestUser;
import com.obvomex.ObvoMex.api.model.response.Interaction;
import com.obvomex.ObvoMex.api.model.response.LiveChatMessage;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Message;
import com.obvomex.ObvoMex.dao.User;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.L;
import com.obvomex.ObvoMex.websocket.WebSocketCallback;
import com.obvomex.ObvoMex.websocket.WebSocketObvoMex;

import io.socket.IOAcknowledge;
import io.socket.IOCallback;
import io.socket.SocketIO;
import io.socket.SocketIOException;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service only ever runs while started, since onBind hands back a binder with no methods. Its
 * connection state lives in static and instance fields that close resets.
 */
public class SocketIOService extends Service {

    private static final String TAG = SocketIOService.class.getSimpleName();

    private SocketIO socketIO;

    /**
     * device_id (%s), device_version (%d) and community_id (%s) are filled per connect, e.g.
     * "&type=socket&device_id=abc&device_version=42&community_id=…&device_type=android".
     */
    private static final String QUERY_FORMAT = "&type=socket&device_id=%s&device_version=%d&community_id="
            + "%s&device_type=android";
    /**
     * Parsed with new URL on every connect. A malformed value ends in a logged
     * MalformedURLException and no socket is created.
     */
    private static final String HOST = Constants.API_SOCKET_HOST;

    /**
     * onStartCommand switches on these action strings, and Launcher sets them. The user-chat pair
     * has no case in that switch, so it does nothing there.
     */
    private static final String ACTION_CONNECT = "com.afty.geekchat.intent.action.CONNECT_SOCKET_IO";
    private static final String ACTION_DISCONNECT = "com.afty.geekchat.intent.action.DISCONNECT_SOCKET_IO";
    private static final String ACTION_START_GROUP_CHAT_LISTEN = "com.afty.geekchat.intent.action.START_GROUP_CHAT_LISTEN";
    private static final String ACTION_STOP_GROUP_CHAT_LISTEN = "com.afty.geekchat.intent.action.STOP_GROUP_CHAT_LISTEN";
    private static final String ACTION_START_USER_CHAT_LISTEN = "com.afty.geekchat.intent.action.START_USER_CHAT_LISTEN";
    private static final String ACTION_STOP_USER_CHAT_LISTEN = "com.afty.geekchat.intent.action.STOP_USER_CHAT_LISTEN";
    /**
     * These extras carry the group id and display name from which onStartCommand builds a
     * LocalGroup.
     */
    private static final String EXTRA_ID = "data_id";
    private static final String EXTRA_NAME = "data_name";

    /**
     * Created fresh by each open and quit and nulled by close. Posting join, leave and listenAll
     * here runs them one at a time, off the main thread.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Static, so it outlives any single service instance and is what isSocketConnected reports. It
     * is set only in the connection callbacks and cleared by close.
     */
    private static boolean isConnected = false;

    /**
     * Read once in onCreate and then reused in every query string, so a later change to the stored
     * UDID is not picked up until the service is created again.
     */
    private String deviceId;

    /**
     * The lock that makes the close-then-open pair in ACTION_CONNECT and in onError happen as a
     * unit. Without it, two reconnects could interleave and leave the fields pointing at different
     * threads or sockets.
     */
    private Object object = new Object();

    private WebSocketObvoMex mWebSocket;

    /**
     * Keys are event names in lowercase. The map is filled only in onCreate and is only read after
     * that, from the socket callbacks.
     */
    private final Map<String, Command> commandMap = new HashMap<String, Command>();

    /**
     * Rooms that come from the user's groups, rebuilt by listenAll. Insertion order fixes the
     * order of join calls, and ListenedGroup equality removes duplicate ids.
     */
    private final Set<ListenedGroup> listenedGroups = Collections.synchronizedSet(new LinkedHashSet<ListenedGroup>());
    /**
     * Rooms asked for one by one through the start/stop listen actions. They are kept here so that
     * listenAll can rejoin them after every reconnect.
     */
    private final Set<ListenedGroup> localGroups = Collections.synchronizedSet(new LinkedHashSet<ListenedGroup>());

    /**
     * Starts as true so that the first listenAll builds listenedGroups. It is volatile because the
     * receiver writes it on the main thread while listenAll reads and clears it on the handler
     * thread.
     */
    private volatile boolean isWatchingChanged = true;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Used both as the JSON field names BlockedCommand reads and as the Bundle keys it puts on the
     * blocked broadcast.
     */
    public static String KEY_IS_BLOCKED = "is_blocked";
    public static String KEY_REPORT_TYME = "reported_time";
    public static String KEY_ERROR = "error";

    public static class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // These are process-wide JVM properties that steer Java networking to IPv4 addresses for
        // every connection in the app, not just this socket.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        System.setProperty("java.net.preferIPv4Stack", "true");

        try {
            // Sets the default SSL context for the socket.io client. If it fails, the error is
            // only logged and creation continues.
            SocketIO.setDefaultSSLSocketFactory(SSLContext.getDefault());
        } catch (NoSuchAlgorithmException e) {
            L.e(TAG, e);
        }

        deviceId = getDeviceUdid();

        // Event names are stored lower-case because handleIncomingEvent lowercases the incoming
        // name before lookup. Silenced reads the current user when an event arrives.
        commandMap.put("blocked", new BlockedCommand(this, getMainUser()));
        commandMap.put("silenced", new SilencedCommand(this, getMainUser()));
        // Checked once, at creation. When updates are disabled, "upgrade" has no entry, so such
        // events fall through the null check in handleIncomingEvent.
        if (AppDelegate.getInstance().isCheckForUpdateEnabled())
            commandMap.put("upgrade", new UpgradeCommand(this));
        // Each interaction-like event gets its own InteractionCommand. The instances hold only the
        // context, so they all behave the same.
        commandMap.put("like", new InteractionCommand(this));
        commandMap.put("comment", new InteractionCommand(this));
        commandMap.put("follow", new InteractionCommand(this));
        commandMap.put("userscorereward", new InteractionCommand(this));
        commandMap.put("dailysession", new InteractionCommand(this));

        commandMap.put("newfriendgroup", new InteractionCommand(this));
        commandMap.put("matchresponse", new InteractionCommand(this));

        // The payloads of "direct" and "message" are stored through the data context instead of
        // being broadcast.
        commandMap.put("direct", new DirectMessageCommand());
        commandMap.put("message", new DiscussionMessageCommand());

        commandMap.put("userscorecoin", new InteractionCommand(this));

        commandMap.put("grouplike", new InteractionCommand(this));

        commandMap.put("gift", new InteractionCommand(this));

        // Any of these three actions marks the group list stale. If the socket is up, listenAll
        // runs again.
        IntentFilter filter = new IntentFilter("com.obvomex.ObvoMex.intent.action.USER_DISCUSSION_GROUPS");
        filter.addAction("com.obvomex.ObvoMex.intent.action.DIRECT_MESSAGES");
        filter.addAction("com.obvomex.ObvoMex.intent.action.USER_CHANGED");
        // Paired with unregisterReceiver in onDestroy. Registering twice or skipping the
        // unregister would throw or leak the receiver.
        registerReceiver(updateListenersReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering first stops new listenAll posts from arriving while close quits the
        // handler thread.
        unregisterReceiver(updateListenersReceiver);

        close();
    }

    private final BroadcastReceiver updateListenersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isWatchingChanged = true;
            L.d(TAG, "onIntent() --- " + intent.getAction());
            // When the service is offline only the flag changes. The listenAll posted by the next
            // onConnect then rebuilds the list.
            if (isConnected && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listenAll();
                    }
                });
            }
        }
    };

    /**
     * Both close and open delegate to the websocket variants, and these two are the entry points
     * the rest of the class calls.
     */
    private void close() {
        closeWebSocket();
    }

    private void closeSocketIO() {
        if (socketIO != null) {
            if (socketIO.isConnected()) {
                socketIO.disconnect();

            }
            socketIO = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        handler = null;
        isConnected = false;
    }

    private void closeWebSocket() {
        // The reference is dropped even when the socket reports it is not connected, so the next
        // open always builds a new one.
        if (mWebSocket != null) {
            if (mWebSocket.isConnected()) {
                mWebSocket.closeWebSocket();

            }
            mWebSocket = null;
        }
        if (handlerThread != null) {
            // Quitting the looper discards any join or leave still queued on it. After a
            // reconnect, listenAll rejoins from the stored sets.
            handlerThread.quit();
            handlerThread = null;
        }
        handler = null;
        // This is cleared here as well as in onDisconnect, because a socket closed this way may
        // not report the disconnect back.
        isConnected = false;
    }

    private void open() {
        openWebSocket();
    }

    private void openSocketIO() {
        handlerThread = new HandlerThread("io.thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        if (handler == null) return;
        socketIO = new SocketIO();
        int appVersion = Integer.MAX_VALUE;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String queryString = String.format(QUERY_FORMAT, deviceId, appVersion,
                AppDelegate.getInstance().getCurrentCommunityId());
        socketIO.setQueryString(queryString);
        handler.post(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    /**
     * The community id and version go into the query string when open runs, so switching community
     * needs another ACTION_CONNECT to reach the server.
     */
    private void openWebSocket() {
        try {
            handlerThread = new HandlerThread("io.thread");
            handlerThread.start();

            handler = new Handler(handlerThread.getLooper());
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
            return;
        }
        // Integer.MAX_VALUE is the fallback device_version sent when the package info lookup
        // fails.
        int appVersion = Integer.MAX_VALUE;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        // Built on the caller's thread and captured by the posted Runnable, so connect runs on the
        // new handler thread with a fixed string.
        final String queryString = String.format(QUERY_FORMAT, deviceId, appVersion,
                AppDelegate.getInstance().getCurrentCommunityId());
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connect(queryString);
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // While a user is loaded and blocked, every action is ignored and the non-sticky super
            // result is returned.
            if (getMainUser() != null)
                if (getMainUser().isBlocked()) {
                    return super.onStartCommand(intent, flags, startId);
                }
            if (intent != null) {
                final String action = intent.getAction();
                if (action != null) {
                    String objectId = intent.getStringExtra(EXTRA_ID);
                    String name = intent.getStringExtra(EXTRA_NAME);
                    // Built before the switch for every action, but only the two group-listen
                    // cases use it.
                    final LocalGroup localGroup = new LocalGroup(objectId, name);
                    switch (action) {
                        case ACTION_CONNECT:
                            // Reconnects unconditionally, even when the socket is already up, so
                            // the query string is always refreshed.
                            synchronized (object) {
                                close();
                                open();
                            }
                            break;
                        case ACTION_DISCONNECT:
                            close();
                            // close comes before stopSelf so the thread and socket are released
                            // before onDestroy runs close a second time, which is then a no-op on
                            // null fields.
                            stopSelf();
                            break;
                        case ACTION_START_GROUP_CHAT_LISTEN:
                            // Recorded before the join is posted. If the socket is offline, join
                            // returns early, and the listenAll posted by the next onConnect joins
                            // this group.
                            localGroups.add(localGroup);
                            handler.post(new Runnable() {
                                public void run() {
                                    join(localGroup);
                                }
                            });
                            break;
                        case ACTION_STOP_GROUP_CHAT_LISTEN:
                            // Removed first so that a reconnect racing with this leave will not
                            // join the room again.
                            localGroups.remove(localGroup);
                            handler.post(new Runnable() {
                                public void run() {
                                    leave(localGroup);
                                }
                            });
                            break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return super.onStartCommand(intent, flags, startId);
        }

        // On restart after the process is killed, the system may deliver a null intent, which the
        // null check above turns into a no-op.
        return START_STICKY;
    }

    /**
     * Synchronized on the service, as join and listenAll are, so room joins cannot run while a new
     * socket is being assigned.
     */
    private synchronized void connect(String queryString) {
        try {
            mWebSocket = WebSocketObvoMex.create(new URL(HOST), queryString, new WebSocketCallback() {
                @Override
                public void onDisconnect() {
                    AndroidLogger.logMessage("Socket onDisconnect");
                    // Invoke when you lose connection for some reason...

                    isConnected = false;
                }

                @Override
                public void onConnect() {
                    AndroidLogger.logMessage("Socket onDisconnect");
                    isConnected = true;
                    // Joining is moved onto the handler thread, keeping network emits off the
                    // socket's callback thread.
                    handler.post(new Runnable() {
                        public void run() {
                            listenAll();
                        }
                    });
                }

                @Override
                public void onMessage(String s) {

                }

                @Override
                public void onOpen() {
                }

                @Override
                public void onError() {
                    // On error the service reconnects unless a user is loaded and blocked. With no
                    // user loaded, it also skips the reconnect.
                    if (getMainUser() != null && !getMainUser().isBlocked()) {
                        synchronized (object) {
                            close();
                            open();
                        }
                    }
                }

                @Override
                public void on(String event, JsonObject data) {
            /*
             * event : Name of event.
             * data : Data for certain event.
             */
                    if(!StringUtils.isBlank(event) && event.equalsIgnoreCase("blocked")){
                        AppDelegate.isSocketRecieved = true;
                    }
                    handleIncomingEvent(event, data);
                }
            });


            if (mWebSocket != null) {
                if (!mWebSocket.isConnected()) {
                    mWebSocket.connectWebSocket();
                }
            }
        } catch (MalformedURLException e) {
            L.w(TAG, e);
        }
    }

    private void connect() {
        if (isConnected) {
            return;
        }
        try {
            socketIO.connect(HOST, new IOCallback() {
                // Use IOCallback object for events listener.
                @Override
                public void onDisconnect() {
                    // Invoke when you lose connection for some reason...
                    isConnected = false;
                    L.d(TAG, "onDisconnect()");
                }

                @Override
                public void onConnect() {
                    // Invoke when the connection is ready to use...
                    isConnected = true;
                    L.d(TAG, "onConnect()");
                    handler.post(new Runnable() {
                        public void run() {
                            listenAll();
                        }
                    });
                }

                @Override
                public void onMessage(String data, IOAcknowledge ack) {
                    // listen message events.
                    L.d(TAG, "onMessage() - " + data);
                }

                @Override
                public void onMessage(JsonElement json, IOAcknowledge ack) {
                    // listen message events( For Array event data... )
                    L.d(TAG, "onMessage()");
                }

                @Override
                public void on(String event, IOAcknowledge ack, JsonElement... args) {
            /*
             * event : Name of event.
             * args : Data for certain event.
             */
                    L.d(TAG, "on() - " + event);
                    handleIncomingEvent(event, args);
                }

                @Override
                public void onError(SocketIOException socketIOException) {
                    //Invoke with the error, when an error occurs.
                    if (getMainUser() != null && !getMainUser().isBlocked()) {
                        close();
                        open();
                    }
                }
            });
        } catch (MalformedURLException e) {
            L.w(TAG, e);
        }
    }

    private void handleIncomingEvent(String event, JsonObject object) {
        L.d(TAG, "event:" + event + " data:" + object.toString());
        // Lowercasing makes lookup case-insensitive, so "DailySession" becomes "dailysession" and
        // reaches an InteractionCommand. Names not in the map are dropped silently.
        final Command command = commandMap.get(event.toLowerCase());
        if (command != null) {
            command.execute(object);
        }
    }

    private void handleIncomingEvent(String event, JsonElement[] args) {
        L.d(TAG, "event:" + event + " args:" + args.toString());
        final Command command = commandMap.get(event.toLowerCase());
        if (command != null) {
            JsonObject jsonObject = new JsonObject();
            if (args != null && args.length > 0) {
                jsonObject = args[0].getAsJsonObject();
            }
            command.execute(jsonObject);
        }
    }

    /**
     * The room id is the group id, with "_" plus the user's gender added when the client has the
     * gender firewall on. For example, group "g1" with an empty gender becomes "g1_Other".
     */
    private synchronized void join(ListenedGroup listenedGroup) {
        if (mWebSocket == null || !mWebSocket.isConnected()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(listenedGroup.getId());

        JsonObject jsonGroup = new JsonObject();

        // When the firewall is on but no user is loaded, no _id property is added, and the emitted
        // group carries only its name.
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().isGender_firewall()) {
            MainUser u = AppDelegate.getUserManager().getUser();
            if (u != null) {
                sb.append("_");
                if (TextUtils.isEmpty(u.getGender())) {
                    sb.append("Other");
                } else {
                    sb.append(u.getGender());
                }

                jsonGroup.addProperty("_id", sb.toString());
            }
        } else {
            jsonGroup.addProperty("_id", sb.toString());
        }
        jsonGroup.addProperty("name", listenedGroup.getName());


        JsonObject object = new JsonObject();
        object.add("group", jsonGroup);

        // Checked again before emitting, because the socket can be closed or replaced between the
        // entry check and here.
        if (mWebSocket != null && mWebSocket.isConnected()) {
            mWebSocket.emit("join_group", object);
        }
    }

    /**
     * This uses the same gender-suffixed room id as join() when the gender firewall is on.
     */
    private void leave(ListenedGroup listenedGroup) {
        if (mWebSocket == null || !mWebSocket.isConnected()) {
            return;
        }
        // With the firewall on and no user loaded, the plain group id is sent, whereas join in
        // that case sends no _id at all.
        String groupId = listenedGroup.getId();
        if (AppSession.getInstance().getObvoMexClient() != null && AppSession.getInstance().getObvoMexClient().isGender_firewall()) {
            MainUser u = AppDelegate.getUserManager().getUser();
            if (u != null) {
                groupId = groupId + "_" + (TextUtils.isEmpty(u.getGender()) ? "Other" : u.getGender());
            }
        }
        JsonObject group1 = new JsonObject();
        group1.addProperty("_id", groupId);
        group1.addProperty("name", listenedGroup.getName());

        JsonObject object = new JsonObject();
        object.add("group", group1);

        if (mWebSocket != null && mWebSocket.isConnected()) {
            mWebSocket.emit("leave_group", object);
        }
    }


    /**
     * Reads the user manager on every call, so commands always see the current user. The result
     * may be null before sign-in.
     */
    private static MainUser getMainUser() {
        return AppDelegate.getUserManager().getUser();
    }

    /**
     * Receives the event payload as a Gson object. Implementations convert it to org.json when
     * their parsers need that.
     */
    private interface Command {

        void execute(JsonObject args);
    }

    private static class SilencedCommand implements Command {

        private final Context context;
        private MainUser user;

        private SilencedCommand(Context context, MainUser user) {
            this.context = context;
            this.user = user;
        }

        @Override
        public void execute(JsonObject args) {
            // Silencing is applied to the current user, if any.
            MainUser current = getMainUser();
            if (current != null) {
                current.silence();
            }
            // Broadcast even when no user is loaded. Receivers get no payload and must read the
            // user's state themselves.
            context.sendBroadcast(new Intent("com.obvomex.ObvoMex.intent.action.USER_SILENCED"));
        }
    }

    private static class BlockedCommand implements Command {

        private MainUser user;

        private final Context context;

        private BlockedCommand(Context context, MainUser user) {
            this.context = context;
            this.user = user;
        }

        @Override
        public void execute(JsonObject args) {
            Bundle data = new Bundle();

            try {
                // All three getters run before any put, and each throws if its key is missing, so
                // one absent field leaves the bundle empty. The USER_BLOCKED broadcast is still
                // sent.
                JSONObject jObj = new JSONObject(args.toString());
                String error = jObj.getString(KEY_ERROR);
                String reportedTime = jObj.getString(KEY_REPORT_TYME);
                boolean is_blocked = jObj.getBoolean(KEY_IS_BLOCKED);
                data.putString(KEY_ERROR, error);
                data.putString(KEY_REPORT_TYME, reportedTime);
                data.putBoolean(KEY_IS_BLOCKED, is_blocked);

            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent("com.obvomex.ObvoMex.intent.action.USER_BLOCKED");
            intent.putExtras(data);
            context.sendBroadcast(intent);
        }
    }

    private static class UpgradeCommand implements Command {

        /**
         * There is one instance per service creation, so the upgrade dialog appears at most once
         * per service lifetime, however many upgrade events arrive.
         */
        private boolean handled = false;
        private final Context context;

        private UpgradeCommand(Context context) {
            this.context = context;
        }

        @Override
        public void execute(JsonObject args) {
            if (handled) return;
            AppDelegate.getInstance().displayUpgradeDialog();
            handled = true;
        }
    }

    private static class InteractionCommand implements Command {

        private final Context context;

        private InteractionCommand(Context context) {
            this.context = context;
        }

        @Override
        public void execute(JsonObject jsonObject) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(jsonObject.toString());
                // A received match is relabelled as a follow-back before the type check. IAP coin
                // interactions produce no broadcast, and the broadcast carries no interaction
                // data, so receivers must reload.
                Interaction interaction = Interaction.PARSER.parse(null, jsonObj, null);
                if (interaction != null && interaction.getType() == InteractionType.InteractionTypeMatchReceived) {
                    interaction.setType(InteractionType.InteractionTypeFollowBack.getTypeString());
                }
                if (interaction != null && interaction.getType() != InteractionType.InteractionTypeIAPCoin) {
                    Intent i = new Intent("com.obvomex.ObvoMex.intent.action.INTERACTION_ADDED");
                    context.sendBroadcast(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static class DirectMessageCommand implements Command {

        @Override
        public void execute(JsonObject args) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(args.toString());

                Directmessage message = Directmessage.PARSER.parse(null, jsonObj, null);

                if (message != null) {
                    GuestUser from = message.getCreatedBy();
                    GuestUser to = message.getRecipient();

                    // A message is stored only if the current user is its sender or its recipient.
                    // For example, a message from A to B arriving for user C returns here.
                    if (!from.getId().equals(getMainUser().getId())
                            && !to.getId().equals(getMainUser().getId())) {
                        return;
                    }
                    AppDelegate.getDataContext().insertDirectMessage(message);
                }
            } catch (JSONException e) {
                L.w(e);
                e.printStackTrace();
            }
        }
    }

    private static class DiscussionMessageCommand implements Command {

        @Override
        public void execute(JsonObject args) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(args.toString());
                // Live-chat groups that are not video go to LiveChatMessage. Everything else,
                // including video live chats, takes the Message path. A payload without a "group"
                // object makes getJSONObject throw, and the exception is logged below.
                if (jsonObj.getJSONObject("group") != null && jsonObj.getJSONObject("group").optBoolean("is_live_chat" )
                && !jsonObj.getJSONObject("group").optString("chat_type").equalsIgnoreCase("video")) {
                     LiveChatMessage message = LiveChatMessage.PARSER.parse(null, jsonObj, null);


                    // Skipped when the sender's ignore list contains the current user's _id.
                    if (!message.getCreatedBy().getIgnored_by_users().contains(AppSession.getInstance().getMainUser().get_id()))
                        AppDelegate.getDataContext().insertLiveChatDiscussionMessage(message);
                } else {
                    String root_message_uuid = null;
                    if (args.has("root_message_uuid"))
                        root_message_uuid = args.get("root_message_uuid").getAsString();
                    // The group's messages_count is passed to the store as discussionParticipants
                    // and stays 0 when it is absent.
                    long discussionParticipants = 0;
                    if (args.has("group")) {
                        JsonObject group = args.get("group").getAsJsonObject();
                        if (group.has("messages_count"))
                            discussionParticipants = group.get("messages_count").getAsLong();
                    }
                    Message message = Message.PARSER.parse(null, new JSONObject(args.toString()), null);
                    if (!message.getCreatedBy().getIgnored_by_users().contains(AppSession.getInstance().getMainUser().get_id())) {
                        // Video-chat messages are stored even when the current user sent them. For
                        // other chat types, the user's own messages are skipped.
                        if (jsonObj.getJSONObject("group") != null && jsonObj.getJSONObject("group").optString("chat_type").equalsIgnoreCase("video")) {
                            AppDelegate.getDataContext().insertDiscussionMessage(message, discussionParticipants);
                        } else
                        if (message != null && message.getCreatedBy() != null && !message.getCreatedBy().getId().equals(AppSession.getInstance().getMainUser().getId())) {
                            // A blank root id, or one equal to the message's own id, marks a
                            // top-level post. For example, root "r1" on message "m2" is stored as
                            // a reply under "r1".
                            if (StringUtils.isBlank(root_message_uuid)
                                    || root_message_uuid.equals(message.getId())) {
                                AppDelegate.getDataContext().insertDiscussionMessage(message, discussionParticipants);
                            } else {
                                AppDelegate.getDataContext().insertReplyDiscussionMessage(message, null, root_message_uuid, discussionParticipants);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                AndroidLogger.logException(e.getMessage());
            }
        }
    }

    /**
     * Equality needs the same concrete class and the same id, and ignores name and active. A
     * LocalGroup and a UserDiscussionGroup with the same id are therefore not equal, which is why
     * listenAll compares raw ids.
     */
    private abstract class ListenedGroup {

        final String name;

        final String id;

        final boolean active;

        protected ListenedGroup(String id, String name) {
            this(id, name, true);
        }

        protected ListenedGroup(String id, String name, boolean active) {
            this.name = name;
            this.id = id;
            this.active = active;
        }

        String getName() {
            return this.name;
        }

        String getId() {
            return this.id;
        }

        boolean active() {
            return this.active;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ListenedGroup that = (ListenedGroup) o;

            if (!id.equals(that.id)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }

    private class LocalGroup extends ListenedGroup {
        private LocalGroup(String id, String name) {
            super(id, name);
        }
    }

    private class UserChatGroup extends ListenedGroup {
        private UserChatGroup(GuestUser user) {
            super(user.getId(), user.getUsername());
        }

        private UserChatGroup(User user) {
            super(user.getObjectId(), user.getUsername());
        }
    }

    /**
     * Both constructors key the group by its server id, so one group coming from the API model and
     * from the local store collapses to one set entry.
     */
    private class UserDiscussionGroup extends ListenedGroup {
        private UserDiscussionGroup(BaseGroup group) {
            super(group.getId(), group.getName());
        }

        private UserDiscussionGroup(com.obvomex.ObvoMex.dao.UserDiscussionGroup group) {
            super(group.getObjectId(), group.getName());
        }
    }

    private static String getAppVersion() {
        try {
            Context context = AppDelegate.getInstance().getContext();
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static String getDeviceUdid() {
        return AppDelegate.getUserManager().getUDID();
    }

    /**
     * For example, listened {g1, g2} and local {g2, g5}: local g2 is pruned, so the joins go to
     * g1, g2 and then g5. Each room is joined once per pass, even if requested both ways.
     */
    protected synchronized void listenAll() {
        if (isWatchingChanged) {
            listenedGroups.clear();
            MainUser user = getMainUser();
            // Returns after the clear but before the flag is reset, so the next call retries the
            // rebuild once a user is loaded.
            if (user == null) return;
            for (BaseGroup group : user.getGroups()) {
                UserDiscussionGroup userGroup = new UserDiscussionGroup(group);
                listenedGroups.add(userGroup);
            }
            for (com.obvomex.ObvoMex.dao.UserDiscussionGroup group : AppDelegate.getDataContext().getUserGroups()) {
                UserDiscussionGroup userGroup = new UserDiscussionGroup(group);
                if (!listenedGroups.contains(userGroup)) {
                    listenedGroups.add(userGroup);
                }
            }
            // Cleared only after both sources are merged, so an exception while building leaves
            // the flag set for a retry.
            isWatchingChanged = false;
        }
        Set<String> listenedIds = new HashSet<String>();
        // Iterating a Collections.synchronizedSet requires holding the set's own monitor,
        // otherwise concurrent add or remove calls from onStartCommand could break the iteration.
        synchronized (listenedGroups) {
            for (ListenedGroup listenedGroup : listenedGroups) {
                join(listenedGroup);
                listenedIds.add(listenedGroup.getId());
            }
        }
        synchronized (localGroups) {
            Iterator<ListenedGroup> it = localGroups.iterator();
            while (it.hasNext()) {
                if (listenedIds.contains(it.next().getId())) {
                    it.remove();
                }
            }
            for (ListenedGroup listenedGroup : localGroups) {
                join(listenedGroup);
            }
        }
    }

    /**
     * Static helpers that reach the service only through intents. Every call, including stop, goes
     * through the service lifecycle, never through a direct reference.
     */
    public static class Launcher {

        public static void start(Context context) {
            // A plain start on every API level, as connect and disconnect do: the service never
            // calls startForeground.
            context.startService(new Intent(context, SocketIOService.class));
        }

        /**
         * Stopping triggers onDestroy, which unregisters the receiver and closes the socket.
         */
        public static void stop(Context context) {
            context.stopService(new Intent(context, SocketIOService.class));
        }

        public static void connect(Context context) {
            context.startService(new Intent(context, SocketIOService.class).setAction(ACTION_CONNECT));
        }

        public static void disconnect(Context context) {
            context.startService(new Intent(context, SocketIOService.class).setAction(ACTION_DISCONNECT));
        }

        /**
         * Sends the room id and name as extras. The room is joined right away if connected,
         * otherwise on the next onConnect.
         */
        public static void startListenGroupChat(Context context, String objectId, String name) {
            context.startService(new Intent(context, SocketIOService.class).setAction(ACTION_START_GROUP_CHAT_LISTEN).putExtra(EXTRA_ID, objectId).putExtra(EXTRA_NAME, name));
        }

        public static void stopListenGroupChat(Context context, String objectId, String name) {
            context.startService(new Intent(context, SocketIOService.class).setAction(ACTION_STOP_GROUP_CHAT_LISTEN).putExtra(EXTRA_ID, objectId).putExtra(EXTRA_NAME, name));
        }
    }

    /**
     * Reports the static flag, which is false until a socket connects and is false again after
     * close or a disconnect callback.
     */
    public static boolean isSocketConnected() {
        return isConnected;
    }
}
