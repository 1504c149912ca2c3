/*
 * Holds the app-wide singleton that owns the three API clients, the local database session, the
 * user manager and the server configuration cached for the session: community, ObvoMex client,
 * subscription plans and static pages. initialize must run once before startSession. startSession
 * stores a weakly held listener and calls execute, which issues one request per stage. The shared
 * apiListener stores each response and calls execute again, so the session advances stage by stage
 * until sessionReady. Other helpers read flags, referral data and geofence settings from the
 * cached client, throttle coin rewards, clean up partial downloads and create notification
 * channels at startup on Android O and later.
 */
package com.obvomex.ObvoMex;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obvomex.ObvoMex.api.client.APIClient;
import com.obvomex.ObvoMex.api.client.IClient;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.ResponseHandlerAPI;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.client.ObvoMexAPISetting;
import com.obvomex.ObvoMex.api.model.SinglePurchaseBean;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.CreateGuestUserResponseLoginSkip;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.PackagePlans;
import com.obvomex.ObvoMex.api.model.response.PlanSKUInfoData;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.api.model.response.StrongPassword;
import com.obvomex.ObvoMex.api.model.response.SubscriptionLevelBean;
import com.obvomex.ObvoMex.api.model.response.SubscriptionPackageData;
import com.obvomex.ObvoMex.api.model.response.VerifyDetailBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.GenreItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.OAuthAccessToken;
import com.obvomex.ObvoMex.api.model.response.obvomex.ReferralData;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.tammanalytics.TammAnaLytics;
import com.obvomex.ObvoMex.dao.DaoMaster;
import com.obvomex.ObvoMex.dao.Song;
import com.obvomex.ObvoMex.data.DataContext;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.SocketIOService;
import com.obvomex.ObvoMex.manualadmanager.ManualAdPoolManager;
import com.obvomex.ObvoMex.programmaticadmanager.ProgrammaticAdPoolManager;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.activity.OfflineSupportActivity;
import com.obvomex.ObvoMex.ui.activity.VideoAnimationActivity;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.CustomGoogleAPIClient;
import com.obvomex.ObvoMex.utils.DateUtils;
import com.obvomex.ObvoMex.utils.FCMUtils;
import com.obvomex.ObvoMex.utils.GoogleAnalyticsProvider;
import com.obvomex.ObvoMex.utils.ImageHelper;
import com.obvomex.ObvoMex.utils.OnResultListener;
import com.obvomex.ObvoMex.utils.OptimizationHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.ObvomexPrefs;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;
import com.obvomex.ObvoMex.utils.logs.Logger;
import com.obvomex.ObvoMex.vizbee.VizbeeWrapper;
import com.obvomex.permissionhelper.helper.PermissionHelper;
import com.ralvotor.downloader.core.DownloadManagerPro;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents the running instance of the application.
 * <p/>
 * Used for global application pubsub communication.
 * Also responsible for non-ui operations, such as performing the login operation that requires multiple steps
 * and http requests such as getting the user info and updating the device settings, as well as notifying the application
 * objects that the login was complete and successful.
 */
public class AppDelegate implements FCMUtils.FcmTokenListener {
    /**
     * Used as both the user id and the guest uuid of the placeholder user built when guest
     * creation fails.
     */
    private static final String NO_USER_ID = "0";
    public static boolean isVideoActivity;
    public static boolean isSocketRecieved;
    public static MainUser guestUser;
    /**
     * Static copy of the context passed to initialize, returned by the static getAppContext(); it
     * stays null until initialize runs.
     */
    private static Context tempAppContext;
    /**
     * Each TAG_ constant is subscribed in apiListener.init(). onAPIResult then dispatches on the
     * response's request type, not on the tag.
     */
    public static final String TAG_CHECK_STRONG_PASSWORD = "appdelegate_check_strong_password";
    private static final String TAG_GET_NEW_USER = "appdelegate_get_user";
    private static final String TAG_GET_COMMUNITY = "appdelegate_get_community";
    private static final String TAG_GET_OBVOMEX_CLIENT = "appdelegate_get_obvomex_client";
    private static final String TAG_STATIC_PAGES = "appdelegate_get_static_pages";
    private static final String TAG_GET_SUBSCRIPTION_PLAN = "appdelegate_get_subscription_plan";

    public static final String TAG_UPDATE_DEVICE = "appdelegate_update_device";
    private static final String TAG_UPDATE_USER = "appdelegate_update_user";
    private static final String TAG_UPDATE_PUSH_TOKEN_WITH_NO_LOGIN = "appdelegate_update_device_push_token_with_no_login";

    /**
     * Only stored and returned here, through its getter and setter.
     */
    List<SinglePurchaseBean> singlePurchasesList;
    public boolean isPermissionChecked;
    private Context appContext;
    /**
     * Loaded in initialize. It also serves as the API setting for mAPIClient, so it must be loaded
     * before createClientAPI runs.
     */
    private UserManager mUserManager;

    /**
     * All three clients share mResponseHandlerApi. They differ in API setting: user manager,
     * ObvoMexAPISetting and TammAnaLytics respectively.
     */
    private IClient mAPIClient;
    private IClient mObvoMexAPIClient;
    private IClient mAnalyticsClient;
    private DataContext mDataContext;
    private boolean isGCMEnabled;
    private ServiceManager serviceManager;
    /**
     * Set only at the end of initialize. A second initialize throws, and so does startSession
     * before the first one.
     */
    private boolean isInitialized;

    /**
     * Filled by the GetUser response and cleared by invalidateCurrentUser. While it is null and
     * the stored user is not a guest, execute requests the user again.
     */
    private MainUser mainUser;
    private boolean isNewUser;
    /**
     * Reset to null in endSession, so the next session starts again from the community request.
     */
    private Community community;
    private ObvoMexClient obvomexClient;
    private StaticPagesResponse staticPagesResponse;
    private SubscriptionPackageData subscriptionPlans;
    private VerifyDetailBean userSelfPublishDetail;
    private int keyboardHeight;
    private boolean isCouldFlareEnable;
    private String cleverTapId;
    private String cleverTapToken;
    /**
     * Set before the password check request is sent, so that check runs at most once per session.
     * endSession resets it.
     */
    private boolean isPasswordCheckApiCallled;
    private String tassSessionID;
    private VizbeeWrapper mVizbeeWrapper;
    private String registereduserfbId;
    private AnalyticsProvider analyticsProvider;
    private GoogleAnalyticsProvider googleAnalyticsProvider;
    private boolean checkForUpdateEnabled;

    private NativeAdsManager mNativeAdsManager;
    /**
     * Created in the constructor rather than in initialize because all three client builders read
     * it.
     */
    private ResponseHandlerAPI mResponseHandlerApi;

    /**
     * Created lazily by getInstance(). The static getters dereference it directly, so
     * getInstance() must have run before any of them is called.
     */
    private static AppDelegate INSTANCE;

    /**
     * The channel ids are filled by createNotificationChannels only on Android O and later; on
     * earlier versions they stay null.
     */
    private String CHANNEL_ID_GENERAL;

    private String CHANNEL_ID_PERSONAL;

    private String CHANNEL_ID_TARGETED;

    private String CHANNEL_ID_AUDIO_PLAYER;


    /**
     * Held weakly so this singleton does not keep the listener alive. It starts as the no-op NULL
     * listener, so callbacks made before startSession do nothing.
     */
    private WeakReference<SessionListener> sessionListener = new WeakReference<SessionListener>(SessionListener.NULL);
    private boolean isFrequentlyClicked;

