/*
 * Loads one page of users for an alphabetical index section. screenType picks the endpoint:
 * community users (0), a member's followers (1), the members they follow (2), or search (3). Every
 * request sends the stored access token, community id and device UDID as headers, plus q and pid
 * as query parameters. The listener gets onPreExecute(q, pid, last_page) before the request and
 * onPostExecute(list, pid) from the Retrofit callback, so each result arrives tagged with the pid
 * it was requested for. doInBackground only enqueues the call, and cancel() stops it so that its
 * failure is not reported.
 */
package com.obvomex.ObvoMex.api.alphaindex;

import android.os.AsyncTask;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.MainUserListAlphaIndex;
import com.obvomex.ObvoMex.helper.RetrofitClientAlphaRecords;
import com.obvomex.ObvoMex.listeners.GetCommunityUserByIndex;
import com.obvomex.ObvoMex.utils.SharedPref;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class GetCommunityUserDataByIndex extends AsyncTask<String, String, MainUserListAlphaIndex> {

    /**
     * Not used by any shown method.
     */
    private Retrofit retrofit = null;
    private GetCommunityUserByIndex getCommunityUserByIndex = null;
    /**
     * Set only from a non-null response body, so it stays null when no body has arrived yet.
     */
    private MainUserListAlphaIndex userListAlphaIndex = null;
    private String q = null;
    /**
     * Sent as the "pid" query parameter and passed back unchanged with each result so the listener
     * can match it.
     */
    private String pid = null;
    /**
     * Sent with every endpoint except search (case 3).
     */
    private boolean last_page;
    private Call<MainUserListAlphaIndex> usersList = null;
    private boolean isCancelled = false;
    /**
     * Needed only for cases 1 and 2, whose paths take its id; it may be null for cases 0 and 3.
     */
    private MainUser mainUser = null;
    private OkHttpClient client = null;
    /**
     * Only 0 to 3 select a request; any other value leaves usersList null.
     */
    private int screenType;


    public GetCommunityUserDataByIndex(MainUser mainUser, GetCommunityUserByIndex getCommunityUserByIndex, int screenType, String q, String pid, boolean last_page) {
        this.screenType = screenType;
        this.q = q;
        this.pid = pid;
        this.last_page = last_page;
        this.getCommunityUserByIndex = getCommunityUserByIndex;
        isCancelled = false;
        this.mainUser = mainUser;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (getCommunityUserByIndex != null) {
            // Receives the same q, pid and last_page that will be sent, so the caller can track
            // this page as pending.
            getCommunityUserByIndex.onPreExecute(q, pid, last_page);
        }
    }


    @Override
    protected MainUserListAlphaIndex doInBackground(String... data) {

        switch (screenType) {
            case 0:
                usersList = RetrofitClientAlphaRecords.getInstance().getClient().create(APIInterface.class).
                        getCommunityUserByIndex(SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken(), AppDelegate.getInstance().getCurrentCommunityId(), AppDelegate.getUserManager().getUDID(), q, pid, last_page);
                break;
            case 1:
                // Followers and following (case 2) share the same parameters, and only the path
                // segment after the id differs.
                usersList = RetrofitClientAlphaRecords.getInstance().getClient().create(APIInterface.class).
                        getUserFollowers(mainUser.getId(), SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken(), AppDelegate.getInstance().getCurrentCommunityId(), AppDelegate.getUserManager().getUDID(), q, pid, last_page);
                break;
            case 2:
                usersList = RetrofitClientAlphaRecords.getInstance().getClient().create(APIInterface.class).
                        getUserFollowingMembers(mainUser.getId(), SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken(), AppDelegate.getInstance().getCurrentCommunityId(), AppDelegate.getUserManager().getUDID(), q, pid, last_page);
                break;
            case 3:
                // The search endpoint takes no last_page, so that field is ignored for this screen
                // type.
                usersList = RetrofitClientAlphaRecords.getInstance().getClient().create(APIInterface.class).
                        getCommunityUserSearch(SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken(), AppDelegate.getInstance().getCurrentCommunityId(), AppDelegate.getUserManager().getUDID(), q, pid);
                break;
        }
        // Asynchronous: the result reaches the listener from these callbacks after doInBackground
        // has returned.
        usersList.enqueue(new Callback<MainUserListAlphaIndex>() {
            @Override
            public void onResponse(Call<MainUserListAlphaIndex> call, Response<MainUserListAlphaIndex> response) {
                // With a null body the field keeps its previous value, which is null unless an
                // earlier response set it.
                if (response.body() != null)
                    userListAlphaIndex = response.body();

                if (getCommunityUserByIndex != null) {
                    // pid is echoed back so the listener can tell which requested page this result
                    // belongs to.
                    getCommunityUserByIndex.onPostExecute(userListAlphaIndex, pid);
                }
            }

            @Override
            public void onFailure(Call<MainUserListAlphaIndex> call, Throwable t) {
                // Failures reach the listener like an empty response, with no result for this pid,
                // unless the call was cancelled on purpose.
                if (!call.isCanceled() && getCommunityUserByIndex != null) {
                    getCommunityUserByIndex.onPostExecute(userListAlphaIndex, pid);
                }
                // Leaves the failed call marked cancelled, the same state cancel() would produce.
                call.cancel();
            }
        });
        // This is the field at enqueue time, not the network result, which may not have arrived
        // yet.
        return userListAlphaIndex;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(MainUserListAlphaIndex returnList) {
        // onPostExecute passes the result to super only while this flag is false; the listener is
        // notified from the Retrofit callback instead.
        if (!isCancelled) {
            super.onPostExecute(returnList);
        }
    }

    public void cancel() {
        // Cancelling here makes onFailure see isCanceled() and skip the listener.
        if (usersList != null)
            usersList.cancel();
    }

    /**
     * The relative paths resolve against the base URL of the client from
     * RetrofitClientAlphaRecords.
     */
    interface APIInterface {
        @GET("users/community_users")
        Call<MainUserListAlphaIndex> getCommunityUserByIndex(@Header("AUTHORIZATION_TOKEN") String authorization_token, @Header("X-Afty-Community") String communityId, @Header("device_id") String deviceId, @Query("q") String q, @Query("pid") String pid, @Query("last_page") boolean last_page);

        /**
         * Declares no last_page parameter, unlike the other three endpoints.
         */
        @GET("users/search")
        Call<MainUserListAlphaIndex> getCommunityUserSearch(@Header("AUTHORIZATION_TOKEN") String authorization_token, @Header("X-Afty-Community") String communityId, @Header("device_id") String deviceId, @Query("q") String q, @Query("pid") String pid);

        @GET("v1/users/{id}/follower_members")
        Call<MainUserListAlphaIndex> getUserFollowers(@Path("id") String id, @Header("AUTHORIZATION_TOKEN") String authorization_token, @Header("X-Afty-Community") String communityId, @Header("device_id") String deviceId, @Query("q") String q, @Query("pid") String pid, @Query("last_page") boolean last_page);

        @GET("v1/users/{id}/following_members")
        Call<MainUserListAlphaIndex> getUserFollowingMembers(@Path("id") String id, @Header("AUTHORIZATION_TOKEN") String authorization_token, @Header("X-Afty-Community") String communityId, @Header("device_id") String deviceId, @Query("q") String q, @Query("pid") String pid, @Query("last_page") boolean last_page);


    }

}
