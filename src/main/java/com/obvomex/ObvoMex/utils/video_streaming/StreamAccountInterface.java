/*
 * Looks up a stream account by username through an HTTP API and returns the rtmpUrl of the first
 * entry in its "stream" array as a Uri, or null. isAlredyStreaming only tests that result for
 * null.
 */
package com.obvomex.ObvoMex.utils.video_streaming;

import android.net.Uri;
import android.text.TextUtils;

import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamAccountInterface {

    private static final String TAG = "StreamAccountInterface";

    private static final String STREAM_API_PREFIX_URL = "https://api.stream.live/v1/stream?username=";
    private static final String KEY_STREAM = "stream";
    private static final String KEY_RTMP_URL = "rtmpUrl";

    private String streamUsername;

    public StreamAccountInterface(String streamUsername) {
        this.streamUsername = streamUsername;
    }

    /**
     * Each call makes a fresh network request.
     */
    public boolean isAlredyStreaming() {
        return fetchStreamingURl() != null;
    }

    public Uri fetchStreamingURl() {
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(STREAM_API_PREFIX_URL + streamUsername);
            Request request = builder.build();
            // execute() is synchronous, so the calling thread waits for the response.
            Response response = client.newCall(request).execute();
            String body = response.body().string();
            if (body != null) {
                JSONObject object = new JSONObject(body);
                // A missing "stream" key yields "", which fails to parse and ends in the catch,
                // returning null.
                JSONArray streamArray = new JSONArray(object.optString(KEY_STREAM));
                if (streamArray.length() > 0) {
                    // A non-object first element throws ClassCastException, also caught below.
                    JSONObject streamObj = (JSONObject) streamArray.get(0);
                    // optString returns "" for a missing key, so an absent rtmpUrl also returns
                    // null.
                    if (!TextUtils.isEmpty(streamObj.optString(KEY_RTMP_URL))) {
                        return Uri.parse(streamObj.optString(KEY_RTMP_URL).trim());
                    }
                }
            }
        } catch (Exception e) {
            // Network, parse and cast failures are logged here, and the method then returns null.
            AndroidLogger.logException(e.getMessage());
        }
        return null;
    }
}