    private boolean genreAlreadyCalled;

    private List<GenreItem> genreItemList;

    private ReferralData referralData;
    /**
     * Filled by the GetSubscriptionPackages handler with the enabled Android or web plans, keyed
     * by their _id.
     */
    private HashMap<Long, PackagePlans> packageIds = new HashMap<>();
    private int displayMetrix;
    public static int distancePosition = 3;
    private Location currentLocation;
    private String googleAddId = "";
    private List<SubscriptionLevelBean> subscriptionLevelList;
    private Logger releaseLogger;
    private boolean isAapPlaying = false;
    private boolean isLocationAlertShown;
    private boolean isVideoPlayerVisible = false;

    /**
     * Private; the only instance comes from getInstance(), and the constructor prepares just the
     * response handler.
     */
    private AppDelegate() {
        mResponseHandlerApi = new ResponseHandlerAPI();
    }

    public String getFbId() {
        return registereduserfbId;
    }

    public void setFbId(String registereduserfbId) {
        this.registereduserfbId = registereduserfbId;
    }

    /**
     * Grants coins through CoinManager after per-type throttling. Products and articles are
     * limited to two rewards each per calendar day. Videos, and social items whose subtype is
     * video, are limited by the time since the last video reward, and neither limit applies when
     * isFromArticle is true. Any other content type is rewarded with no limit. Because of
     * short-circuiting, subType is read only when contentType is "socialitem".
     */
    public static void rewardCoins(double amount, int coins, String contentType, String subType,
                                   boolean isFromArticle, boolean isMessage, int isMuted, Context context) {
        // Today's date is compared with the stored date to decide whether the daily counters still
        // apply.
        String todayDate = DateUtils.getTodayDate();
        if (contentType.toLowerCase().equals("product") || contentType.toLowerCase().equals("article")) {

            // Same day: a third product reward is refused once the product count is already 2, and
            // the article count works the same way. A product reward never looks at the article
            // count, and the reverse also holds.
            if (SharedPref.getInstance(context).getCurrentDate() != null
                    && todayDate.equals(SharedPref.getInstance(context).getCurrentDate())) {

                if (contentType.toLowerCase().equals("product")) {
                    if (SharedPref.getInstance(context).getProductCount() >= 2) {
                        return;
                    }
                }
                if (contentType.toLowerCase().equals("article")) {
                    if (SharedPref.getInstance(context).getArticleCount() >= 2) {
                        return;
                    }
                }
            } else {
                // A new day, or no stored date yet, resets both counters and records today, so the
                // first reward of the day always passes.
                SharedPref.getInstance(context).setCurrentDate(todayDate);
                SharedPref.getInstance(context).setArticleCount(0);
                SharedPref.getInstance(context).setProductCount(0);
            }

            // The counter for the granted type is raised by one. Example: the first product reward
            // on a new day moves the count from 0 to 1, the second from 1 to 2, and a third that
            // day returns early before reaching here.
            if (contentType.toLowerCase().equals("product") && SharedPref.getInstance(context).getProductCount() < 2) {
                SharedPref.getInstance(context).setProductCount(SharedPref.getInstance(context).getProductCount() + 1);
            } else if (contentType.toLowerCase().equals("article") && SharedPref.getInstance(context).getArticleCount() < 2) {
                SharedPref.getInstance(context).setArticleCount(SharedPref.getInstance(context).getArticleCount() + 1);
            }

        } else if (!isFromArticle && (contentType.toLowerCase().equals("video") || (contentType.toLowerCase().equals("socialitem")) && subType.equalsIgnoreCase("video"))) {
            // video rewards are limited by a minimum time between them
            if (AppUtils.isTimeIsGreatorThanThreeMinute(System.currentTimeMillis(), SharedPref.getInstance(context).getTimeofVedioReward())) {
                // The time is recorded only when a reward is granted, so refused attempts do not
                // push the next allowed time back.
                SharedPref.getInstance(context).saveTimeofVedioReward(System.currentTimeMillis());
            } else {
                return;
            }
        }

        // The null argument passes no completion listener, so this call ends here and does not
        // report back.
        CoinManager.incrementUserBalanceAsync(amount, coins, isMessage, isMuted, null);
    }

    /**
     * Any exception, including a missing client or missing app setting, is treated as false.
     */
    public boolean isDefaultopen() {
        try {
            return getObvomexClient().getAap_setting().isDefault_to_open();
        } catch (Exception e) {
            return false;
        }
    }

    public void setDisplayMatrics(int displayMetrix) {
        this.displayMetrix = displayMetrix;
    }

    public int getDisplayMetrix() {
        return displayMetrix;
    }

    public boolean doUseCloudFlare() {
        return isCouldFlareEnable;
    }

    public void setIsCouldFlareEnable(boolean isCouldFlareEnable) {
        this.isCouldFlareEnable = isCouldFlareEnable;
    }

    public HashMap<Long, PackagePlans> getPackageIds() {
        return packageIds;
    }

    public boolean isVideoPlayerVisible() {
        return isVideoPlayerVisible;
    }

    public void setVideoPlayerVisible(boolean videoPlayerVisible) {
        isVideoPlayerVisible = videoPlayerVisible;
    }

    public void setReleaseLogger(Logger releaseLogger) {
        this.releaseLogger = releaseLogger;
    }

    public void setGCMEnabled(boolean isGCMEnable) {
        isGCMEnabled = isGCMEnable;
    }

    public boolean isGCMEnabled() {
        return isGCMEnabled;
    }

    public Logger getReleaseLogger() {
        return releaseLogger;
    }

    /**
     * Unlike getClientId, this reads obvomexClient without a null check, so it needs the client
     * stage of the session to have completed.
     */
    public String getPurchaseOptionName() {
        return obvomexClient.getStore_title();
    }

    /**
     * Returns 0 until the ObvoMex client has been loaded.
     */
    public long getClientId() {
        if (obvomexClient != null) {
            return obvomexClient.getId();
        }
        return 0L;
    }

    public MainUser getMainUser() {
        return mainUser;
    }

    public void setMainUser(MainUser mainUser) {
        this.mainUser = mainUser;
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }

    public void setCheckForUpdateEnabled(boolean enabled) {
        checkForUpdateEnabled = enabled;
    }

    public boolean isCheckForUpdateEnabled() {
        return checkForUpdateEnabled;
    }

    public AnalyticsProvider getAnalyticsProvider() {
        return analyticsProvider;
    }

    public GoogleAnalyticsProvider getGoogleAnalyticsProvider() {
        return googleAnalyticsProvider;
    }

    /**
     * Sets up the shared services in dependency order and may be called only once. A second call
     * throws a RuntimeException.
     */
    public void initialize(Context context) {
        if (isInitialized) {
            throw new RuntimeException("AppDelegate is already initialized!");
        }

        // Both contexts are set first because ServiceManager, the client builders and the database
        // helper all read appContext.
        tempAppContext = context;
        appContext = context;

        // Notification channels exist only from Android O on. Old channel ids are deleted before
        // the current ones are created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            delete(context);
            createNotificationChannels(context);
        }

        isLocationAlertShown = false;

        serviceManager = new ServiceManager(appContext);
        // The user manager must be loaded before createClientAPI, which uses it as the API setting
        // of the main client.
        mUserManager = UserManager.load();
        mAPIClient = createClientAPI();
        mObvoMexAPIClient = createObvoMexAPIClient();
        mAnalyticsClient = createTammAlalyticsClient();

