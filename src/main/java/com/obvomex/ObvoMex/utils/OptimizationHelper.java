package com.obvomex.ObvoMex.utils;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;

/**
 * This is helper class for all the optimization done on dynamic request types.
 * <p>
 * The request is switched when the app is configured to use cloudflare.
 */
public class OptimizationHelper {


    /**
     * Will get the respective optimized request type for the optimized community case.
     * Merely we get the optimized request type and
     * we also update/set the community id to the dynamic path ids.
     *
     * @param requestType received request type.
     * @param apiRequest  {@link APIRequest}
     * @return returns the {@link RequestType} for the parsed one if it is exists or else returns same.
     */
    public static RequestType getRespectiveOptimizedRequestType(RequestType requestType, APIRequest apiRequest) {
        // When Cloudflare is off, every type is returned unchanged and apiRequest is not touched.
        // Most optimized types need a community id as a path id. GetCommunity and GetSwags use the
        // default community id, and the ForceUpdate, StaticPages, CTARow and HomeScreen types get
        // no path id.
        if (isEricChurchCommunity()) {
            switch (requestType) {
                case GetObvoMexClient: {
                    apiRequest.setPathIds(Constants.OBVOMEX_COMMUNITY_ID);
                    return RequestType.GetObvoMexClientOptimized;
                }
                case GetObvoMexFeaturedFeedList: {
                    apiRequest.setPathIds(Constants.OBVOMEX_COMMUNITY_ID);
                    return RequestType.GetObvoMexFeaturedFeedListOptimized;
                }
                case GetObvoMexFeedFilters: {
                    apiRequest.setPathIds(Constants.OBVOMEX_COMMUNITY_ID);
                    return RequestType.GetObvoMexFeedFiltersOptimized;
                }
                case GetAapGenres: {
                    apiRequest.setPathIds(Constants.OBVOMEX_COMMUNITY_ID);
                    return RequestType.GetAapGenresOptimized;
                }
                case GetForceUpdateData: {
                    return RequestType.GetForceUpdateDataOptimized;
                }
                case GetStaticPages: {
                    return RequestType.GetStaticPagesOptimized;
                }
                case GetCTARowData: {
                    return RequestType.GetCTARowDataOptimized;
                }
                case GetObvoMexHomeScreenFeedList: {
                    return RequestType.GetObvoMexHomeScreenFeedListOptimized;
                }
                case GetObvoMexNewsFeeds: {
                    apiRequest.setPathIds(Constants.OBVOMEX_COMMUNITY_ID);
                    return RequestType.GetObvoMexNewsFeedsOptimized;
                }
                case GetCommunity: {
                    apiRequest.setPathIds(Constants.DEFAULT_COMMUNITY_ID);
                    return RequestType.GetCommunityOptimized;
                }
                case GetSwags: {
                    apiRequest.setPathIds(Constants.DEFAULT_COMMUNITY_ID);
                    return RequestType.GetSwagsOptimized;
                }
                case GetOverLays: {
                    apiRequest.setPathIds(Constants.OBVOMEX_COMMUNITY_ID);
                    return RequestType.GetOverLaysOptimized;
                }
            }
        }
        return requestType;
    }


    /**
     * Will check whether the app is configured to use cloudflare.
     * If yes we will consider that the current community is the optimized one.
     *
     * @return true if cloudflare is in use. False if it is not.
     */
    public static boolean isEricChurchCommunity() {
        return AppDelegate.getInstance().doUseCloudFlare();
    }

    /**
     * To revert the optimization done.
     * meaning we get or map the original request type for an optimized one.
     *
     * @param requestType optimized {@link RequestType}
     * @return get the {@link RequestType} (if exists the previous/original request) or else returns the same.
     */
    public static RequestType revertingToPreviousRequestType(RequestType requestType) {

        // This is the inverse of getRespectiveOptimizedRequestType; keep both switches in step.
        // Types without a mapping come back unchanged. Path ids set earlier are not cleared.
        if (isEricChurchCommunity())
            switch (requestType) {
                case GetObvoMexClientOptimized: {
                    return RequestType.GetObvoMexClient;
                }
                case GetObvoMexFeaturedFeedListOptimized: {
                    return RequestType.GetObvoMexFeaturedFeedList;
                }
                case GetObvoMexFeedFiltersOptimized: {
                    return RequestType.GetObvoMexFeedFilters;
                }
                case GetAapGenresOptimized: {
                    return RequestType.GetAapGenres;
                }
                case GetForceUpdateDataOptimized: {
                    return RequestType.GetForceUpdateData;
                }
                case GetStaticPagesOptimized: {
                    return RequestType.GetStaticPages;
                }
                case GetCTARowDataOptimized: {
                    return RequestType.GetCTARowData;
                }
                case GetObvoMexHomeScreenFeedListOptimized: {
                    return RequestType.GetObvoMexHomeScreenFeedList;
                }
                case GetObvoMexNewsFeedsOptimized: {
                    return RequestType.GetObvoMexNewsFeeds;
                }
                case GetCommunityOptimized: {
                    return RequestType.GetCommunity;
                }
                case GetSwagsOptimized: {
                    return RequestType.GetSwags;
                }
                case GetOverLaysOptimized: {
                    return RequestType.GetOverLays;
                }
            }
        return requestType;
    }


    /**
     * Checks whether we need to append the location details for each of the request.
     * Some request types skip this when the optimized community is in use.
     *
     * @param requestType {@link RequestType} to be checked.
     * @return true if our app should append location details or else false.
     */
    public static boolean doAddLocationDetails(RequestType requestType) {

        // These cases match by position in RequestType, not by name. Adding or reordering enum
        // constants changes which requests skip location details. With Cloudflare off, every
        // request gets location details.
        if (isEricChurchCommunity()) {
            // request types identified by their ordinal position
            switch (requestType.ordinal()) {
                case 11:
                case 17:
                case 25:
                case 37:
                    return false;
            }
            return true;
        }
        return true;
    }
}
