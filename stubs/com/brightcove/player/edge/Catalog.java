/* Stand-in for the Brightcove Player SDK for Android (com.brightcove.player), which no registry serves: only what the app calls. */
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;

/**
 * Looks a video up in an account's catalog with Brightcove's Playback API, and answers on the
 * main thread with the video and its sources, or with the error.
 */
public class Catalog {

    private static final String PLAYBACK_API = "https://edge.api.brightcove.com/playback/v1/accounts/%s/videos/%s";

    private final String accountId;
    private final String policyKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Catalog(String accountId, String policyKey) {
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Video video = parseVideo(new JSONObject(fetch(String.format(PLAYBACK_API, accountId, videoId))));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVideo(video);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(Collections.singletonList(new CatalogError(String.valueOf(e.getMessage()))));
                        }
                    });
                }
            }
        }).start();
    }

    private String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Accept", "application/json;pk=" + policyKey);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("Brightcove answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static Video parseVideo(JSONObject json) throws Exception {
        Video video = new Video();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            video.getProperties().put(key, json.get(key));
        }
        JSONArray sources = json.optJSONArray("sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject source = sources.getJSONObject(i);
            String url = source.optString("src");
            if (url.isEmpty()) {
                continue;
            }
            String type = source.optString("type") + source.optString("container");
            DeliveryType deliveryType = type.contains("mpegURL") ? DeliveryType.HLS
                    : type.contains("dash") ? DeliveryType.DASH
                    : type.contains("MP4") || type.contains("mp4") ? DeliveryType.MP4 : DeliveryType.UNKNOWN;
            video.addSource(deliveryType, url);
        }
        return video;
    }
}