        ImageHelper.initImageLoader(context);

        // The database session is created before the listener is registered. Once registered, the
        // listener's callbacks may reach mDataContext through endSession.
        setupDatabase();
        // Only the main client gets apiListener here, yet its subscriptions also cover tags sent
        // through mObvoMexAPIClient.
        mAPIClient.registerListener(apiListener);

        analyticsProvider = new WizRocketAnalyticsProvider();
        analyticsProvider.initialize();

        mVizbeeWrapper = new VizbeeWrapper();
        // The context is cast to Application, so initialize must receive the application context
        // or this cast throws.
        mVizbeeWrapper.initialize((Application) context);

        GoogleAnalytics gA = GoogleAnalytics.getInstance(context);
        googleAnalyticsProvider = new GoogleAnalyticsProvider();
        googleAnalyticsProvider.initialize(gA);

        // Marked as initialized only after every service above has been created. An exception
        // part-way through leaves the flag false.
        isInitialized = true;

    }

    /**
     * Loads five native ads for the placement id configured in ProgrammaticAdPoolManager. With no
     * id, only a message is logged and getNativeAdsManager() keeps returning null.
     */
    public void initFacebookAds() {
        if(!TextUtils.isEmpty(ProgrammaticAdPoolManager.getInstance().getFacebookPlacementId())) {
            mNativeAdsManager = new NativeAdsManager(appContext, ProgrammaticAdPoolManager.getInstance().getFacebookPlacementId(), 5);
            mNativeAdsManager.loadAds();
        }
        else {
            AndroidLogger.logAAPMessage("facebook placement_id not found");
        }
    }

    /**
     * Builds the analytics client with the shared response handler. Each of the three factory
     * methods passes its own value to build().
     */
    private IClient createTammAlalyticsClient() {
        APIClient.Builder builder = new APIClient.Builder(appContext);
        builder.setResponseHandlerAPI(mResponseHandlerApi);
        builder.setAPISetting(new TammAnaLytics());
        return builder.build(2);
    }

    /**
     * Starts a session, which ensures the user, community, and obvomex client are all retrieved and populated.
     *
     * @param sessionListener to observe the status of the session and react accordingly. (optional - may be null)
     */
    public void startSession(SessionListener sessionListener) {
        // Throws if initialize has not run yet.
        ensureInitialized();
        // A null argument keeps the listener from the previous session rather than resetting it to
        // the no-op one.
        if (sessionListener != null) {
            this.sessionListener = new WeakReference<SessionListener>(sessionListener);
        }

        execute();
    }


    /**
     * Terminates the current user session.
     * Upon calling this method, the application needs to execute a new session to continue
     *
     * @param shouldDeleteDatabase currently unused
     */
    public void endSession(boolean shouldDeleteDatabase) {
        // Stops the socket, clears the user and the local database, and forgets the community and
        // the password-check flag. The client, subscription plans and static pages stay cached, so
        // the next session skips those stages.
        SocketIOService.Launcher.disconnect(appContext);
        SocketIOService.Launcher.stop(appContext);
        invalidateCurrentUser();
        mDataContext.clearDatabase();
        community = null;
        isPasswordCheckApiCallled = false;
    }

    public Context getContext() {
        // Reads through INSTANCE, so it returns null until initialize has set appContext.
        return INSTANCE.appContext;
    }

    public boolean isLocationAlertShown() {
        return INSTANCE.isLocationAlertShown;
    }

    public void setIsLocationAlertShown(boolean setIsLocationAlertShown) {
        INSTANCE.isLocationAlertShown = setIsLocationAlertShown;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized AppDelegate getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppDelegate();
        }
        return INSTANCE;
    }

    private void ensureInitialized() {
        if (!isInitialized) {
            throw new RuntimeException("AppDelegate is not initialized!");
        }
    }

    /**
     * Returns false until the ObvoMex client has been loaded.
     */
    public boolean doShowVideoAnimation() {
        if (obvomexClient == null) {
            return false;
        }
        return obvomexClient.isLive_animation_enabled();
    }

    // Geo-Location
    public boolean doShowVideoAnimationForGeo() {
        if (obvomexClient == null || obvomexClient.getLiveAnimation() == null) {
            return false;
        }
        // Returns false when the client or its live-animation settings are missing.
        return obvomexClient.getLiveAnimation().isUse_geolocation();
    }

    /**
     * Advances the session one stage per call: each branch issues at most one request or callback,
     * and each successful response handler calls execute() again. The branch order therefore fixes
     * the load order: community, ObvoMex client, subscription plans, static pages, user check, full
     * user, password check, then session ready. A stage is skipped once its field is non-null, so
     * clearing a field makes the next call fetch it again.
     */
    private void execute() {

        // This check runs on every call, so each stage asks again for an FCM token while none is
        // stored. In skip-login mode the token is requested later, at the user stage.
        if (isGCMEnabled() && StringUtils.isBlank(FCMUtils.getNotificationToken(getContext()))
                && !Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            requestFcmToken();
        }

        if (community == null) {
            // The community request carries no access token and no path ids.
            mAPIClient.request(
                    RequestType.GetCommunity,
                    RequestBuilder.getBuilder().build(),
                    TAG_GET_COMMUNITY
            );

        } else if (obvomexClient == null) {

            // The ObvoMex client request needs an OAuth token, so it runs inside the token
            // callback. A null result is ignored, so the chain stops silently at this stage.
            ObvoMexOAuthManager.getAccessTokenAsync(new OnResultListener<OAuthAccessToken>() {
                @Override
                public void onResult(OAuthAccessToken result) {
                    if (result != null) {
                        if (result.isSuccess()) {
                            APIRequest.Builder builder = RequestBuilder.getBuilder();
                            builder.setAcccessToken(result.getAccessToken());
                            mObvoMexAPIClient.request(
                                    RequestType.GetObvoMexClient,
                                    builder.build(),
                                    TAG_GET_OBVOMEX_CLIENT
                            );
                        } else {
                            // A token result that is not a success goes to offlineSupport, the
                            // same as a failed API response.
                            offlineSupport(result);
                        }
                    }
                }
            });

        } else if (subscriptionPlans == null) {

            // This reads the client from AppSession, not the local field. GetObvoMexClient stores
            // the same object in both before calling execute().
            String clientId = "" + AppSession.getInstance().getObvoMexClient().getId();
            // The path ids are the client id and the device type "Android". The access token is
            // read synchronously here, unlike the asynchronous call in the client stage.
            String appdeviceType = "Android";
            OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
            APIRequest.Builder builder = RequestBuilder.getBuilder();
            builder.setAcccessToken(token.getAccessToken());
            builder.setPathIds(clientId, appdeviceType);
            mObvoMexAPIClient.request(
                    RequestType.GetSubscriptionPackages,
                    builder.build(),
                    TAG_GET_SUBSCRIPTION_PLAN
            );
        } else if (staticPagesResponse == null) {
            // Built with the static-page builder, whose only path id is the client id.
            String clientId = "" + AppSession.getInstance().getObvoMexClient().getId();
            OAuthAccessToken token = ObvoMexOAuthManager.getAccessToken();
            RequestBuilder.StaticPagesBuilder builder = RequestBuilder.getStaticPageBuilder();
            builder.setAccessToken(token.getAccessToken());
            builder.setPathIds(clientId);
            mObvoMexAPIClient.request(
                    RequestType.GetStaticPages,
                    builder.build(),
                    TAG_STATIC_PAGES
            );
        } else if (!getUserManager().hasUser()) {

            // With no stored user in skip-login mode and no token yet, the token is requested.
            // onFcmTokenRecieved then creates the guest user. In every other case the session is
            // ended and the listener is asked to show login.
            if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION && StringUtils.isBlank(FCMUtils.getNotificationToken(appContext))) {
                requestFcmToken();
            } else {
                endSession(false);
                sessionListener.get().loginRequired();
            }

        } else if (getUserManager().getUser().isBlocked()) {
            // A blocked user ends the chain: no request is sent and sessionReady is never called.
            sessionListener.get().userBlocked(getUserManager().getUser());
        } else if (mainUser == null && getUserManager().getUser() != null && !getUserManager().getUser().isGuest()) {
            // Fetches the full profile only for a stored non-guest user. The user's id goes in the
            // path and the device time zone goes with the request.
            APIRequest.Builder builder = RequestBuilder.getBuilder();
            builder.setPathIds(getUserManager().getUser().getId());
            builder.setTimeZone(AppUtils.getTimeZone());
            mAPIClient.request(
                    RequestType.GetUser,
                    builder.build(),
                    TAG_GET_NEW_USER
            );
        } else if (AppUtils.isStrongPasswordActive() && !isPasswordCheckApiCallled && getUserManager().getUser() != null && !getUserManager().getUser().isGuest()) {
            // The flag is set before sending, so a re-entrant execute does not send a second check
            // while the first is in flight.
            isPasswordCheckApiCallled = true;
            APIRequest.Builder builder = RequestBuilder.getBuilder();
            mAPIClient.request(
                    RequestType.CheckNeedPasswordUpdate,
                    builder.build(),
                    TAG_CHECK_STRONG_PASSWORD
            );
        } else {
            // Reached only after every stage above has passed. The ad pools are loaded and the
            // socket is connected before the listener hears that the session is ready.
            ManualAdPoolManager.initializeAdPoolManager(appContext).fetchAds();
            ProgrammaticAdPoolManager.initializeProgrammaticAdPoolManager(appContext).programmaticAdsSettingsForThisCommunity();
            SocketIOService.Launcher.connect(appContext);
            sessionListener.get().sessionReady();
        }
    }

    /**
     * Only umbrella apps with a loaded community use that community's id. All other cases return
     * Constants.DEFAULT_COMMUNITY_ID.
     */
    public String getCurrentCommunityId() {
        if (Constants.IS_UMBRELLA_APP)
            if (AppSession.getInstance().getCommunity() != null)
                return AppSession.getInstance().getCommunity().getId();
        return Constants.DEFAULT_COMMUNITY_ID;
    }

    /**
     * Clears the user everywhere it is cached: the user manager, the local field and AppSession.
     * It also stops the socket service and marks Facebook as not connected.
     */
    public void invalidateCurrentUser() {
        SocketIOService.Launcher.stop(getContext());
        getUserManager().setUser(null);
        getUserManager().setFacebookConnected(false);
        mainUser = null;
        AppSession.getInstance().setMainUser(null);
    }

    private void requestFcmToken() {
        FCMUtils.generateFcmToken(this);
    }


    /**
     * Stores the token and passes it to analytics. In skip-login mode it then asks the server for
     * a guest user, using the access token, the device UDID and the stored token; the
     * CreateGuestUserSkipLogin response is handled in apiListener. Otherwise the token is sent
     * through RestContext.
     */
    @Override
    public void onFcmTokenRecieved(String fcmToken) {
        FCMUtils.storeNotificationToken(getContext(), fcmToken);
        getAnalyticsProvider().updatePushRegistrationToken(fcmToken);
        if (Constants.ENABLE_SKIP_LOGIN_AND_REGISTRATION) {
            RequestBuilder.CreateGuestUserNoLogin createGuestUserNoLoginBuilder = RequestBuilder.getCreateGuestUserNoLoginBuilder();
            createGuestUserNoLoginBuilder.setAccessToken(ObvoMexOAuthManager.getAccessToken().getAccessToken());
            createGuestUserNoLoginBuilder.setDeviceId(getUserManager().getUDID());
            createGuestUserNoLoginBuilder.setNotificationToken(FCMUtils.getNotificationToken(appContext));
            getAPIClient().request(RequestType.CreateGuestUserSkipLogin, createGuestUserNoLoginBuilder.build(), TAG_UPDATE_PUSH_TOKEN_WITH_NO_LOGIN);
        } else
            RestContext.updateNotificationToken(fcmToken);
    }

    @Override
    public void onFcmTokenError(String errorMessage) {
        AndroidLogger.logErrorMessage(errorMessage);
    }

    /**
     * Opens the database file "example-db" in writable mode, which creates it on first use. The
     * DataContext wraps a new session from the DaoMaster.
     */
    private void setupDatabase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, "example-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster master = new DaoMaster(db);
        mDataContext = new DataContext(appContext, master.newSession());
    }

    /**
     * The static getters read fields of INSTANCE. They need getInstance() to have run, and they
     * return null for anything initialize has not yet set.
     */
    public static DataContext getDataContext() {
        return INSTANCE.mDataContext;
    }

    public static final UserManager getUserManager() {
        return INSTANCE.mUserManager;
    }

    public static final NativeAdsManager getNativeAdsManager() {
        return INSTANCE.mNativeAdsManager;
    }

    public static final IClient getAPIClient() {
        return INSTANCE.mAPIClient;
    }

    public static final IClient getTammClient() {
        return INSTANCE.mAnalyticsClient;
    }

    public static final IClient getObvoMexApiClient() {
        return INSTANCE.mObvoMexAPIClient;
    }

    /**
     * Returns null when there is no connectivity service or no active network. Otherwise it
     * returns the ConnectivityManager type constant of the active network.
     */
    public final Integer getActiveNetworkType() {
        final ConnectivityManager connMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return null;
        }
        final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo == null) {
            return null;
        }
        return activeInfo.getType();
    }

    /**
     * Sends the upgrade-message broadcast from a new thread. Receivers registered for that action
     * decide how to show it.
     */
    public void displayUpgradeDialog() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Intent message = new Intent("com.afty.geekchat.intent.action.DISPLAY_UPGRADE_MESSAGE");
                appContext.sendBroadcast(message);
            }
        });
        thread.start();
    }

    /**
     * Requires an active network that is both available and connected. A missing service or
     * network returns false.
     */
    public boolean isOnline() {
        final ConnectivityManager connMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }
        final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo == null) {
            return false;
        }
        return activeInfo.isAvailable() && activeInfo.isConnected();
    }

    /**
     * Builds the main client, which uses the user manager as its API setting. It is the client
     * that apiListener is registered on.
     */
    private IClient createClientAPI() {
        APIClient.Builder builder = new APIClient.Builder(appContext);
        builder.setResponseHandlerAPI(mResponseHandlerApi);
        builder.setAPISetting(mUserManager);
        return builder.build(1);
    }

    /**
     * Checks whether the user is within the live-animation radius around the event point
     * configured on the client. A missing client or missing animation settings return false, while
     * a missing latitude or longitude returns true.
     */
    public boolean isEventLocationInRange(Location selfLocation) {
        if (obvomexClient == null || obvomexClient.getLiveAnimation() == null) {
            return false;
        }
        //From Top-fan
        final String latStr = obvomexClient.getLiveAnimation().getLat();
        final String longStr = obvomexClient.getLiveAnimation().getLng();

        if (latStr == null) {
            return true;
        }
        if (longStr == null) {
            return true;
        }

        Location eventLatLong = new Location("");
        eventLatLong.setLatitude(Double.parseDouble(latStr));
        eventLatLong.setLongitude(Double.parseDouble(longStr));
        //calculate distance
        float distance = eventLatLong.distanceTo(selfLocation);
        int radius = obvomexClient.getLiveAnimation().getRadious();

        // "mi" multiplies by 1609 and "km" by 1000; any other unit leaves the radius as meters.
        // Example: a radius of 5 mi gives 8045 m, so a user 7 km away is in range and one 9 km
        // away is not.
        String measureMent = obvomexClient.getLiveAnimation().getDistance_measurement();
        if (measureMent != null) {
            if (measureMent.equalsIgnoreCase("mi")) {
                radius = radius * 1609;
            }
            if (measureMent.equalsIgnoreCase("km")) {
                radius = radius * 1000;
            }
        }
        // compare distance and radius
        if (distance <= radius) {
            return true;
        }

        return false;
    }

    /**
     * Builds the client used for the ObvoMex client, subscription, static-page and guest-user
     * requests.
     */
    private IClient createObvoMexAPIClient() {
        APIClient.Builder builder = new APIClient.Builder(appContext);
        builder.setResponseHandlerAPI(mResponseHandlerApi);
        builder.setAPISetting(new ObvoMexAPISetting());
        return builder.build(0);
    }

    // region API listener
    private SimpleClientAPIListaner apiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_GET_NEW_USER);
            addSubscription(TAG_GET_COMMUNITY);
            addSubscription(TAG_UPDATE_USER);
            addSubscription(TAG_UPDATE_DEVICE);
            addSubscription(TAG_UPDATE_PUSH_TOKEN_WITH_NO_LOGIN);
            addSubscription(TAG_GET_OBVOMEX_CLIENT);
            addSubscription(TAG_STATIC_PAGES);
            addSubscription(TAG_CHECK_STRONG_PASSWORD);
            addSubscription(TAG_GET_SUBSCRIPTION_PLAN);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            final RequestType requestType = response.getRequestType();

            switch (requestType) {
                case GetUser: {
                    // The profile is stored both locally and in AppSession. Listeners get
                    // userReady before execute moves on to the password check or the ready stage.
                    if (response.isSuccess()) {
                        MainUser user = (MainUser) response;
                        mainUser = user;

                        // For a non-guest, the location already held by the stored user is copied
                        // onto the freshly fetched profile.
                        if (getUserManager().getUser() != null && !getUserManager().getUser().isGuest()) {
                            user.setLocation(getUserManager().getUser().getLocation());
                        }
                        AppSession.getInstance().setMainUser(user);
                        sessionListener.get().userReady(user);
                        execute();

                        if (OptimizationHelper.isEricChurchCommunity()) {
                            return;
                        }

                    } else {
                        handleUserApiFailure(response);
                    }
                    break;
                }
                case CreateGuestUserSkipLogin: {
                    if (response.isSuccess()) {
                        // The server id becomes both the user id and the guest uuid. The listener
                        // is then told login is required, not that the session is ready.
                        CreateGuestUserResponseLoginSkip guest = ((CreateGuestUserResponseLoginSkip) response);
                        MainUser user = new MainUser();
                        user.setUserId(guest.getId() + "");
                        user.setGuest_uuid(guest.getId() + "");
                        AppSession.getInstance().setMainUser(user);
                        AppDelegate.getUserManager().setUser(user);
                        sessionListener.get().loginRequired();
                    } else {
                        // On failure, the stored token is cleared and a placeholder user with id
                        // "0" is stored, so a user exists from then on.
                        FCMUtils.storeNotificationToken(appContext, "");
                        MainUser user = new MainUser();
                        user.setUserId(NO_USER_ID);
                        user.setGuest_uuid(NO_USER_ID);
                        AppSession.getInstance().setMainUser(user);
                        AppDelegate.getUserManager().setUser(user);

                        sessionListener.get().loginRequired();
                    }
                    break;
                }
                case UpdateUser: {
                    // Both the user-update and device-update results resume the chain, whether or
                    // not they succeeded.
                    execute();
                    break;
                }
                case UpdateDeviceSettings: {
                    execute();
                    break;
                }
                case GetCommunity: {
                    if (response.isSuccess()) {
                        // Stored locally and in AppSession before listeners are told. execute()
                        // then moves on to the client stage.
                        community = (Community) response;
                        AppSession.getInstance().setCommunity(community);
                        sessionListener.get().communityReady(community);
                        // A country code triggers the IP-based location lookup when configured. It
                        // also fills the default system country, but only if that is still blank.
                        if (community != null && !TextUtils.isEmpty(community.getCountry_code())) {
                            if (Constants.IS_LOCATION_ONLY_BY_IP) {
                                CustomGoogleAPIClient.getInstance().setCurrentLoaction();
                            }
                            if (StringUtils.isBlank(ObvoMexAppDelegate.mDefSysCountry))
                                ObvoMexAppDelegate.mDefSysCountry = community.getCountry_code();
                        }
                        execute();

                    } else {
                        offlineSupport(response);
                    }
                    break;
                }

                case GetObvoMexClient:
                    if (response.isSuccess()) {
                        // Persists the theme and header colors, sets up referral data and shares
                        // the client through AppSession, which the subscription stage reads.
                        // execute() sends the next request before the success broadcast goes out.
                        obvomexClient = (ObvoMexClient) response;
                        PermissionHelper.Companion.setThemeColor(obvomexClient.getAppThemeColor());
                        SharedPref.getInstance(AppDelegate.getInstance().getContext()).setSavedThemeColor(obvomexClient.getAppThemeColor());
                        SharedPref.getInstance(AppDelegate.getInstance().getContext()).setSavedHeaderTextColor(obvomexClient.getHeader_font_icon_color());
                        setReferralData(obvomexClient.getReferral_program(), obvomexClient.getWebsite_hero_link());
                        AppSession.getInstance().setObvoMexClient(obvomexClient);
                        execute();
                        MakeMojiProxy.setShareMessage("");
                        AppDelegate.getAppContext().sendBroadcast(new Intent("client_api_result_success"));
                    } else {
                        offlineSupport(response);
                    }
                    break;

                case GetSubscriptionPackages:
                    if (response.isSuccess()) {
                        // Rebuilds the plan list so that it holds only the enabled plans that
                        // target Android or web, each with its purchasable periods turned into SKU
                        // entries. A null plan or a plan with no platform ends the loop early.
                        SubscriptionPackageData subscriptionPackage = ((SubscriptionPackageData) response);
                        if (subscriptionPackage.getPackage_plans() != null) {
                            List<PackagePlans> packagePlans = new ArrayList<>();
                            for (PackagePlans packagePlan : subscriptionPackage.getPackage_plans()) {
                                if (packagePlan == null || packagePlan.getPlatform() == null) {
                                    subscriptionPlans = subscriptionPackage;
                                    execute();
                                    break;
                                }
                                List<PlanSKUInfoData> skuInfoDataList = new ArrayList<>();


                                // Plans whose status is anything other than "Enable", or that
                                // target neither Android nor web, are left out of both packageIds
                                // and the rebuilt list.
                                if (!packagePlan.getIs_active().equals("Enable") || (!packagePlan.getPlatform().isAndroid() && !packagePlan.getPlatform().isWeb())) {
                                    continue;
                                }
                                try {
                                    // A failed put is printed, and the plan is still processed and
                                    // listed.
                                    packageIds.put(packagePlan.get_id(), packagePlan);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Each enabled period adds one SKU entry. The type is 0 for
                                // monthly, 1 for annual, 2 for season pass and 3 for fixed period.
                                // A missing SKU object is replaced by an empty one, and the price,
                                // merchandise and size flags come from the plan.
                                if (packagePlan.getMonthly_enabled()) {
                                    PlanSKUInfoData skuInfoData = packagePlan.getPlan().getMonthly();
                                    if (skuInfoData == null) {
                                        skuInfoData = new PlanSKUInfoData();
                                    }
                                    skuInfoData.setMerchandiseEnable(packagePlan.isMonthly_merchandise_fulfillment());
                                    skuInfoData.setSizeEnable(packagePlan.isMonthly_include_sizes());
                                    skuInfoData.setPrice(packagePlan.getMonthly_amount());
                                    skuInfoData.setType(0);
                                    skuInfoData.setLable("Monthly");
                                    skuInfoDataList.add(skuInfoData);
                                }
                                if (packagePlan.getAnnually_enabled()) {
                                    PlanSKUInfoData skuInfoData = packagePlan.getPlan().getAnnually();
                                    if (skuInfoData == null) {
                                        skuInfoData = new PlanSKUInfoData();
                                    }
                                    skuInfoData.setMerchandiseEnable(packagePlan.getAnnually_merchandise_fulfillment());
                                    skuInfoData.setSizeEnable(packagePlan.getAnnually_include_sizes());
                                    skuInfoData.setPrice(packagePlan.getAnnually_amount());
                                    skuInfoData.setType(1);
                                    skuInfoData.setLable("Annualy");
                                    skuInfoDataList.add(skuInfoData);
                                }
                                if (packagePlan.getSeason_pass_enabled()) {

                                    PlanSKUInfoData skuInfoData = packagePlan.getPlan().getSeason_pass();
                                    if (skuInfoData == null) {
                                        skuInfoData = new PlanSKUInfoData();
                                    }

                                    skuInfoData.setMerchandiseEnable(packagePlan.getSeason_pass_merchandise_fulfillment());
                                    skuInfoData.setSizeEnable(packagePlan.getSeason_pass_include_sizes());
                                    skuInfoData.setPrice(packagePlan.getSeason_pass_amount());
                                    skuInfoData.setType(2);
                                    skuInfoData.setLable(packagePlan.getSeason_pass_label());
                                    skuInfoDataList.add(skuInfoData);
                                }
                                if (packagePlan.getFixed_period_enabled()) {

                                    PlanSKUInfoData skuInfoData = packagePlan.getPlan().getFixed_period();
                                    if (skuInfoData == null) {
                                        skuInfoData = new PlanSKUInfoData();
                                    }

                                    skuInfoData.setMerchandiseEnable(packagePlan.getFixed_period_merchandise_fulfillment());
                                    skuInfoData.setSizeEnable(packagePlan.getFixed_period_include_sizes());
                                    skuInfoData.setPrice(packagePlan.getFixed_period_amount());
                                    skuInfoData.setType(3);
                                    skuInfoData.setLable(packagePlan.getFixed_period_label());
                                    skuInfoDataList.add(skuInfoData);
                                }

                                // The first entry's type becomes the default selection. Example:
                                // with monthly and season pass enabled, the list holds types 0 and
                                // 2, and type 0 is selected. A plan with no enabled period keeps
                                // its previous selection and is still listed.
                                packagePlan.setSkuInfoDataList(skuInfoDataList);
                                if (skuInfoDataList.size() > 0) {
                                    packagePlan.setSelected_plan_type(skuInfoDataList.get(0).getType());
                                }
                                packagePlans.add(packagePlan);
                            }
                            subscriptionPackage.setPackage_plans(packagePlans);
                        }
                        subscriptionPlans = subscriptionPackage;
                        execute();
                    } else {
                        offlineSupport(response);
                    }
                    break;

                case GetStaticPages:
                    if (response.isSuccess()) {
                        // Shared through AppSession before the chain moves on to the user stage.
                        staticPagesResponse = (StaticPagesResponse) response;
                        AppSession.getInstance().setStaticPagesResponse(staticPagesResponse);
                        execute();
                    } else {
                        offlineSupport(response);
                    }
                    break;
                case CheckNeedPasswordUpdate:
                    if (response.isSuccess()) {
                        // Saves whether the password is strong and marks the change-password
                        // broadcast as fired before the chain continues.
                        StrongPassword strongPassword = ((StrongPassword) response);
                        ObvomexPrefs.getAppPrefs(getContext()).setIsUserPasswordStrong(strongPassword.isStrong_password());
                        ObvomexPrefs.getAppPrefs(getContext()).setIsChangePasswordBrodcastFired(true);
                        execute();
                    } else {
                        offlineSupport(response);
                    }
                    break;
            }
        }
    };
    // endregion

    private void handleUserApiFailure(Response response) {
        try {
            String errorsMessage = response.getHttpStatusMsg();
            if (StringUtils.isBlank(errorsMessage) || !errorsMessage.contains("errors")) {
                sessionListener.get().onApiError(response);
                return;
            }

            JSONObject mainJsonObject = new JSONObject(errorsMessage);
            boolean isBlocked = false;
            if (mainJsonObject.has("errors")) {
                JSONObject errorObject = new JSONObject(mainJsonObject.getString("errors"));
                if (errorObject.has(SocketIOService.KEY_IS_BLOCKED)) {
                    isBlocked = errorObject.getBoolean(SocketIOService.KEY_IS_BLOCKED);
                }
            }

            if (isBlocked) {
                sessionListener.get().onApiError(response);

            } else {
                sessionListener.get().onApiError(response);
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
            sessionListener.get().onApiError(response);
        }
    }

    /**
     * Same check as the client-based overload, but with explicit coordinates and a fixed 25-mile
     * radius: 25 × 1609 = 40225 m. A missing latitude or longitude returns true.
     */
    public boolean isEventLocationInRange(Location selfLocation, String latStr, String longStr) {
        if (latStr == null) {
            return true;
        }
        if (longStr == null) {
            return true;
        }

        Location eventLatLong = new Location("");
        eventLatLong.setLatitude(Double.parseDouble(latStr));
        eventLatLong.setLongitude(Double.parseDouble(longStr));
        //calculate distance
        float distance = eventLatLong.distanceTo(selfLocation);
        int radius = 25;
        String measureMent = "mi";
        if (measureMent != null) {
            if (measureMent.equalsIgnoreCase("mi")) {
                radius = radius * 1609;
            }
            if (measureMent.equalsIgnoreCase("km")) {
                radius = radius * 1000;
            }
        }

        // compare distance and radius
        if (distance <= radius) {
            return true;
        }

        return false;
    }

    public void setThisAsNewUser(boolean val) {
        isNewUser = val;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    /**
     * Returns false once the referral program has been launched on this device, or when the client
     * or its referral data is missing. Otherwise it requires both a new user and an enabled
     * program.
     */
    public boolean doShowReferralProgram() {
        if (appContext != null && SharedPref.getInstance(appContext).isReferralProgramLaunched()) {
            return false;
        } else if (obvomexClient == null) {
            return false;
        } else {
            ReferralData referralData = obvomexClient.getReferral_program();
            if (referralData == null) {
                return false;
            } else {
                return isNewUser() && referralData.isEnabled();
            }
        }
    }

    /**
     * The referral getters read the copy saved by setReferralData. Without referral data they
     * return null, or 0 for the coin value.
     */
    public String getReferralCommunityName() {
        if (referralData == null) {
            return null;
        }
        return referralData.getCommunity_name();
    }

    public double getReferralCoin() {
        if (referralData == null) {
            return 0;
        }
        return referralData.getCoin_value();

    }

    public String getReferralCoinName() {
        if (referralData == null) {
            return null;
        }
        return referralData.getCoins_name();
    }

    /**
     * Needs referralData to be set, since it has no null check like the getters above.
     */
    public String getReferralProgramCtaText() {
        return referralData.getCta_button_title();
    }

    /**
     * Static access to the context saved by initialize; it is null until then.
     */
    public static Context getAppContext() {
        return tempAppContext;
    }

    //ObvoMex-Client Feature Feeds
    public static ArrayList<FeaturedFeeds> getFeaturedFeeds() {
        FeaturedFeedsMain resData = ((FeaturedFeedsMain) AppSession.getInstance().getFeaturedFeedsResponse());

        ArrayList<FeaturedFeeds> featuredFeedsFinal = new ArrayList<>();

        if (resData != null && null != resData.getFeatured_feeds()) {
            featuredFeedsFinal = (ArrayList<FeaturedFeeds>) new ArrayList<>(resData.getFeatured_feeds()).clone();

            if (null != AppDelegate.getInstance().getUserSelfPublishDetail()) {
                ArrayList<FeaturedFeeds> selfPublishFeaturedFeeds = new ArrayList<>();
                List<Integer> selfPublish_featuredIds = AppDelegate.getInstance().getUserSelfPublishDetail().getSelf_publish_featured_feed_ids();
                if (selfPublish_featuredIds != null) {
                    for (FeaturedFeeds feature_feed : featuredFeedsFinal) {
                        if (feature_feed != null && selfPublish_featuredIds.contains(feature_feed.get_id()))
                            selfPublishFeaturedFeeds.add(feature_feed);
                    }
                }
                featuredFeedsFinal = selfPublishFeaturedFeeds;
            }
        }

        return featuredFeedsFinal;
    }

    /**
     * Parses the client's AVP background color. A missing client or an unparsable value falls back
     * to a fixed color.
     */
    public int getAvpColor() {
        try {
            return Color.parseColor(obvomexClient.getAvp_background_color());
        } catch (Exception e) {
            return Color.parseColor("#1C2126");
        }
    }

    public void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public boolean isAvpEnabled() {
        if (obvomexClient != null)
            return obvomexClient.isAvp_enabled();
        else
            return false;
    }

    public boolean isMetaDataEnabled() {
        if (obvomexClient != null)
            return obvomexClient.isVideo_metadata_overlay();
        else
            return false;
    }

    /**
     * Falls back to the copy in AppSession when the local field is still null.
     */
    public ObvoMexClient getObvomexClient() {
        if (obvomexClient != null)
            return obvomexClient;
        else
            return AppSession.getInstance().getObvoMexClient();
    }

    /**
     * Applies a newer client with the same stored colors, referral data and AppSession copy as the
     * GetObvoMexClient handler. It does not restart the chain, does not update the
     * permission-helper theme and sends no broadcast. The client must not be null.
     */
    public void refreshObvomexClient(ObvoMexClient client) {
        obvomexClient = client;
        SharedPref.getInstance(getContext()).setSavedThemeColor(obvomexClient.getAppThemeColor());
        SharedPref.getInstance(getContext()).setSavedHeaderTextColor(obvomexClient.getHeader_font_icon_color());
        setReferralData(client.getReferral_program(), client.getWebsite_hero_link());
        AppSession.getInstance().setObvoMexClient(client);
    }

    public boolean doClientExists() {
        if (obvomexClient != null)
            return true;
        else return false;
    }

    public boolean isAppClosed() {
        if (obvomexClient == null)
            return true;
        else return false;
    }


    public boolean doShowTimeStamp() {
        if (obvomexClient != null) {
            return obvomexClient.isCard_time_stamp();
        } else
            return false;
    }

    /**
     * Uses the client's custom song label when one is set, otherwise the string resource. The
     * plural version appends "s" to that resource.
     */
    public String getSongName(Context mContext) {
        if (obvomexClient != null && obvomexClient.getAap_setting() != null && !StringUtils.isBlank(obvomexClient.getAap_setting().getSong_name()))
            return obvomexClient.getAap_setting().getSong_name();
        else
            return mContext.getString(R.string.song_lable_name);
    }

    public String getSongPluralName(Context mContext) {
        if (obvomexClient != null && obvomexClient.getAap_setting() != null && !StringUtils.isBlank(obvomexClient.getAap_setting().getSong_name_plural()))
            return obvomexClient.getAap_setting().getSong_name_plural();
        else
            return mContext.getString(R.string.song_lable_name) + "s";
    }

    /**
     * Cleans up songs whose download state is below finished. A song with a count above 1 has its
     * count lowered by one and is reset to not downloaded, with task id -1 and no date; otherwise
     * it is deleted. Example: a partial song with count 3 becomes count 2.
     */
    public static void clearUnfinishedDownloads() {

        DataContext dataContextTemp = AppDelegate.getDataContext();
        List<Song> list = dataContextTemp.getDownloadedSongList();
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Song song = list.get(i);
            if (song == null) {
                continue;
            }
            // states from 4 on are finished downloads
            if (song.getState() >= DownloadManagerPro.STATE_DOWNLOAD_FINISHED) {
                continue;
            }
            if (song.getCount() > 1) {
                song.setCount(song.getCount() - 1);
                song.setTaskId(-1);
                song.setDownloaded(false);
                song.setDownloadedDate(null);
                dataContextTemp.updateSong(song);
            } else {
                dataContextTemp.deleteSong(song);
            }
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    /**
     * The context must be an Activity, since it is cast and finished before the next screen opens.
     * With auto-redirect on, screen 0 opens the audio player with downloads and screen 1 opens the
     * video animation; any other value does nothing. Without auto-redirect, the offline screen
     * opens.
     */
    public void handleOfflineSupport(Context mContext) {
        if (Constants.IS_AUTOREDIRECTIONENABLED) {
            switch (Constants.REDIRECTION_SCREEN) {
                case 0:
                    ((Activity) mContext).finish();
                    ApplicationPager.openAdvancedAudioPlayerWithDownloads(mContext, false);
                    break;
                case 1:
                    ((Activity) mContext).finish();
                    mContext.startActivity(new Intent(mContext, VideoAnimationActivity.class));
                    break;
            }
        } else {
            ((Activity) mContext).finish();
            mContext.startActivity(new Intent(mContext, OfflineSupportActivity.class));
        }
    }

    /**
     * When both offline flags are on, the failed request type is logged to Crashlytics and the
     * listener decides how to handle offline mode. Otherwise the response goes to onApiError.
     */
    void offlineSupport(Response response) {
        if (Constants.IS_AAP_ENABLED && Constants.IS_OFFLINE_ENABLED) {
            if (response != null && !response.isSuccess())
                FirebaseCrashlytics.getInstance().log(response.getRequestType() + "");
            sessionListener.get().checkHandleOfflineSupport();
        } else
            sessionListener.get().onApiError(response);
    }


    public String getGoogleAddId() {
        return googleAddId;
    }

    public void setGoogleAddId(String googleAddId) {
        this.googleAddId = googleAddId;
    }

    /**
     * Callbacks through which the session chain reports progress, results and failures to its
     * single observer.
     */
    public interface SessionListener {

        void userReady(MainUser user);

        void loginRequired();

        void communityReady(Community community);

        void sessionReady();

        void userBlocked(MainUser user);

        void checkHandleOfflineSupport();

        void onApiError(Response response);

        /**
         * No-op listener used as the default, so session callbacks do nothing when no listener was
         * given.
         */
        SessionListener NULL = new SessionListener() {
            @Override
            public void userReady(MainUser user) {

            }

            @Override
            public void loginRequired() {

            }

            @Override
            public void communityReady(Community community) {

            }

            @Override
            public void sessionReady() {

            }

            @Override
            public void userBlocked(MainUser user) {

            }

            @Override
            public void checkHandleOfflineSupport() {

            }

            @Override
            public void onApiError(Response response) {

            }
        };
    }

    public String getCleverTapId() {
        return cleverTapId;
    }

    public void setCleverTapId(String cleverTapId) {
        this.cleverTapId = cleverTapId;
    }

    public String getCleverTapToken() {
        return cleverTapToken;
    }

    public void setCleverTapToken(String cleverTapToken) {
        this.cleverTapToken = cleverTapToken;
    }

    public boolean isGenreAlreadyCalled() {
        return genreAlreadyCalled;
    }

    public void setGenreAlreadyCalled(boolean genreAlreadyCalled) {
        this.genreAlreadyCalled = genreAlreadyCalled;
    }

    public List<GenreItem> getGenreItemList() {
        return genreItemList;
    }

    public void setGenreItemList(List<GenreItem> genreItemList) {
        this.genreItemList = genreItemList;
    }

    public boolean isPlalistEnabled() {
        try {
            // Any exception, such as a missing client or missing app setting, yields false.
            return getObvomexClient().getAap_setting().is_playlist();
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Returns the weak reference itself, so callers must call get() to reach the listener.
     */
    public WeakReference<SessionListener> getSessionListener() {
        return sessionListener;

    }

    public boolean isPasswordCheckApiCallled() {
        return isPasswordCheckApiCallled;
    }

    public void setPasswordCheckApiCallled(boolean passwordCheckApiCallled) {
        isPasswordCheckApiCallled = passwordCheckApiCallled;
    }

    public String getTassSessionID() {
        return tassSessionID;
    }

    public void setTassSessionID(String tassSessionID) {
        this.tassSessionID = tassSessionID;
    }

    public VizbeeWrapper getVizbeeWrapper() {
        return mVizbeeWrapper;
    }

    public boolean isFrequentlyClicked() {
        return isFrequentlyClicked;
    }

    public void setFrequentlyClicked(boolean frequentlyClicked) {
        isFrequentlyClicked = frequentlyClicked;
    }

    /**
     * Copies the client's hero link onto the referral object so later readers find it there. A
     * null program clears referralData.
     */
    private void setReferralData(ReferralData referral_program, String website_hero_link) {
        referralData = referral_program;
        if (referralData != null) {
            referralData.setWebsite_hero_link(website_hero_link);
        }
    }

    public boolean isAapPlaying() {
        return isAapPlaying;
    }

    public void setAapPlaying(boolean aapPlaying) {
        isAapPlaying = aapPlaying;
    }

    public String getCHANNEL_ID_GENERAL() {
        return CHANNEL_ID_GENERAL;
    }

    public void setCHANNEL_ID_GENERAL(String CHANNEL_ID_GENERAL) {
        this.CHANNEL_ID_GENERAL = CHANNEL_ID_GENERAL;
    }

    public String getCHANNEL_ID_PERSONAL() {
        return CHANNEL_ID_PERSONAL;
    }

    private void setCHANNEL_ID_PERSONAL(String CHANNEL_ID_PERSONAL) {
        this.CHANNEL_ID_PERSONAL = CHANNEL_ID_PERSONAL;
    }

    private void setCHANNEL_ID_TARGETED(String CHANNEL_ID_TARGETED) {
        this.CHANNEL_ID_TARGETED = CHANNEL_ID_TARGETED;
    }


    public String getCHANNEL_ID_AUDIO_PLAYER() {
        return CHANNEL_ID_AUDIO_PLAYER;
    }

    private void setCHANNEL_ID_AUDIO_PLAYER(String CHANNEL_ID_AUDIO_PLAYER) {
        this.CHANNEL_ID_AUDIO_PLAYER = CHANNEL_ID_AUDIO_PLAYER;
    }

    /**
     * Creates the audio-player channel only when AAP is enabled, at low importance, and always
     * creates the general and personal channels. The targeted channel is created only if both
     * stored ids are non-blank, which at this point in initialize means they were set beforehand.
     */
    private void createNotificationChannels(Context context) {

        if (Constants.IS_AAP_ENABLED) {
            setCHANNEL_ID_AUDIO_PLAYER(AppUtils.createNotificationChannel(context, "obvomex.audio_player", "Audio Player", NotificationManager.IMPORTANCE_LOW, false));
        }

        setCHANNEL_ID_GENERAL(AppUtils.createNotificationChannel(context, "obvomex.General", "General", NotificationManager.IMPORTANCE_DEFAULT, true));

        setCHANNEL_ID_PERSONAL(AppUtils.createNotificationChannel(context, "obvomex.Personal", "Personal", NotificationManager.IMPORTANCE_DEFAULT, true));

        if (!StringUtils.isBlank(getInstance().getCleverTapId()) && !StringUtils.isBlank(getInstance().getCleverTapToken())) {
            setCHANNEL_ID_TARGETED(AppUtils.createNotificationChannel(context, "obvomex.Targeted", "Targeted", NotificationManager.IMPORTANCE_DEFAULT, true));
        }

    }

    /**
     * Removes three channels whose ids are the package name plus a suffix. Any exception is
     * logged, and initialize then carries on to create the current channels.
     */
    private void delete(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.deleteNotificationChannel(context.getApplicationContext().getPackageName() + ".hide_user_activity");
            notificationManager.deleteNotificationChannel(context.getApplicationContext().getPackageName() + ".user_activity");
            notificationManager.deleteNotificationChannel(context.getApplicationContext().getPackageName() + ".audio_player");

        } catch (Exception ex) {
            AndroidLogger.logException(ex.getMessage());
        }
    }

    public VerifyDetailBean getUserSelfPublishDetail() {
        return userSelfPublishDetail;
    }

    public void setUserSelfPublishDetail(VerifyDetailBean userSelfPublishDetail) {
        this.userSelfPublishDetail = userSelfPublishDetail;
    }

    public SubscriptionPackageData getSubscriptionPlans() {
        return subscriptionPlans;
    }

    /**
     * Setting null makes the next execute() call request the subscription plans again.
     */
    public void setSubscriptionPlans(SubscriptionPackageData subscriptionPlans) {
        this.subscriptionPlans = subscriptionPlans;
    }

    public List<SinglePurchaseBean> getSinglePurchasesList() {
        return singlePurchasesList;
    }

    public void setSinglePurchasesList(List<SinglePurchaseBean> singlePurchasesList) {
        this.singlePurchasesList = singlePurchasesList;
    }

    public List<SubscriptionLevelBean> getSubscriptionLevelList() {
        return subscriptionLevelList;
    }

    public void setSubscriptionLevelList(List<SubscriptionLevelBean> subscriptionLevelList) {
        this.subscriptionLevelList = subscriptionLevelList;
    }
}
