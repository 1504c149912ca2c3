/*
 * Holds the entity, event, package and rewardable names used in analytics calls, plus static
 * helpers that send those calls through RestContext. All helpers except callFeedInteraction start
 * a new background thread for the request and discard any exception, so callers get no result or
 * error back. Starting a session also stores the returned session id on AppDelegate, where later
 * code can read it. getPlanType maps a numeric plan code to one of the package-type names.
 */
package com.obvomex.ObvoMex.utils;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.TammSessionResponse;
import com.obvomex.ObvoMex.data.RestContext;

public class TammAnalyticsManager {

    public static final String ENTITY_POST_GIFT_DIRECTMSG="post_gift_directmsg";
    public static final String ENTITY_FEED_FORM="feed_forum";
    public static final String ENTITY_FEED_SHOPIFY="shopify";
    public static final String ENTITY_SUBSCRIPTION="subscription";
    public static final String ENTITY_COIN="coin";

    public static final String ENTITY_USER="user";
    public static final String ENTITY_SESSION="session";
    public static final String ENTITY_NAME_SESSION="Session";

    public static final String DIRECT_MESSAGE="DirectMsg";


    public static final String FEED_LIKE="FeedLike";
    public static final String FEED_COMMENT="FeedComment";
    public static final String FEED_SHARE="FeedShare";
    public static final String FEED_IMPRESSON="FeedImpression";
    public static final String FEED_INTERACTION="FeedInteraction";
    public static final String FORUM_LIKE="ForumLike";
    public static final String FORUM_COMMENT="ForumComment";
    public static final String FORUM_SHARE="ForumShare";
    public static final String FORUM_IMPRESSION="ForumImpression";
    public static final String FORUM_INTERACTION="ForumInteraction";
    public static final String FORUM_POST="ForumPost";
    public static final String GIFT_SENT="GiftSent";
    public static final String SHOPIFY_INTERACTION="ShopifyInteraction";
    public static final String SHOPIFY_IMPRESSON="ShopifyImpression";
    public static final String NEW_SUBSCRIPTION="NewSubscription";

    public static final String PACKAGE_TYPE_SEASION_PASS="SeasionPass";
    public static final String PACKAGE_TYPE_ANNUALLY="Annually";
    public static final String PACKAGE_TYPE_FIXED_PERIOD="FixedPeriod";
    public static final String PACKAGE_TYPE_MONTHLY="Monthly";

    public static final String REWARDABLE_TYPE_IAP_COIN="IAPCoin";

    public static final String REGISTRATION="Registration";


    /**
     * Unlike the other helpers, this runs RestContext on the caller's own thread.
     */
    public static void callFeedInteraction(String mEntityName){
        RestContext.feedInteractionAnalytics(mEntityName);
    }

    /**
     * This overload passes null as impressionCount to the longer overload. Both overloads start a
     * thread, so the request actually runs on a second thread launched from the first.
     */
    public static void callNewTammAnalytics(String entityName,String event,boolean isStringOrBoolean,String packageType,boolean isDiscountRedeemed,String rewardableID,String rewardableType,String interactionID,String startedAtTimestamp,String endedAtTimestamp){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callNewTammAnalytics(entityName,event,isStringOrBoolean,packageType,isDiscountRedeemed,rewardableID,rewardableType,interactionID,startedAtTimestamp,endedAtTimestamp,null);
                }catch (Exception e){

                }
            }
        }).start();
    }

    /**
     * The arguments are captured by the anonymous Runnable, which requires them to be effectively
     * final.
     */
    public static void callNewTammAnalytics(String entityName,String event,boolean isStringOrBoolean,String packageType,boolean isDiscountRedeemed,String rewardableID,String rewardableType,String interactionID,String startedAtTimestamp,String endedAtTimestamp,String impressionCount){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RestContext.tammNewAnalytics(entityName,event,isStringOrBoolean,packageType,isDiscountRedeemed,rewardableID,rewardableType,interactionID,startedAtTimestamp,endedAtTimestamp,impressionCount);
                }catch (Exception e){

                }
            }
        }).start();
    }

    public static void callNewTammAnalyticsSession(String entityName, String event, String startedAtTimestamp, String endedAtTimestamp, MainUser mainUser){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike the other helpers, this one uses the response to pick up the session
                    // id.
                    final Response response= RestContext.tammNewAnalyticsSessionStart(entityName,event,startedAtTimestamp,endedAtTimestamp,mainUser);
                    if(response.isSuccess()) {
                        // A successful session response is assumed to be a TammSessionResponse. A
                        // different type would throw, and the catch below would swallow that.
                        TammSessionResponse tammSessionResponse = (TammSessionResponse) response;
                        // Without an AppDelegate instance, the session id from the server is not
                        // kept.
                        if(AppDelegate.getInstance()!=null)
                        AppDelegate.getInstance().setTassSessionID(tammSessionResponse.getData().getTass_id());
                    }
                }catch (Exception e){

                }
            }
        }).start();
    }

    public static void callNewTammAnalyticsEndSession(String entityName, String event, String startedAtTimestamp){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the start timestamp is sent when a session ends.
                        RestContext.tammNewAnalyticsSessionEnd(entityName, event, startedAtTimestamp);

                    } catch (Exception e) {

                    }
                }
            }).start();
    }

    /**
     * Maps a numeric plan code to a package-type name, for example 2 gives "SeasionPass" and 3
     * gives "FixedPeriod". Any other code, such as 5, gives an empty string.
     */
    public static String getPlanType(int planType){
        switch (planType){

            case 0:
                return PACKAGE_TYPE_MONTHLY;
            case 2: return PACKAGE_TYPE_SEASION_PASS;

            case 1:
                return PACKAGE_TYPE_ANNUALLY;
            case 3:
                return PACKAGE_TYPE_FIXED_PERIOD;
             default:return "";

        }

    }
}
