/*
 * Fetches alphabetical index data over Retrofit: callType 0 asks for community user search
 * indexes, and callType 1 asks for one user's alphabetical follow counts filtered by type. Every
 * request sends the stored access token, current community id and device UDID as headers.
 * doInBackground only enqueues the call and returns at once, so the real result reaches the
 * listener's onPostExecute later from the Retrofit callback, not through AsyncTask's own result.
 * cancel() stops the enqueued call, and a failure on a cancelled call is not reported to the
 * listener.
 */
package com.obvomex.ObvoMex.api.alphaindex;

import android.os.AsyncTask;

import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.api.model.response.AvailableAlphaIndexResponse;
import com.obvomex.ObvoMex.api.model.response.MainUser;
import com.obvomex.ObvoMex.helper.RetrofitClientAvailableAlphaIndex;
import com.obvomex.ObvoMex.listeners.GetAvailableIndexListener;
import com.obvomex.ObvoMex.utils.SharedPref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class GetAvailableAlphaIndexRequest extends AsyncTask<String, String, AvailableAlphaIndexResponse> {

    /**
     * Optional; every use checks for null first.
     */
    private GetAvailableIndexListener getAvailableIndexListener = null;
    /**
     * Replaced only by a non-null response body, so it keeps any earlier value when the body is
     * null.
     */
    private AvailableAlphaIndexResponse availableAlphaIndexResponse;
    /**
     * Set to false in the constructor; onPostExecute forwards to super only while it is false.
     */
    private boolean isCancelled = false;
    /**
     * Kept so cancel() can reach the in-flight call; null until doInBackground builds it.
     */
    private Call<AvailableAlphaIndexResponse> alphaIndexResponseCall = null;
    /**
     * Read only for callType 1, where its id fills the path, so it must be non-null in that case.
     */
    private MainUser user = null;
    /**
     * The constructor overwrites this default, and the value is sent as the "type" query parameter
     * for callType 1.
     */
    private String type = "Following";

    /**
     * Only 0 and 1 select a request in doInBackground.
     */
    private int callType;


    public GetAvailableAlphaIndexRequest(MainUser user, GetAvailableIndexListener getAvailableIndexListener, int callType, String type) {
        this.getAvailableIndexListener = getAvailableIndexListener;
        this.callType = callType;
        isCancelled = false;
        this.user = user;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (getAvailableIndexListener != null) {
            // Runs on the UI thread before the background step, so the listener can prepare before
            // the request starts.
            getAvailableIndexListener.onPreExecute();
        }
    }


    @Override
    protected void onPostExecute(AvailableAlphaIndexResponse returnList) {
        if (!isCancelled) {
            // The listener is not notified here; it hears from the Retrofit callback instead.
            super.onPostExecute(returnList);
        }
    }


    @Override
    protected AvailableAlphaIndexResponse doInBackground(String... data) {

        switch (callType) {
            case 0:
                alphaIndexResponseCall = RetrofitClientAvailableAlphaIndex.getInstance().getClient().create(APIInterface.class).
                        getCommunityUserSearchIndexes(SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken(), AppDelegate.getInstance().getCurrentCommunityId(), AppDelegate.getUserManager().getUDID());
                break;
            case 1:
                // Unlike case 0, this endpoint takes the user's id in the path and the type as a
                // query parameter.
                alphaIndexResponseCall = RetrofitClientAvailableAlphaIndex.getInstance().getClient().create(APIInterface.class).
                        getAlphabeticalFollowerCount(user.getId(), SharedPref.getInstance(AppDelegate.getAppContext()).getAccessToken(), AppDelegate.getInstance().getCurrentCommunityId(), AppDelegate.getUserManager().getUDID(), type);
                break;
        }
        // enqueue does not block, so the callbacks below may run after doInBackground has already
        // returned.
        alphaIndexResponseCall.enqueue(new Callback<AvailableAlphaIndexResponse>() {
            @Override
            public void onResponse(Call<AvailableAlphaIndexResponse> call, Response<AvailableAlphaIndexResponse> response) {
                // A null body, as with an error status, leaves the field unchanged, and the
                // listener is still called, possibly with null.
                if (response.body() != null)
                    availableAlphaIndexResponse = response.body();

                if (getAvailableIndexListener != null) {
                    getAvailableIndexListener.onPostExecute(availableAlphaIndexResponse);
                }
            }

            @Override
            public void onFailure(Call<AvailableAlphaIndexResponse> call, Throwable t) {
                // On failure the listener receives null, unless the call was cancelled on purpose.
                if (!call.isCanceled() && getAvailableIndexListener != null) {
                    getAvailableIndexListener.onPostExecute(null);
                }
                // Marks the failed call cancelled so its state matches what cancel() would leave.
                call.cancel();
            }
        });
        // Returns whatever the field holds now, which the callback may not have filled yet.
        return availableAlphaIndexResponse;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void cancel() {
        // Does nothing if doInBackground has not created the call yet, and it does not cancel the
        // AsyncTask itself.
        if (alphaIndexResponseCall != null)
            alphaIndexResponseCall.cancel();
    }

    /**
     * The relative paths resolve against the base URL of the client from
     * RetrofitClientAvailableAlphaIndex.
     */
    interface APIInterface {
        @GET("users/alphabetically_community_users")
        Call<AvailableAlphaIndexResponse> getCommunityUserSearchIndexes(@Header("AUTHORIZATION_TOKEN") String authorization_token, @Header("X-Afty-Community") String communityId, @Header("device_id") String deviceId);


        @GET("v1/users/{id}/alphabetically_follow_count")
        Call<AvailableAlphaIndexResponse> getAlphabeticalFollowerCount(@Path("id") String id, @Header("AUTHORIZATION_TOKEN") String authorization_token, @Header("X-Afty-Community") String communityId, @Header("device_id") String deviceId, @Query("type") String pid);


    }
}
