/*
 * Keeps the app's small settings and cached values in one private SharedPreferences file, reached
 * through a single shared instance from getInstance. Most members are getter/setter pairs over a
 * fixed key. Each setter opens an editor and writes with commit (synchronous) or apply
 * (background). Each getter returns a fixed default when the key is absent. Several response
 * objects are stored as Gson JSON strings and parsed back on every read. Group selections are one
 * string of ids, each wrapped in underscores, and favourites are one comma-joined string; their
 * add and remove methods read, edit and rewrite the whole string.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedThemeInfo;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.CTAButtonBean;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharedPref {

    /**
     * Wraps both sides of each id in the group-list strings, so "_12_" marks id 12. It is public,
     * so code outside this class can build or read the same format, for example before calling
     * addGroupList.
     */
    public final static String SEPARATOR = "_";

    /**
     * Feed and forum selections live under separate keys; every group method picks between them
     * with its isForum flag.
     */
    private static final String KEY_SELECTED_FEED_GROUP = "selected_feed_group";

    private static final String KEY_SELECTED_FORUM_GROUP = "selected_forum_group";

    private static final String KEY_SELECTED_GENRE = "selected_genre";
    private static final String KEY_SAVED_THEME = "key_saved_theme";
    private static final String KEY_ARTICLE_COUNT = "article_count";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_CURRENT_DATE = "currentdate";
    private static final String KEY_PRODUCT_COUNT = "product_count";
    private static final String KEY_OPENID_ACCESS_TOKEN = "openIdAccessToken";
    private static final String KEY_NEVER_ASK_AGAIN = "never_ask_again";
    private static final String KEY_READ_NOTIFICATIONS = "read_notifications";
    private static final String KEY_READ_MYDISCUSSIONS = "read_mydiscussions";
    private static final String KEY_READ_DIRECT_MESSAGES = "read_directmessages";
    private static final String KEY_HEADER_TEXT_COLOR = "header_text_color";
    private static final String KEY_IMAGE_COUNTER = "imageCounter";
    private static final String KEY_LATEST_LIVE_CHAT_ID = "latestLiveChatId";
    /**
     * These string values are the names written to the file, so they must stay as spelled,
     * misspellings included; changing one leaves data already saved under the old name unreadable.
     */
    private static final String COOKIE_DIALOG_ALERT = "coockie_dialog_alert";
    private static final String ONE_TIME_ALERT = "one_time_alert";
    private static final String CUREENT_AUDIO_URL = "current_audio_url";
    private static final String CUREENT_AUDIO_PLAYED_DURATION = "current_audio_duration";
    private static final String CUREENT_AUDIO_SCREEN_TYPE = "current_audio_acreen_type";
    private static final String DEVICE_LOGEDIN_USERID = "device_loggedin_userid";
    private static final String DOWNLOADED_SONGS_ORDER_ARRAY = "downloadedSongArray";
    private static final String SONG_DYMANIC_NAME = "SonDynamicName";
    private static final String SONG_PLURAL_DYMANIC_NAME = "SongPluralDynamicName";
    private static final String DOWNLOADS_LAST_UPDATED_DATE = "DownloadsLastUpdatedDate";
    private static final String KEY_AUTO_PLAY = "isAutoPlay";
    private static final String NOTIFICATION_ID = "notification_id";
    private static final String PROFILE_UPDATE = "profile_update";
    private static final String SESSION_ID = "session_id";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String UNREAD_NOTIFICATION_COUNT = "unread_notification_count";
    private static final String USER_GENDER_CHANGED = "gender_changed";
    private static final String VISIT_MOBILE_FAVOURITE = "visit_mobile_favourite";

    /**
     * Used to open the preferences file, to resolve string resources for defaults, and to build
     * the downloads date label.
     */
    private Context mContext;
    /**
     * The one shared instance; it stays null until the first getInstance call creates it.
     */
    private static SharedPref mPreferenes;
    /**
     * Every read and write in this class goes through this single handle.
     */
    private SharedPreferences mPrefs;

    /**
     * Every value in this class goes to the single private preferences file "ObvoMexPref", so all
     * keys must stay unique across the class.
     */
    private SharedPref(Context context) {
        mContext = context;
        mPrefs = mContext.getSharedPreferences("ObvoMexPref", Context.MODE_PRIVATE);
    }

    /**
     * The first call creates the instance with its context. Later calls return that same instance
     * and ignore the context they pass.
     */
    public static SharedPref getInstance(Context context) {
        if (mPreferenes == null) {
            mPreferenes = new SharedPref(context);
        }
        return mPreferenes;
    }

    /**
     * Looks up a colour string and parses it, so "#FF0000" gives 0xFFFF0000 (alpha FF is added for
     * six-digit codes). A stored or default string that Color.parseColor can't read makes it throw
     * IllegalArgumentException.
     */
    public int getColor(String key, String defaultValue) {
        String color = getValueByKey(key, defaultValue);
        return Color.parseColor(color);
    }


    /**
     * commit writes to disk before returning. Its boolean result is ignored here, as in the other
     * commit-based setters.
     */
    public void setCurrentDate(String currentDate) {
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString(KEY_CURRENT_DATE, currentDate);
        prefsEditor.commit();
    }

    public String getCurrentDate() {
        // Returns the string exactly as stored, or null until setCurrentDate has run; no date
        // parsing happens here.
        String currentDate = mPrefs.getString(KEY_CURRENT_DATE, null);
        return currentDate;
    }

    public void setProductCount(int productCount) {
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putInt(KEY_PRODUCT_COUNT, productCount);
        prefsEditor.commit();
    }

    public int getProductCount() {
        // Returns 0 when no count has been stored.
        int productCount = mPrefs.getInt(KEY_PRODUCT_COUNT, 0);
        return productCount;
    }

    public void setArticleCount(int count) {
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putInt(KEY_ARTICLE_COUNT, count);
        prefsEditor.commit();
    }

    public int getArticleCount() {
        int article = mPrefs.getInt(KEY_ARTICLE_COUNT, 0);
        return article;
    }

    /**
     * This generic setter can write any key in the shared file, so a key passed here can overwrite
     * a value kept under one of the constants above. Reading a key back with the getter of another
     * type throws ClassCastException.
     */
    public void setValueByKey(String key, String value) {
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public void setValueByKey(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    /**
     * Returns the stored value, or defaultValue when the key is absent.
     */
    public String getValueByKey(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public boolean getValueByKey(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    /**
     * Keep the referrer name who refer us for sharing content
     *
     * @param value Value is referrer Name
     */
    public void saveRefererName(String value) {
        // KEY_REFERER_NAME is declared further down. Method bodies may refer to a static field
        // declared later in the class.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_REFERER_NAME, value);
        editor.commit();
    }

    /**
     * Remove Saved referrer name.
     */
    public void removeRefererName() {
        // The contains check means nothing is written when no name has been saved.
        if (mPrefs.contains(KEY_REFERER_NAME)) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.remove(KEY_REFERER_NAME);
            editor.commit();
        }
    }

    /**
     * @return Get Saved Referer Name
     */

    public String getRefererName() {
        // Returns null when no referrer name has been saved or after removeRefererName.
        return mPrefs.getString(KEY_REFERER_NAME, null);
    }

    private static final String KEY_REFERER_NAME = "refererName";
    private static final String KEY_REFERRAL_PROGRAM_LAUNCHED = "referral_program_launched";

    public void setReferrralProgramLaunched(boolean value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(KEY_REFERRAL_PROGRAM_LAUNCHED, value);
        editor.commit();
    }


    public boolean isReferralProgramLaunched() {
        // Returns false until setReferrralProgramLaunched stores true.
        return mPrefs.getBoolean(KEY_REFERRAL_PROGRAM_LAUNCHED, false);
    }

    private static final String SERVER_TIME = "server_time_device";

    /**
     * Stores the long as given under the key "server_time_device"; getDeviceTime returns 0 when it
     * was never set.
     */
    public void setDeviceTime(long time) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(SERVER_TIME, time);
        editor.commit();
    }

    public long getDeviceTime() {
        return mPrefs.getLong(SERVER_TIME, 0);
    }

    private static final String KEY_IS_CONTENT_ACCESSABLE = "can_access_content";
    private static final String KEY_FIXED_PRICE_SUBS = "fixed_price_subscription";

    /**
     * Serialises the item to JSON with Gson. It saves with apply, which returns at once and writes
     * in the background, unlike the commit used by most setters here.
     */
    public void saveNewsFeedItemObject(NewsFeedItem obj) {
        SharedPreferences.Editor editor = mPrefs.edit();
        String object = new Gson().toJson(obj);
        editor.putString("NewsFeedObject", object);
        editor.apply();
    }

    /**
     * Returns null when the key is missing (read as "") or the text is blank. Otherwise Gson
     * builds a new NewsFeedItem from the JSON, so each call returns a fresh object, not the one
     * passed to save.
     */
    public NewsFeedItem getSavedNewsFeedItem() {
        Gson gson = new Gson();
        String savedNewsFeedItem = mPrefs.getString("NewsFeedObject", "");
        if (!StringUtils.isBlank(savedNewsFeedItem)) {
            return gson.fromJson(savedNewsFeedItem, NewsFeedItem.class);
        }
        return null;
    }

    public void removeSavedNewsFeedItem() {
        SharedPreferences.Editor editor = mPrefs.edit();
        // Only removes and commits when the key exists; otherwise the opened editor is dropped
        // unused.
        if (mPrefs.contains("NewsFeedObject")) {
            editor.remove("NewsFeedObject");
            editor.commit();
        }
    }

    private static final String VEDIO_REWARD_TIME = "VEDIO_REWARD_TIME";

    /**
     * Stores the long as given; getTimeofVedioReward returns 0 when it is absent.
     */
    public void saveTimeofVedioReward(long totalTime) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(VEDIO_REWARD_TIME, totalTime);
        editor.commit();
    }

    public long getTimeofVedioReward() {
        return mPrefs.getLong(VEDIO_REWARD_TIME, 0);
    }

    public void removeTimeofVedioReward() {
        SharedPreferences.Editor editor = mPrefs.edit();
        // The removal is written only when a value is present.
        if (mPrefs.contains(VEDIO_REWARD_TIME)) {
            editor.remove(VEDIO_REWARD_TIME);
            editor.commit();
        }
    }

    private final static String SET_FROM_LOGIN = "SET_FROM_LOGIN";

    /**
     * Returns false from isFromLogin until this stores true.
     */
    public void setFromLogin(boolean value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(SET_FROM_LOGIN, value);
        editor.commit();
    }

    public boolean isFromLogin() {
        return mPrefs.getBoolean(SET_FROM_LOGIN, false);
    }

    private static final String TABHOST_CALLED_ON_FORUM = "TABHOST_CALLED_ON_FORUM";

    /**
     * These two methods read and write only the TABHOST_CALLED_ON_FORUM key; the getter defaults
     * to 0.
     */
    public void setIntValue(int value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(TABHOST_CALLED_ON_FORUM, value);
        editor.commit();
    }

    public int getIntValue() {
        return mPrefs.getInt(TABHOST_CALLED_ON_FORUM, 0);
    }

    /**
     * Keep  locale language .
     */
    public void setLocaleLanguage(String value) {
        // Language and country are separate keys written by separate setters. One can be set
        // without the other, and each getter returns null until its own setter runs.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_LANGUAGE, value);
        editor.commit();
    }

    /**
     * get locale language.
     */
    public String getLanguage() {
        return mPrefs.getString(KEY_LANGUAGE, null);

    }

    /**
     * Keep  locale country .
     */
    public void setLocaleCountry(String value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_COUNTRY, value);
        editor.commit();
    }

    /**
     * get locale country.
     */
    public String getCountry() {
        return mPrefs.getString(KEY_COUNTRY, null);
    }

    /**
     * Saves the FeaturedFeeds as JSON under "MainFeedThemeObject". Two different getters read this
     * one key back.
     */
    public void saveMainThemeInfoObject(FeaturedFeeds obj) {
        SharedPreferences.Editor editor = mPrefs.edit();
        String object = new Gson().toJson(obj);
        editor.putString("MainFeedThemeObject", object);
        editor.commit();
    }

    /**
     * Returns null when nothing, or only blank text, is stored; otherwise it returns a newly
     * parsed FeaturedFeeds.
     */
    public FeaturedFeeds getMainThemeInfoObject() {
        Gson gson = new Gson();
        String savedNewsFeedItem = mPrefs.getString("MainFeedThemeObject", "");
        if (!StringUtils.isBlank(savedNewsFeedItem)) {
            return gson.fromJson(savedNewsFeedItem, FeaturedFeeds.class);
        }
        return null;
    }

    /**
     * Reads the same JSON that saveMainThemeInfoObject wrote, but maps it onto NewsFeedThemeInfo.
     * Gson fills only the fields whose JSON names match and leaves the rest at their defaults.
     */
    public NewsFeedThemeInfo getMainNewsFeedThemeInfoObject() {
        Gson gson = new Gson();
        String savedNewsFeedItem = mPrefs.getString("MainFeedThemeObject", "");
        if (!StringUtils.isBlank(savedNewsFeedItem)) {
            return gson.fromJson(savedNewsFeedItem, NewsFeedThemeInfo.class);
        }
        return null;
    }

    /**
     * Serialises the whole list and replaces any list saved before.
     */
    public void saveCTAButtonListObject(ResponseList<CTAButtonBean> obj) {
        SharedPreferences.Editor editor = mPrefs.edit();
        String object = new Gson().toJson(obj);
        editor.putString("ctaButtonList", object);
        editor.commit();
    }

    public ResponseList<CTAButtonBean> getCTAButtonListObject() {
        Gson gson = new Gson();
        String list = mPrefs.getString("ctaButtonList", "");
        if (!StringUtils.isBlank(list)) {
            // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
            // builds CTAButtonBean elements. Passing ResponseList.class instead would lose that
            // element type.
            Type type = new TypeToken<ResponseList<CTAButtonBean>>() {
            }.getType();
            return gson.fromJson(list, type);
        }
        return null;
    }

    public void saveMainThemeHeaderColor(String color) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("MainFeedThemeHeaderColor", color);
        editor.commit();
    }

    public String getMainThemeHeaderColor() {
        // Returns an empty string, not null, when no header colour has been saved.
        return mPrefs.getString("MainFeedThemeHeaderColor", "");

    }


    public void setChallengeStepId(int stepId) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("ChallengeStepId", stepId);
        editor.commit();
    }


    public int getChallengeStepId() {
        // Returns 0 until setChallengeStepId stores a step.
        return mPrefs.getInt("ChallengeStepId", 0);

    }


    public void setLastPostId(String postId) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("FbLastPostId", postId);
        editor.commit();

    }

    public String getLastPostId() {
        // Returns null until setLastPostId stores an id.
        return mPrefs.getString("FbLastPostId", null);
    }

    public void setOneTimeAlert(boolean showAlert) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(ONE_TIME_ALERT, showAlert);
        editor.commit();

    }

    public boolean getOneTimeAlert() {

        // Returns false until setOneTimeAlert stores true.
        return mPrefs.getBoolean(ONE_TIME_ALERT, false);
    }

    public void setCookieDialogAlter(boolean showAlert) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(COOKIE_DIALOG_ALERT, showAlert);
        editor.commit();
    }

    public boolean getCookieDialogAlter() {

        // Returns false until setCookieDialogAlter stores true.
        return mPrefs.getBoolean(COOKIE_DIALOG_ALERT, false);
    }

    //IAP
    private static final String IAP_EXPIRY_TIME = "iap_expiry_time";

    /**
     * Stores the long as given; getIAPExpiryTime returns 0 when it is absent, including after
     * removeIAPExpiryTime.
     */
    public void setIAPExpiryTime(long date) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putLong(IAP_EXPIRY_TIME, date);
        editor.commit();
    }

    public long getIAPExpiryTime() {
        return mPrefs.getLong(IAP_EXPIRY_TIME, 0);
    }

    public void setFixedPriceEnable(boolean fixedPriceEnable) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(KEY_FIXED_PRICE_SUBS, fixedPriceEnable);
        editor.commit();
    }

    public boolean getISFixedPriceEnable() {
        // Returns false when it was never set or after removeIsFixedPrice.
        return mPrefs.getBoolean(KEY_FIXED_PRICE_SUBS, false);
    }

    public void setIsContentAccessble(boolean value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(KEY_IS_CONTENT_ACCESSABLE, value);
        editor.commit();
    }

    public boolean getIsContentAccessble() {
        // Returns false when it was never set or after removeCanAccessContent.
        return mPrefs.getBoolean(KEY_IS_CONTENT_ACCESSABLE, false);
    }

    public void removeIAPExpiryTime() {
        // Removes the key and commits even when it is absent; there is no contains check here.
        mPrefs.edit().remove(IAP_EXPIRY_TIME).commit();

    }

    private static final String IAP_PURCHASE_TOKEN = "iap_purchase_token";

    public void setIAPPurchaseToken(String purchaseToken) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(IAP_PURCHASE_TOKEN, purchaseToken);
        editor.commit();
    }

    public String getIAPPurchaseToken() {
        // Returns an empty string, not null, when no token is stored.
        return mPrefs.getString(IAP_PURCHASE_TOKEN, "");
    }

    public void removeIAPPurchaseToken() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.remove(IAP_PURCHASE_TOKEN);
        editor.commit();

    }

    private static final String IAP_SUBSCRIPTION_TYPE = "iap_subscription_type";

    public void setIAPSubscriptionType(int subscriptionType) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(IAP_SUBSCRIPTION_TYPE, subscriptionType);
        editor.commit();
    }

    public int getIAPSubscriptionType() {
        // Returns 0 when it was never set or after removeSubscriptionType.
        return mPrefs.getInt(IAP_SUBSCRIPTION_TYPE, 0);
    }

    /**
     * This and the next two remove methods each clear one key. With removeIAPExpiryTime and
     * removeIAPPurchaseToken, they cover the five purchase-related keys one by one.
     */
    public void removeIsFixedPrice() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.remove(KEY_FIXED_PRICE_SUBS);
        editor.commit();


    }

    public void removeCanAccessContent() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.remove(KEY_IS_CONTENT_ACCESSABLE);
        editor.commit();
    }

    public void removeSubscriptionType() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.remove(IAP_SUBSCRIPTION_TYPE);
        editor.commit();
    }

    private static final String IS_USER_IGNORE_ACTION_TAKEN = "is_ignore_action_taken";

    public void setUserIgnorAction(boolean isIgnore) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(IS_USER_IGNORE_ACTION_TAKEN, isIgnore);
        editor.commit();
    }

    public boolean isUserIgnoreActionTaken() {
        // Returns false until setUserIgnorAction stores true.
        return mPrefs.getBoolean(IS_USER_IGNORE_ACTION_TAKEN, false);
    }

    public void setNotificationId(int id) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(NOTIFICATION_ID, id);
        // Written with apply. getNotificationId defaults to 1, so the value read before any save
        // is 1.
        editor.apply();
    }

    public int getNotificationId() {
        return mPrefs.getInt(NOTIFICATION_ID, 1);
    }


    public boolean getProfileUpdate() {
        // Returns true until setProfileUpdate stores false.
        return mPrefs.getBoolean(PROFILE_UPDATE, true);
    }

    public void setProfileUpdate(boolean flag) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(PROFILE_UPDATE, flag);
        editor.commit();
    }

    /**
     * URL, played duration and screen type are three independent keys, each written by its own
     * setter and commit. Their getters return null, 0 and 0 when unset.
     */
    public void setPausedAudioUrl(String url) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(CUREENT_AUDIO_URL, url);
        editor.commit();
    }

    public void setPausedAudioDuration(int duration) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(CUREENT_AUDIO_PLAYED_DURATION, duration);
        editor.commit();
    }

    public void setScreentype(int screenType) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(CUREENT_AUDIO_SCREEN_TYPE, screenType);
        editor.commit();
    }

    public int getScreentype() {
        return mPrefs.getInt(CUREENT_AUDIO_SCREEN_TYPE, 0);
    }


    public int getPausedAudioDuration() {
        return mPrefs.getInt(CUREENT_AUDIO_PLAYED_DURATION, 0);
    }

    public String getCurrentAudioUrl() {
        return mPrefs.getString(CUREENT_AUDIO_URL, null);
    }

    public void setDeviceLoggedInUser(String userId) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(DEVICE_LOGEDIN_USERID, userId);
        editor.commit();
    }

    public String getDevicePreviousLoggedUserId() {
        // Returns whatever setDeviceLoggedInUser last saved, or null if it never ran.
        return mPrefs.getString(DEVICE_LOGEDIN_USERID, null);
    }

    public String getDownloadedSongArrayOrder() {
        // The order is kept as one opaque string; its format is set by whoever calls
        // setDownloadedSongArrayOrder.
        return mPrefs.getString(DOWNLOADED_SONGS_ORDER_ARRAY, null);
    }

    public void setDownloadedSongArrayOrder(String order) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(DOWNLOADED_SONGS_ORDER_ARRAY, order);
        editor.commit();
    }

    public void saveSongDynamicName(String song_name) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(SONG_DYMANIC_NAME, song_name);
        editor.commit();
    }

    public String getSongDynamicName() {

        // The default comes from the string resource at read time, so it follows the current
        // resource configuration. The plural getter falls back to this same resource.
        return mPrefs.getString(SONG_DYMANIC_NAME, mContext.getString(R.string.song_lable_name));
    }

    public void setSessionId(String id) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(SESSION_ID, id);
        editor.commit();
    }

    public String getSessionId() {
        // Returns an empty string, not null, when no session id is stored.
        return mPrefs.getString(SESSION_ID, "");

    }

    public void saveSongPluralDynamicName(String song_name) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(SONG_PLURAL_DYMANIC_NAME, song_name);
        editor.commit();
    }

    public String getSongPluralDynamicName() {
        return mPrefs.getString(SONG_PLURAL_DYMANIC_NAME, mContext.getString(R.string.song_lable_name));
    }

    /**
     * A null date is ignored and the earlier text is kept. Otherwise it stores ready-to-show text:
     * the localized "updated on" resource, a space, then the date formatted by
     * DateUtils.AAP_DATE_FORMAT. getDownloadsLastUpdatedDate returns that text, not a Date.
     */
    public void setDownloadsLastUpdatedDate(Date lastUpdatedDate) {
        if (lastUpdatedDate != null) {
            SharedPreferences.Editor editor = mPrefs.edit();
            String date = mContext.getString(R.string.text_updated_on) + " " + DateUtils.AAP_DATE_FORMAT.format(lastUpdatedDate);
            editor.putString(DOWNLOADS_LAST_UPDATED_DATE, date);
            editor.commit();
        }
    }

    public String getDownloadsLastUpdatedDate() {
        return mPrefs.getString(DOWNLOADS_LAST_UPDATED_DATE, null);
    }

    public boolean isAutoPlayOn() {
        // Returns true until setAutoPlay stores false.
        return mPrefs.getBoolean(KEY_AUTO_PLAY, true);
    }

    public void setAutoPlay(boolean value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(KEY_AUTO_PLAY, value);
        editor.commit();
    }

    public String getSavedThemeColor() {
        // Returns null when no theme colour has been saved.
        return mPrefs.getString(KEY_SAVED_THEME, null);
    }

    public void setSavedThemeColor(String themeColor) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_SAVED_THEME, themeColor);
        editor.commit();
    }

    public Set<String> getSelectedGenre() {
        Set<String> set = null;
        // Returns null when nothing was ever saved, so callers can tell "never set" from an empty
        // set.
        set = mPrefs.getStringSet(KEY_SELECTED_GENRE, null);
        return set;
    }

    public void setSelectedGenre(Set<String> selectedGenres) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putStringSet(KEY_SELECTED_GENRE, selectedGenres);
        editor.commit();

    }

    /**
     * Example: "" plus id 12 gives "_12_", then adding 5 gives "_12__5_". Adding 12 again finds
     * "_12_" and returns without writing. Wrapping ids on both sides keeps 1 from matching inside
     * "_12_".
     */
    public void addGroup(String groupId, boolean isForum) {
        String groupsList = getGroupList(isForum);
        if (groupsList.contains(SEPARATOR + groupId + SEPARATOR)) {
            return;
        } else {
            groupsList = groupsList + SEPARATOR + groupId + SEPARATOR;
        }
        SharedPreferences.Editor editor = mPrefs.edit();

        editor.putString(isForum ? KEY_SELECTED_FORUM_GROUP : KEY_SELECTED_FEED_GROUP, groupsList);
        editor.commit();
    }

    /**
     * Replaces the whole list with the given string. Entries must follow the "_id_" form for
     * addGroup and removeItemIfExist to find them.
     */
    public void addGroupList(String groupsList, boolean isForum) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(isForum ? KEY_SELECTED_FORUM_GROUP : KEY_SELECTED_FEED_GROUP, groupsList);
        editor.commit();
    }

    public String getGroupList(boolean isForum) {
        // Defaults to an empty string, so the add and remove methods can call contains and
        // concatenate without null checks.
        return mPrefs.getString(isForum ? KEY_SELECTED_FORUM_GROUP : KEY_SELECTED_FEED_GROUP, "");
    }

    public void removeItemIfExist(String groupId, boolean isForum) {
        String grouplist = getGroupList(isForum);
        if (grouplist.contains(groupId)) {
            // Example: removing 5 from "_12__5_" leaves "_12_". String.replace drops every
            // occurrence of the wrapped id, not just the first.
            grouplist = grouplist.replace(SEPARATOR + groupId + SEPARATOR, "");
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString(isForum ? KEY_SELECTED_FORUM_GROUP : KEY_SELECTED_FEED_GROUP, grouplist);
            editor.commit();
        }
    }

    /**
     * Removes the group from the selected feed groups and, if isForum is set, the forum group from the selected forum groups, where present.
     */
    public void removeItemIfExist(String groupId, String groupIdForForum, boolean isForum) {
        // One editor collects both changes and a single commit at the end writes them together.
        // commit still runs when nothing matched.
        SharedPreferences.Editor editor = mPrefs.edit();
        String grouplist = getGroupList(false);
        if (grouplist.contains(groupId)) {
            grouplist = grouplist.replace(SEPARATOR + groupId + SEPARATOR, "");
            editor.putString(KEY_SELECTED_FEED_GROUP, grouplist);
        }
        // The forum list is touched only when isForum is true; otherwise groupIdForForum is not
        // used.
        if (isForum) {
            grouplist = getGroupList(true);
            if (grouplist.contains(groupIdForForum)) {
                grouplist = grouplist.replace(SEPARATOR + groupIdForForum + SEPARATOR, "");
                editor.putString(KEY_SELECTED_FORUM_GROUP, grouplist);
            }
        }
        editor.commit();
    }

    public void clearGroupList(boolean isForum) {
        SharedPreferences.Editor editor = mPrefs.edit();
        // Stores an empty string instead of removing the key; getGroupList returns "" either way.
        editor.putString(isForum ? KEY_SELECTED_FORUM_GROUP : KEY_SELECTED_FEED_GROUP, "");
        editor.commit();
    }

    public Set<String> getReadNotifications() {
        Set<String> set = null;
        // Returns null when no read notifications were ever saved; the two getters below behave
        // the same for their keys.
        set = mPrefs.getStringSet(KEY_READ_NOTIFICATIONS, null);
        return set;
    }

    public void setReadNotifications(Set<String> readNotification) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putStringSet(KEY_READ_NOTIFICATIONS, readNotification);
        editor.commit();
    }

    public Set<String> getReadMydiscussions() {
        Set<String> set = null;
        set = mPrefs.getStringSet(KEY_READ_MYDISCUSSIONS, null);
        return set;
    }

    public void setReadMydiscussions(Set<String> readMyDiscussions) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putStringSet(KEY_READ_MYDISCUSSIONS, readMyDiscussions);
        editor.commit();
    }

    public Set<String> getReadDirectMessges() {
        Set<String> set = null;
        set = mPrefs.getStringSet(KEY_READ_DIRECT_MESSAGES, null);
        return set;

    }

    public void setReadDirectMessges(Set<String> readDirectMessges) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putStringSet(KEY_READ_DIRECT_MESSAGES, readDirectMessges);
        editor.commit();
    }

    /**
     * Reads, adds one, saves and returns the new value. With nothing stored, the first call
     * returns 1 and the next returns 2. At Integer.MAX_VALUE the addition wraps to
     * Integer.MIN_VALUE.
     */
    public int getUpdatedImageCounter() {
        int counter = mPrefs.getInt(KEY_IMAGE_COUNTER, 0);
        counter = counter + 1;
        updateImageCounter(counter);
        return counter;
    }

    /**
     * Also callable directly to set or reset the counter that getUpdatedImageCounter advances.
     */
    public void updateImageCounter(int counter) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(KEY_IMAGE_COUNTER, counter);
        editor.commit();
    }

    public String getSavedHeaderTextColor() {
        return mPrefs.getString(KEY_HEADER_TEXT_COLOR, null);
    }

    public void setSavedHeaderTextColor(String colorCode) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_HEADER_TEXT_COLOR, colorCode);
        editor.commit();
    }

    public String getOpenIdAccessToken() {
        // Returns null until setKeyOpenidAccessToken stores a token.
        return mPrefs.getString(KEY_OPENID_ACCESS_TOKEN, null);
    }

    public void setKeyOpenidAccessToken(String accessToken) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_OPENID_ACCESS_TOKEN, accessToken);
        editor.commit();
    }

    public void saveLatestChatId(String messageId) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(KEY_LATEST_LIVE_CHAT_ID, messageId);
        editor.commit();

    }

    public String getKeyLatestLiveChatId() {
        // Returns the id saved by saveLatestChatId, or null.
        return mPrefs.getString(KEY_LATEST_LIVE_CHAT_ID, null);
    }

    public void setNeverAskAgain(boolean neverAskAgain) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(KEY_NEVER_ASK_AGAIN, neverAskAgain);
        editor.commit();
    }

    public void setAccessToken(String token) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(ACCESS_TOKEN, token);
        // Written with apply. removeAccessToken writes only when the key exists, and
        // getAccessToken returns "" when it is missing.
        editor.apply();
    }

    public void removeAccessToken() {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (mPrefs.contains(ACCESS_TOKEN)) {
            editor.remove(ACCESS_TOKEN);
            editor.apply();
        }
    }

    public String getAccessToken() {
        return mPrefs.getString(ACCESS_TOKEN, "");
    }

    public boolean isNeverAskAgain() {
        // Returns false until setNeverAskAgain stores true.
        return mPrefs.getBoolean(KEY_NEVER_ASK_AGAIN, false);
    }

    public int getUnreadNotificationCount() {
        // Defaults to 0; the setter and remover below write with apply.
        return mPrefs.getInt(UNREAD_NOTIFICATION_COUNT, 0);
    }

    public void setUnreadNotificationCount(int count) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(UNREAD_NOTIFICATION_COUNT, count);
        editor.apply();
    }

    public void removeUnreadNotificationCount() {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (mPrefs.contains(UNREAD_NOTIFICATION_COUNT)) {
            editor.remove(UNREAD_NOTIFICATION_COUNT);
            editor.apply();
        }
    }

    public void setUserGenderChanged(boolean isChanged) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(USER_GENDER_CHANGED, isChanged);
        editor.apply();
    }

    public boolean isUserGenderChanged() {
        // Returns false until setUserGenderChanged stores true.
        return mPrefs.getBoolean(USER_GENDER_CHANGED, false);
    }

    /**
     * Splits the stored comma string with AppUtils.getWordsList, appends teamId, joins the list
     * back with getCommaSeperatedWords and saves with apply. It does not check for an existing
     * entry, so adding a team twice stores it twice.
     */
    public void addFavourite(String teamId) {
        List<String> wordsList = AppUtils.getWordsList(
                mPrefs.getString(VISIT_MOBILE_FAVOURITE, ""),
                ",");
        wordsList.add(teamId);
        String commaSeperatedValue = AppUtils.getCommaSeperatedWords(wordsList);

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(VISIT_MOBILE_FAVOURITE, commaSeperatedValue);
        editor.apply();
    }

    public void removeFavourite(String teamId) {
        List<String> wordsList = AppUtils.getWordsList(
                mPrefs.getString(VISIT_MOBILE_FAVOURITE, ""),
                ",");
        // List.remove(Object) drops only the first equal entry, so a team added twice still has
        // one copy left after a single call.
        wordsList.remove(teamId);
        String commaSeperatedValue = AppUtils.getCommaSeperatedWords(wordsList);

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(VISIT_MOBILE_FAVOURITE, commaSeperatedValue);
        editor.apply();
    }

    public HashSet<String> getFavourites() {
        String commaSeperatedValue = mPrefs.getString(VISIT_MOBILE_FAVOURITE, "");
        List<String> wordsList = AppUtils.getWordsList(
                commaSeperatedValue,
                ",");
        // The HashSet merges repeated ids and does not keep the stored order.
        return new HashSet<>(wordsList);
    }

}
