/*
 * Builds a configured JSONRestCommand for a request type and payload. createCommand first adds a
 * to_decimal flag to the payload and maps the type through OptimizationHelper. It then sets the
 * server URL, the request and the headers: an access token for the main API host, Accept and
 * Content-Type per request type, the device id, a community id for direct messages, and headers
 * supplied by the payload. Score and swag updates are logged in detail, and every command goes to
 * the request logger before it is returned.
 */
package com.obvomex.ObvoMex.api.rest;

import android.text.TextUtils;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.Constants;
import com.obvomex.ObvoMex.api.client.APIClient;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.utils.OptimizationHelper;
import com.obvomex.ObvoMex.utils.SharedPref;
import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Factory to create rest commands
 *
 */
public final class CommandsAPIFactory implements APIConstants {

    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_DEVICE_ID = "device_id";
    public static final String HEADER_ACCEPT = "Accept";

    public static final String  HEADER_VALUE_MEDIA_TYPE_JSON = "application/json; charset=utf-8";
    public static final String  HEADER_TAMM_ANALYTICS = "application/vnd.analytic.v1";


    /**
     * Supplies the server URL and UDID; the constructor rejects null, so this is set for the
     * factory's whole life.
     */
    private APIClient.APISetting mAPISetting;

    public CommandsAPIFactory(APIClient.APISetting apiSetting) {
        if(apiSetting == null) {
            throw new NullPointerException("apiSetting == NULL!!!");
        }
        mAPISetting = apiSetting;
    }

    public final IRestCommand<JSONObject> createCommand(String tag, RequestType type, APIRequest payload) {
        // The listed read types get to_decimal=true as a query parameter, and the listed write and
        // login types get it as a body key. All other types get neither. A null type throws
        // NullPointerException at this switch.
        switch (type) {
            case GetUserSwags:
            case GetInteraction:
            case GetInteractions:
            case GetSingleCard:
            case GetObvoMexNewsFeeds:
            case GetObvoMexFeaturedFeedDetails:
            case GetObvoMexClient:
            case GetObvoMexHomeScreenFeedList:
            case GetObvoMexFeaturedFeedList:
            case GetCTAButtonData:
            case GetCTARowData:
            case GetUser:
            case GetGifts:
            case GetSwags:
            case GetAapSearch:
            case GetMoviesListing:
            case GetPlaylists:
            case GetSeasonExtras:
            case GetMovieDetails:
            case GetObvoMexQuizDetail:
            case GetEpisodes:
            case GetPlaylistsAudios:
            case GetAlbums:
            case GetAlbumAllAudios:
            case GetOverLays:
                payload.setQueryParameter("to_decimal","true");
                break;
            case UpdateUserScore:
            case UpdateUser:
            case UpdateUserSwag:
            case TammAuthenticate:
            case UserLogin:
            case UserLoginV2:
            case ReadInteractions:
            case PutUser:
            case LoadChatCard:
            case FBLogin:
            case OpenIdLogin:
            case UserLoginFsdFacebook:
                payload.setKeyValue("to_decimal","true");
                break;
        }
        // From here on the possibly optimised type is used, while the switch above saw the
        // caller's type; HttpRestManager maps it back before parsing sync results.
        RequestType requestType = OptimizationHelper.getRespectiveOptimizedRequestType(type, payload);
        JSONRestCommand command = new JSONRestCommand(requestType, tag, mAPISetting.getWebServerUrl());
        command.setRequest(payload);

        // The whole URL must match, ignoring case; any other server gets no AUTHORIZATION_TOKEN
        // header.
        if(mAPISetting.getWebServerUrl().equalsIgnoreCase(Constants.API_HOST_URL)) {
            String token = SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken();
            command.appendHeader("AUTHORIZATION_TOKEN", token);
        }

        // These five analytics types get only the versioned Accept header. Everything in the else
        // branch, including the device_id and payload headers, is skipped for them.
        if (requestType == RequestType.FeedInteractionAnalytics || requestType == RequestType.TammNewAlalytics
                    || requestType == RequestType.TammAlalyticsGuestUser || requestType == RequestType.TammNewSessionStart ||
                requestType == RequestType.TammNewNewSessionEnd)
            {
                command.appendHeader(HEADER_ACCEPT, HEADER_TAMM_ANALYTICS);

            }
            else {
                command.appendHeader(HEADER_ACCEPT, HEADER_VALUE_MEDIA_TYPE_JSON);

                // Follow, unfollow and stop-ignore requests get Accept but no JSON Content-Type.
                if(requestType != RequestType.UnfollowUser &&
                        requestType != RequestType.FollowUser &&
                            requestType != RequestType.StopIgnoreUser)
                {
                    command.appendHeader(HEADER_CONTENT_TYPE, HEADER_VALUE_MEDIA_TYPE_JSON);
                }

                // Because && binds tighter than ||, this reduces to PutUser, UserLogin,
                // UserLoginV2 or GetCommunity, and those send no device_id header.
                if (requestType == RequestType.PutUser ||
                        requestType == RequestType.UserLogin ||
                        requestType == RequestType.UserLoginV2 ||
                        requestType == RequestType.GetCommunity && requestType != RequestType.GetUserAlertnateSubscription) {
                } else {

                String udid = mAPISetting.getUDID();
                if (TextUtils.isEmpty(udid) == false) {
                    command.appendHeader(HEADER_DEVICE_ID, udid);
                }
            }

            if( requestType == RequestType.GetDirectmessage )
                command.appendHeader("X-Afty-Community",AppDelegate.getInstance().getCurrentCommunityId());

                // Compares by reference with the shared empty map, so only that exact instance
                // skips the loop. Payload headers are appended after the built-in ones.
                if (payload.getHeaderParameters() != Collections.<String, String>emptyMap()) {
                    for (String s : payload.getHeaderParameters().keySet()) {
                        command.appendHeader(s, payload.getHeaderParameters().get(s));
                    }

                }
        }

        if(requestType == RequestType.UpdateUserSwag || requestType == RequestType.UpdateUserScore){

            // only header names are logged so the access token stays out of the log
            AndroidLogger.logErrorMessage(command.getHeaders().keySet().toString());
            // For these two types the payload and the URL are logged as well.
            AndroidLogger.logErrorMessage(command.getPayload().toString());
            AndroidLogger.logErrorMessage(command.getUrl());
        }

        AndroidLogger.printRequestsInOrder(requestType, command);

        return command;
    }
}
