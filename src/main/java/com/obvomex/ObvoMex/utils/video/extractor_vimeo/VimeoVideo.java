/*
 * Parses a JSON string into a duration, a title and a map from quality label to stream URL. An HLS
 * URL is preferred; if any step of that path is missing, the progressive list is read instead. If
 * the outer parse fails, the raw input itself is stored under "url". getBestStream then picks the
 * highest enum quality present, else any entry, else "".
 */
package com.obvomex.ObvoMex.utils.video.extractor_vimeo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VimeoVideo {

    private long duration;
    private String title;
    private Map<String, String> streams = new HashMap<>();

    protected VimeoVideo(String jsStr) {
        parseJson(jsStr);
    }

    private void parseJson(String jsStr) {
        try {
            JSONObject vimeoObj = new JSONObject(jsStr);
            JSONObject videoObj = vimeoObj.getJSONObject("video");
            duration = videoObj.getLong("duration");
            title = videoObj.getString("title");
            JSONObject files = vimeoObj.getJSONObject("request").getJSONObject("files");
            // Any missing key in this chain falls through to the progressive list; a failure there
            // propagates to the outer catch.
            try {
                JSONObject hlsObject = files.getJSONObject("hls");
                JSONObject cdnsObject = hlsObject.getJSONObject("cdns");
                JSONObject fastlyObject = cdnsObject.getJSONObject("fastly_live");
                String hlsUrl = fastlyObject.getString("url");
                // The single HLS URL is filed under "720p", so getBestStream returns it.
                streams.put(VideoQuality.Quality_720.quality, hlsUrl);
            } catch (JSONException js) {
                JSONArray arr = files.getJSONArray("progressive");
                int length = arr.length();
                for (int i = 0; i < length; i++) {
                    JSONObject videoObject = arr.getJSONObject(i);
                    String urlStr = videoObject.getString("url");
                    String quality = videoObject.getString("quality");
                    streams.put(quality, urlStr);
                }
            }
        } catch (JSONException e) {
            // Progressive entries put before a failure stay in the map, and hasStreams becomes
            // true even for input that is not JSON.
            streams.put("url", jsStr);
        }

    }

    public String getBestStream() {
        // values() follows declaration order, so with "360p" and "720p" present, "720p" is
        // returned.
        for (VideoQuality quality : VideoQuality.values()) {
            if (streams.containsKey(quality.quality)) {
                return streams.get(quality.quality);
            }
        }
        // HashMap order is unspecified, so for keys outside the enum, such as "4096p" or "url",
        // whichever comes first is returned.
        for (Iterator<String> iterator = streams.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            return streams.get(key);
        }
        return "";
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public boolean hasStreams() {
        return streams.size() > 0;
    }

    public boolean isHD() {
        return streams.containsKey("1080p") || streams.containsKey("4096p");
    }

    public Map<String, String> getStreams() {
        return streams;
    }

    /**
     * Declaration order sets the preference used by getBestStream.
     */
    enum VideoQuality {
        Quality_1080("1080p"), Quality_720("720p"), Quality_480("480p"), Quality_360("360p"), Quality_240("240p");
        String quality;

        VideoQuality(String quality) {
            this.quality = quality;
        }

    }
}
