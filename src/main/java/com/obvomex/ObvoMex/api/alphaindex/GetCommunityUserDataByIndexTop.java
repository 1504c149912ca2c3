/*
 * Loads one page of users for an alphabetical index section and reports to the listener through
 * its FromTop callbacks. screenType picks the endpoint: community users (0), a member's followers
 * (1), the members they follow (2), or search (3). Every request carries the stored access token,
 * community id and device UDID as headers, plus q and pid as query parameters.
 * onPreExecuteFromTop(q, pid, last_page) fires before the request and onPostExecuteFromTop(list,
 * pid) fires from the Retrofit callback, so the caller can tie each result to its pid.
 * doInBackground only enqueues the call, and cancel() stops it so its failure is not reported.
 */
package com.obvomex.ObvoMex.api.alphaindex;

import android.os.AsyncTask;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.api.model.response.MainUserListAlphaIndex;
import com.obvomex.ObvoMex.helper.RetrofitClientAlphaRecords;
import com.obvomex.ObvoMex.listeners.GetCommunityUserByIndexFromTop;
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

public class GetCommunityUserDataByIndexTop extends AsyncTask<String, String, MainUserListAlphaIndex> {

    /**
     * Not used by any shown method.
     */
    private Retrofit retrofit = null;
    private GetCommunityUserByIndexFromTop getCommunityUserByIndexFromTop = null;
    /**
     * Set only from a non-null response body; a failure reports null rather than this field.
     */
    private MainUserListAlphaIndex userListAlphaIndex = null;
    private String q = null;
    /**
     * Sent as the "pid" query parameter and handed back with the result so the listener can match
     * pages.
     */
    private String pid = null;
    /**
     * Sent with every endpoint except search (case 3).
     */
    private boolean last_page;
    private Call<MainUserListAlphaIndex> usersList = null;
    private boolean isCancelled = false;
    /**
     * Needed only for cases 1 and 2, whose paths take its id.
     */
    private MainUser mainUser = null;
    private OkHttpClient client = null;
    /**
     * Only 0 to 3 select a request; any other value leaves usersList null.
     */
    private int screenType;


    public GetCommunityUserDataByIndexTop(MainUser mainUser, GetCommunityUserByIndexFromTop getCommunityUserByIndexFromTop, int screenType, String q, String pid, boolean last_page) {
        this.screenType = screenType;
        this.q = q;
        this.pid = pid;
        this.last_page = last_page;
        this.getCommunityUserByIndexFromTop = getCommunityUserByIndexFromTop;
        isCancelled = false;
        this.mainUser = mainUser;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (getCommunityUserByIndexFromTop != null) {
            // Receives the same q, pid and last_page that are about to be requested, so the caller
            // can mark the page as pending.
            getCommunityUserByIndexFromTop.onPreExecuteFromTop(q, pid, last_page);
        }
    }


    @Override
    protected MainUserListAlphaIndex doInBackground(String... data) {

        // Each case builds a fresh service from the shared RetrofitClientAlphaRecords client and
        // stores the call in usersList for cancel().
        switch (screenType) {
            case 0:
                usersList = RetrofitClientAlphaRecords.getInstance().getClient().create(APIInterface.class).
                        getCommunityUserByIndex(SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken(), AppDelegate.getInstance().getCurrentCommunityId(), AppDelegate.getUserManager().getUDID(), q, pid, last_page);
                break;
            case 1:
                // Cases 1 and 2 call the same parameter list, and differ only in the follower or
                // following path.
                usersList = RetrofitClientAlphaRecords.getInstance().getClient().create(APIInterface.class).
                        getUserFollowers(mainUser.getId(), SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken(), AppDelegate.getInstance().getCurrentCommunityId(), AppDelegate.getUserManager().getUDID(), q, pid, last_page);
                break;
            case 2:
                usersList = RetrofitClientAlphaRecords.getInstance().getClient().create(APIInterface.class).
                        getUserFollowingMembers(mainUser.getId(), SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken(), AppDelegate.getInstance().getCurrentCommunityId(), AppDelegate.getUserManager().getUDID(), q, pid, last_page);
                break;
            case 3:
                // Search sends only q and pid, so last_page has no effect here.
                usersList = RetrofitClientAlphaRecords.getInstance().getClient().create(APIInterface.class).
                        getCommunityUserSearch(SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken(), AppDelegate.getInstance().getCurrentCommunityId(), AppDelegate.getUserManager().getUDID(), q, pid);
                break;
        }
        // Non-blocking: the listener hears the outcome from these callbacks after doInBackground
        // returns.
        usersList.enqueue(new Callback<MainUserListAlphaIndex>() {
            @Override
            public void onResponse(Call<MainUserListAlphaIndex> call, Response<MainUserListAlphaIndex> response) {
                // A null body leaves the field as it was, so the listener may receive null even on
                // a response.
                if (response.body() != null)
                    userListAlphaIndex = response.body();

                if (getCommunityUserByIndexFromTop != null) {
                    // pid is passed back unchanged so the listener knows which requested page this
                    // list fills.
                    getCommunityUserByIndexFromTop.onPostExecuteFromTop(userListAlphaIndex, pid);
                }
            }

            @Override
            public void onFailure(Call<MainUserListAlphaIndex> call, Throwable t) {
                // On failure the listener gets a null list for this pid so the pending page is released,
                // unless the call was cancelled on purpose.
                if (!call.isCanceled() && getCommunityUserByIndexFromTop != null) {
                    getCommunityUserByIndexFromTop.onPostExecuteFromTop(null, pid);
                }
                // Leaves the failed call marked cancelled, matching the state cancel() produces.
                call.cancel();
            }
        });
        // Returned before the callback can run, so this is usually not the network result.
        return userListAlphaIndex;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(MainUserListAlphaIndex returnList) {
        // super only receives the value while the flag is false; the listener is notified from the
        // Retrofit callback instead.
        if (!isCancelled) {
            super.onPostExecute(returnList);
        }
    }

    public void cancel() {
        // After this, onFailure sees isCanceled() and does not call the listener.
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
         * The only endpoint here without a last_page parameter.
         */
        @GET("users/search")
        Call<MainUserListAlphaIndex> getCommunityUserSearch(@Header("AUTHORIZATION_TOKEN") String authorization_token, @Header("X-Afty-Community") String communityId, @Header("device_id") String deviceId, @Query("q") String q, @Query("pid") String pid);

        @GET("v1/users/{id}/follower_members")
        Call<MainUserListAlphaIndex> getUserFollowers(@Path("id") String id, @Header("AUTHORIZATION_TOKEN") String authorization_token, @Header("X-Afty-Community") String communityId, @Header("device_id") String deviceId, @Query("q") String q, @Query("pid") String pid, @Query("last_page") boolean last_page);

        @GET("v1/users/{id}/following_members")
        Call<MainUserListAlphaIndex> getUserFollowingMembers(@Path("id") String id, @Header("AUTHORIZATION_TOKEN") String authorization_token, @Header("X-Afty-Community") String communityId, @Header("device_id") String deviceId, @Query("q") String q, @Query("pid") String pid, @Query("last_page") boolean last_page);


    }

}
