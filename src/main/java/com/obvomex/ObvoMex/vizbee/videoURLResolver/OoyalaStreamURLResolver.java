/*
 * Resolves a playable stream URL for an item's embed code by calling a player authorization
 * endpoint asynchronously with OkHttp. execute builds the request, fails at once if the URL is
 * rejected, and otherwise handles the reply on the OkHttp callback thread. A successful reply is
 * walked down to the first stream of this embed code, whose Base64 "data" field is decoded into
 * the URL. Every failure path logs and reports through the base class onFailure, which delivers at
 * most once.
 */
package com.obvomex.ObvoMex.vizbee.videoURLResolver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OoyalaStreamURLResolver extends VideoURLResolver
{
    private final static String LOG_TAG = "OoyalaStreamURLResolver";
    /**
     * First placeholder takes the key from the OOYALA_KEY string resource, the second the embed
     * code.
     */
    private static final String OOYALA_API_ROUTE = "https://player.ooyala.com/sas/player_api/v2/authorization/embed_code/%s/%s";
    private final String mOoyalaPCode;
    private final String mEmbedCode;

    public OoyalaStreamURLResolver(Context context, NewsFeedItem newsFeedItem)
    {
        super(context, newsFeedItem);
        mOoyalaPCode = context.getString(R.string.OOYALA_KEY);
        // Requires a non-null item and content; a null here throws during construction.
        mEmbedCode = mNewsFeedItem.getContent().getEmbed_code();
    }

    @Override
    public void execute(VideoURLRequestCallback callback)
    {
        super.execute(callback);

        final Request request = buildRequest();

        if (request == null)
        {
            // No network call is made in this case.
            onFailure("Error building Ooyala stream request");
            return;
        }

        OkHttpClient client = new OkHttpClient();

        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // Logs the request and forwards only the exception message to the caller.
                processResponseFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                processResponse(response);
            }
        });
    }

    private Request buildRequest()
    {
        Request streamRequest = null;
        String urlString = null;

        try
        {
            urlString = buildURL();
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse;
            // catching it makes execute report failure instead of throwing.
            streamRequest = new Request.Builder().url(urlString).build();
        }
        catch (IllegalArgumentException e)
        {
            String errorMessage = String.format(Locale.US, LOG_TAG + ": Error building stream request.%nError = %s%nStream URL = %s", e.getLocalizedMessage(), urlString);
            Log.e(LOG_TAG, errorMessage);
        }

        return streamRequest;
    }

    private String buildURL()
    {
        return HttpUrl.parse(String.format(Locale.US, OOYALA_API_ROUTE, mOoyalaPCode, mEmbedCode)).newBuilder()
                .addQueryParameter("device", "html5")
                .addQueryParameter("domain", "www.ooyala.com")
                .addQueryParameter("supported_formats", "m3u8")
                .build()
                .toString();
    }

    private void processResponse(Response response)
    {
        if (response == null || !response.isSuccessful())
        {
            // Closing releases the connection when the body is not read; on the success path
            // body().string() closes it.
            if (response != null)
                response.close();
            onFailure("Error processing response");
            return;
        }

        String streamURL = parseResponseData(response);

        // Empty covers both a parse failure, which returns null, and an empty decoded string.
        if (TextUtils.isEmpty(streamURL))
            onFailure("Error processing response");
        else
            onSuccess(streamURL);
    }

    private void processResponseFailure(Request request, IOException e)
    {
        Log.e(LOG_TAG, String.format(Locale.US, LOG_TAG + ": Request failed.%nError = %s%nRequest = %s", e.getLocalizedMessage(), request.toString()));
        onFailure(e.getLocalizedMessage());
    }

    private String parseResponseData(Response response)
    {
        String result = null;

        try
        {
            // Path: authorization_data, then the object keyed by this item's embed code, then
            // streams, its first entry, then url.data; any missing key throws JSONException, is
            // logged, and null is returned.
            String body = response.body().string();
            JSONObject jsonObject = new JSONObject(body);
            JSONObject authorizationData = jsonObject.getJSONObject("authorization_data");
            JSONObject currentAssetData = authorizationData.getJSONObject(mEmbedCode);
            JSONArray streams = currentAssetData.getJSONArray("streams");
            JSONObject streamData = streams.getJSONObject(0);
            JSONObject url = streamData.getJSONObject("url");
            String base64String = url.getString("data");
            result = base64DecodeData(base64String);
        }
        catch (IOException | JSONException e)
        {
            String errorMessage = String.format(Locale.US, LOG_TAG + ": Error parsing stream response.%nError = %s%nResponse = %s", e.getLocalizedMessage(), response);
            Log.e(LOG_TAG, errorMessage);
        }

        return result;
    }

    private String base64DecodeData(String base64String)
    {
        String result = null;

        try
        {
            // The data field holds the stream URL as Base64 text, decoded here as UTF-8.
            byte[] decodedData = Base64.decode(base64String, Base64.DEFAULT);
            result = new String(decodedData, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            String errorMessage = String.format(Locale.US, LOG_TAG + ": Error decoding stream response.%nError = %s%nData = %s", e.getLocalizedMessage(), base64String);
            Log.e(LOG_TAG, errorMessage);
        }

        return result;
    }
}
