/*
 * Fetches preview metadata for one web link through a Retrofit GET call and reports it to a
 * listener, tagged with the list position the link belongs to. onPreExecute tells the listener a
 * fetch has begun. doInBackground queues the request. Its callback stores the result, or null on
 * failure, in the shared LinkPreviewDataCache keyed by the URL, then hands it to the listener. The
 * listener, URL and position are shared by the request callback and the task hooks.
 */
package com.obvomex.ObvoMex.utils;

import android.os.AsyncTask;

import com.obvomex.ObvoMex.api.model.response.LinkPreviewData;
import com.obvomex.ObvoMex.data.dao.LinkPreviewDataCache;
import com.obvomex.ObvoMex.listeners.FetchLinkMetaDataListener;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class FetchWebLinkData extends AsyncTask<String, String, LinkPreviewData> {

    private Retrofit retrofit = null;
    private String url;
    private String BASE_WEB_LINK_URL = " https://weblink-node.example";
    private LinkPreviewData linkPreviewData = null;
    private FetchLinkMetaDataListener fetchLinkMetaDataListener;
    /**
     * Passed back unchanged with each listener call so the caller can tell which row a result
     * belongs to.
     */
    private int position;

    /**
     * Constructor...
     *
     * @param fetchLinkMetaDataListener
     * @param url
     */
    public FetchWebLinkData(FetchLinkMetaDataListener fetchLinkMetaDataListener, String url,
                            int position) {
        this.url = url;
        this.fetchLinkMetaDataListener = fetchLinkMetaDataListener;
        this.position = position;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (fetchLinkMetaDataListener != null) {
            fetchLinkMetaDataListener.onPreExecute(position);
        }
    }

    @Override
    protected LinkPreviewData doInBackground(String... strings) {
        // enqueue sends the request asynchronously, so the preview reaches the listener through
        // the callback below.
        getClient().create(APIInterface.class).getWebLinkPreviewData(url)
                .enqueue(new Callback<HashMap<String, LinkPreviewData>>() {
                    @Override
                    public void onResponse(
                            Call<HashMap<String, LinkPreviewData>> call,
                            Response<HashMap<String, LinkPreviewData>> response) {
                        if (response.body() != null) {
                            // The server wraps the preview in a map and only the entry under
                            // "data" is used; an empty body or a missing entry leaves the field
                            // null.
                            linkPreviewData = response.body().get("data");
                        }
                        // A null result is cached too, under the same URL string that was queried.
                        LinkPreviewDataCache.getInstance().putLinkPreviewData(url, linkPreviewData);
                        if (fetchLinkMetaDataListener != null) {
                            fetchLinkMetaDataListener.onPostExecute(position, linkPreviewData);
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<HashMap<String, LinkPreviewData>> call,
                            Throwable t) {
                        call.cancel();
                        // Kept as no preview, as a failed answer is, so a list does not fetch it again
                        LinkPreviewDataCache.getInstance().putLinkPreviewData(url, null);
                        if (fetchLinkMetaDataListener != null) {
                            fetchLinkMetaDataListener.onPostExecute(position, null);
                        }
                    }
                });
        return linkPreviewData;
    }

    @Override
    protected void onPostExecute(LinkPreviewData s) {
        super.onPostExecute(s);
    }

    // for API interface client
    private Retrofit getClient() {

        // Each call builds a fresh OkHttp client and Retrofit instance. The BODY-level logging
        // interceptor logs full request and response bodies.
        OkHttpClient client;
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_WEB_LINK_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit;
    }


    /**
     * Your api interface class
     */
    interface APIInterface {
        /**
         * Appended to the base URL with the link sent as the url query parameter, e.g.
         * get_link_details?url=<encoded link>.
         */
        @GET("get_link_details")
        retrofit2.Call<HashMap<String, LinkPreviewData>> getWebLinkPreviewData(
                @Query("url") String url);

    }
}
