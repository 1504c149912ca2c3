/*
 * Keeps one shared session object. Each setter for a persisted value writes the field and commits
 * its JSON under its own key. Each getter returns the field, reading and parsing the stored JSON
 * only while the field is null. setMainUser also passes the user to the user manager and may
 * broadcast a user change. Feed filters and featured feeds are indexed into maps for lookup by
 * card type or by id.
 */
package com.obvomex.ObvoMex;

import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedResponse;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.obvomex.ObvoMex.api.model.response.Community;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.MerchandiseCategories;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.StaticPagesResponse;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeeds;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeaturedFeedsMain;
import com.obvomex.ObvoMex.api.model.response.obvomex.FeedFilter;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.api.model.response.obvomex.home_screen.FTThemeBean;
import com.obvomex.ObvoMex.utils.ConversionHelper;
import com.obvomex.ObvoMex.utils.StringUtils;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton holding session state. Community, main user, ObvoMex client and static
 * pages are persisted as JSON in shared preferences and lazily reloaded into memory on first read
 * after a restart; all other fields live in memory only and are lost with the process.
 */
public class AppSession {
    /**
     * Action of the broadcast setMainUser sends when one logged-in user is replaced by another
     * with a different id.
     */
    public static final String ACTION_USER_CHANGED = "com.obvomex.ObvoMex.intent.action.USER_CHANGED";
    private static final String COMMUNITY_OBJECT_KEY = "communityObject";
    private static final String MAINUSER_OBJECT_KEY = "mainUserObject";
    private static final String SHARED_PREF_NAME = "appsession_prefs";
    private static final String STATIC_PAGES_OBJECT_KEY = "staticPagesObject";
    private static final String OBVOMEX_CLIENT_OBJECT_KEY = "obvomexClientObject";
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this one object.
     */
    private static final AppSession instance = new AppSession();
    private Community community;
    /**
     * Keyed by the lower-cased first card type of each filter; rebuilt by setFeedsFilterMap.
     */
    private HashMap<String, FeedFilter> feedFiltersMap = new HashMap<>();
    private NewsFeedResponse feedFirstPageResponseList;
    /**
     * Keyed by each featured feed's id; rebuilt by setFeaturedFeedsResponse.
     */
    private HashMap<Integer, FeaturedFeeds> featuredFeedsHashMap = new HashMap<>();
    private FTThemeBean ftThemeBean;
    private ResponseList forumFirstPageResponseList;
    private Response mFeaturedFeedsResponse;
    private GoogleSignInClient mSignInClient;
    private MainUser mainUser;
    private Response mainFeedFiltersResponse;
    private ResponseList mainFeedCtaButtonList;
    private ResponseList merchandiseCategoriesList;
    private StaticPagesResponse staticPagesResponse;
    private ObvoMexClient obvomexClient;

    private AppSession() {
    }

    private static Context getContext() {
        // All preference access goes through this, so AppDelegate must already hold a context
        // before any persisted getter or setter runs.
        return AppDelegate.getInstance().getContext();
    }

    private static SharedPreferences getSharedPrefs() {
        // Uses the same file name as SHARED_PREF_NAME, written out as a literal; mode 0 is
        // Context.MODE_PRIVATE.
        return getContext().getSharedPreferences("appsession_prefs", 0);
    }

    public static AppSession getInstance() {
        return instance;
    }

    public Community getCommunity() {
        // Unlike the other persisted getters, this throws when nothing is stored, so a community
        // must be set before the first read.
        if (this.community == null) {
            String communityJSON = getSharedPrefs().getString(COMMUNITY_OBJECT_KEY, null);
            if (StringUtils.isBlank(communityJSON)) {
                throw new RuntimeException("community is not set");
            }
            // The parsed object is cached, so later calls skip both the preferences read and the
            // parsing.
            this.community = ConversionHelper.objectFromJson(communityJSON, Community.class);
        }
        return this.community;
    }

    public MainUser getMainUser() {
        if (this.mainUser == null) {
            String mainUserJSON = getSharedPrefs().getString(MAINUSER_OBJECT_KEY, null);
            if (StringUtils.isBlank(mainUserJSON)) {
                // With no stored user the field stays null, so every call repeats the preferences
                // lookup until a user is set.
                return null;
            }
            this.mainUser = ConversionHelper.objectFromJson(mainUserJSON, MainUser.class);
        }
        return this.mainUser;
    }

    public ObvoMexClient getObvoMexClient() {
        if (this.obvomexClient == null) {
            String obvomexClientJson = getSharedPrefs().getString(OBVOMEX_CLIENT_OBJECT_KEY, null);
            if (StringUtils.isBlank(obvomexClientJson)) {
                return null;
            }
            this.obvomexClient = ConversionHelper.objectFromJson(obvomexClientJson, ObvoMexClient.class);
        }
        return this.obvomexClient;
    }

    /**
     * Same lookup and caching as getObvoMexClient; it returns the client, or null when none is
     * stored, rather than a boolean.
     */
    public ObvoMexClient isObvoMexClientExist() {
        if (this.obvomexClient == null) {
            String obvomexClientJson = getSharedPrefs().getString(OBVOMEX_CLIENT_OBJECT_KEY, null);
            if (StringUtils.isBlank(obvomexClientJson)) {
                return null;
            }
            this.obvomexClient = ConversionHelper.objectFromJson(obvomexClientJson, ObvoMexClient.class);
        }
        return this.obvomexClient;
    }

    public void setCommunity(Community community2) {
        this.community = community2;
        // commit() writes synchronously and blocks the calling thread until the value is on disk.
        getSharedPrefs().edit().putString(COMMUNITY_OBJECT_KEY, ConversionHelper.objectToJson(community2)).commit();
    }

    public void setStaticPagesResponse(StaticPagesResponse staticPagesResponse2) {
        this.staticPagesResponse = staticPagesResponse2;
        getSharedPrefs().edit().putString(STATIC_PAGES_OBJECT_KEY, ConversionHelper.objectToJson(staticPagesResponse2)).commit();
    }

    public StaticPagesResponse getStaticPagesResponse() {
        if (this.staticPagesResponse == null) {
            String staticPalgesJSON = getSharedPrefs().getString(STATIC_PAGES_OBJECT_KEY, null);
            if (StringUtils.isBlank(staticPalgesJSON)) {
                // Returns null rather than throwing when no static pages were ever stored.
                return null;
            }
            this.staticPagesResponse = ConversionHelper.objectFromJson(staticPalgesJSON, StaticPagesResponse.class);
        }
        return this.staticPagesResponse;
    }

    public void setObvoMexClient(ObvoMexClient obvomexClient2) {
        this.obvomexClient = obvomexClient2;
        getSharedPrefs().edit().putString(OBVOMEX_CLIENT_OBJECT_KEY, ConversionHelper.objectToJson(obvomexClient2)).commit();
    }

    public void setMainUser(MainUser user) {
        boolean userChanged = false;
        // If either the old or the new user is null, as on first login or logout, userChanged
        // stays false.
        if (!(this.mainUser == null || user == null)) {
            // XOR with true negates the id comparison, so for old id 5 and new id 7, equals gives
            // false and userChanged becomes true.
            userChanged = true ^ this.mainUser.getId().equals(user.getId());
        }
        this.mainUser = user;
        if (user == null) {
            // The key is removed rather than overwritten, so a later getMainUser finds nothing and
            // returns null instead of reloading the old user.
            getSharedPrefs().edit().remove(MAINUSER_OBJECT_KEY).commit();
        } else {
            getSharedPrefs().edit().putString(MAINUSER_OBJECT_KEY, ConversionHelper.objectToJson(user)).commit();
        }
        // Runs on every call, including when the user is cleared with null.
        AppDelegate.getUserManager().setUser(this.mainUser);
        // Only a switch between two different logged-in users is broadcast
        if (userChanged) {
            getContext().sendBroadcast(new Intent(ACTION_USER_CHANGED));
        }
    }

    public void setFeedsFilterMap(List<FeedFilter> cardTypes) {
        // A null list leaves the existing map as it is; a non-null list replaces its whole
        // content, and an empty list leaves it empty.
        if (cardTypes != null) {
            this.feedFiltersMap.clear();
            for (FeedFilter filter : cardTypes) {
                // A filter without card types is stored under the empty key. Only the first card
                // type counts, so filters whose first types are "Video" and "VIDEO" both map to
                // "video" and the later one replaces the earlier.
                String cardType = "";
                if (!(filter.getCardTypes() == null || filter.getCardTypes().size() <= 0)) {
                    cardType = filter.getCardTypes().get(0);
                }
                this.feedFiltersMap.put(cardType.toLowerCase(), filter);
            }
        }
    }

    public FeedFilter getFeedsFilterByCardType(String cardType) {
        // An empty map returns null before cardType is used; otherwise cardType must not be null
        // because it is lower-cased for the lookup.
        if (this.feedFiltersMap.size() > 0) {
            return this.feedFiltersMap.get(cardType.toLowerCase());
        }
        return null;
    }

    public Response getFeaturedFeedsResponse() {
        return this.mFeaturedFeedsResponse;
    }

    public void setFeaturedFeedsResponse(Response mFeaturedFeedsResponse2) {
        try {
            // The response is stored and the map cleared before the cast. If the cast or the loop
            // fails, the exception is only logged, and the map stays empty or holds only the
            // entries added before the failure.
            this.mFeaturedFeedsResponse = mFeaturedFeedsResponse2;
            this.featuredFeedsHashMap.clear();
            for (FeaturedFeeds bean : ((FeaturedFeedsMain) mFeaturedFeedsResponse2).getFeatured_feeds()) {
                // A feed whose id repeats an earlier one replaces it in the map.
                this.featuredFeedsHashMap.put(Integer.valueOf(bean.get_id()), bean);
            }
        } catch (Exception e) {
            AndroidLogger.logException(e.getMessage());
        }
    }

    public FeaturedFeeds getFeaturedFeedByID(int categoryID) {
        // Returns null for an unknown id, or when no featured feeds response has been set.
        return this.featuredFeedsHashMap.get(Integer.valueOf(categoryID));
    }

    public FTThemeBean getFtThemeBean() {
        return this.ftThemeBean;
    }

    public void setFtThemeBean(FTThemeBean ftThemeBean2) {
        this.ftThemeBean = ftThemeBean2;
    }

    public GoogleSignInClient getGoogleSigninClient() {
        // Held in memory only; it is null after a process restart until it is set again.
        return this.mSignInClient;
    }

    public void setGoogleSignClient(GoogleSignInClient mSignInClient2) {
        this.mSignInClient = mSignInClient2;
    }

    public ResponseList getForumFirstPageResponseList() {
        return this.forumFirstPageResponseList;
    }

    public void setForumFirstPageResponseList(ResponseList forumFirstPageResponseList2) {
        this.forumFirstPageResponseList = forumFirstPageResponseList2;
    }

    public NewsFeedResponse getFeedFirstPageResponseList() {
        return this.feedFirstPageResponseList;
    }

    public void setFeedFirstPageResponseList(NewsFeedResponse feedFirstPageResponseList2) {
        this.feedFirstPageResponseList = feedFirstPageResponseList2;
    }

    public Response getMainFeedFiltersResponse() {
        return this.mainFeedFiltersResponse;
    }

    public void setMainFeedFiltersResponse(Response mainFeedFiltersResponse2) {
        this.mainFeedFiltersResponse = mainFeedFiltersResponse2;
    }

    public ResponseList getMainFeedCtaButtonList() {
        return this.mainFeedCtaButtonList;
    }

    public void setMainFeedCtaButtonList(ResponseList mainFeedCtaButtonList2) {
        this.mainFeedCtaButtonList = mainFeedCtaButtonList2;
    }

    public ResponseList<MerchandiseCategories> getMerchandiseCategoriesList() {
        return this.merchandiseCategoriesList;
    }

    public void setMerchandiseCategoriesList(ResponseList<MerchandiseCategories> merchandiseCategoriesList2) {
        this.merchandiseCategoriesList = merchandiseCategoriesList2;
    }
}
