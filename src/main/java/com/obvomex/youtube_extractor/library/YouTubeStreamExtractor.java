package com.obvomex.youtube_extractor.library;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the stream URLs of a YouTube video from its watch page: the player response embedded in
 * the page lists the muxed streams, the DASH streams and, for a live video, an HLS manifest whose
 * variants are listed too. The work runs on a background thread; the result is handed to
 * onExtractionComplete on the main thread, keyed by itag, or null when nothing could be read.
 * Streams whose URL is signature-protected carry no URL in the page and are left out.
 */
public abstract class YouTubeStreamExtractor {

    private static final String TAG = "YouTubeStreamExtractor";
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";
    private static final Pattern VIDEO_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/live/|/shorts/|/v/)([\\w-]{11})");
    private static final Pattern BARE_VIDEO_ID = Pattern.compile("^[\\w-]{11}$");
    private static final Pattern HLS_ITAG = Pattern.compile("/itag/(\\d+)/");
    private static final Pattern HLS_HEIGHT = Pattern.compile("RESOLUTION=\\d+x(\\d+)");
    private static final String PLAYER_RESPONSE = "ytInitialPlayerResponse";

    private final Handler mainHandler;
    /** The watch page's address (the string YOUTUBE_WATCH_URL). */
    private final String watchUrl;

    public YouTubeStreamExtractor(Context context) {
        mainHandler = new Handler(context.getMainLooper());
        watchUrl = context.getString(com.obvomex.ObvoMex.R.string.YOUTUBE_WATCH_URL);
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    /**
     * @param youtubeLink       a watch, short, embed or live link, or the bare video id
     * @param parseDashManifest also list the DASH (video-only and audio-only) streams
     * @param includeWebM       also list WebM streams
     */
    public void extract(final String youtubeLink, final boolean parseDashManifest, final boolean includeWebM) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SparseArray<YtFile> ytFiles = null;
                VideoMeta videoMeta = null;
                String videoId = videoIdOf(youtubeLink);
                if (videoId != null) {
                    try {
                        JSONObject playerResponse = readPlayerResponse(videoId);
                        if (playerResponse != null) {
                            videoMeta = videoMetaOf(videoId, playerResponse.optJSONObject("videoDetails"));
                            ytFiles = streamsOf(playerResponse.optJSONObject("streamingData"), parseDashManifest, includeWebM);
                        }
                    } catch (IOException | JSONException e) {
                        Log.e(TAG, "extraction failed for " + youtubeLink, e);
                    }
                }
                final SparseArray<YtFile> result = ytFiles != null && ytFiles.size() > 0 ? ytFiles : null;
                final VideoMeta meta = videoMeta;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onExtractionComplete(result, meta);
                    }
                });
            }
        }).start();
    }

    private static String videoIdOf(String link) {
        if (link == null) return null;
        Matcher matcher = VIDEO_ID.matcher(link);
        if (matcher.find()) return matcher.group(1);
        return BARE_VIDEO_ID.matcher(link.trim()).matches() ? link.trim() : null;
    }

    private JSONObject readPlayerResponse(String videoId) throws IOException, JSONException {
        String page = download(watchUrl + "?v=" + videoId + "&hl=en&has_verified=1&bpctr=9999999999");
        int start = page.indexOf(PLAYER_RESPONSE);
        while (start >= 0) {
            int brace = page.indexOf('{', start);
            int assign = page.indexOf('=', start);
            // Only the assignment "ytInitialPlayerResponse = {...}" holds the object.
            if (brace > 0 && assign > 0 && assign < brace && page.substring(assign + 1, brace).trim().isEmpty()) {
                String json = jsonObjectAt(page, brace);
                if (json != null) return new JSONObject(json);
            }
            start = page.indexOf(PLAYER_RESPONSE, start + PLAYER_RESPONSE.length());
        }
        return null;
    }

    /** The text of the JSON object that starts at the given brace, its strings skipped over. */
    private static String jsonObjectAt(String text, int open) {
        int depth = 0;
        boolean inString = false;
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return text.substring(open, i + 1);
            }
        }
        return null;
    }

    private static VideoMeta videoMetaOf(String videoId, JSONObject details) {
        if (details == null) return new VideoMeta(videoId, null, null, 0, false);
        return new VideoMeta(details.optString("videoId", videoId), details.optString("title", null),
                details.optString("author", null), details.optLong("lengthSeconds", 0),
                details.optBoolean("isLiveContent", false) || details.optBoolean("isLive", false));
    }

    private static SparseArray<YtFile> streamsOf(JSONObject streamingData, boolean parseDashManifest, boolean includeWebM) throws IOException {
        SparseArray<YtFile> ytFiles = new SparseArray<>();
        if (streamingData == null) return ytFiles;
        addStreams(ytFiles, streamingData.optJSONArray("formats"), false, includeWebM);
        if (parseDashManifest) {
            addStreams(ytFiles, streamingData.optJSONArray("adaptiveFormats"), true, includeWebM);
        }
        String hlsManifestUrl = streamingData.optString("hlsManifestUrl", null);
        if (hlsManifestUrl != null) {
            addHlsStreams(ytFiles, download(hlsManifestUrl));
        }
        return ytFiles;
    }

    private static void addStreams(SparseArray<YtFile> ytFiles, JSONArray formats, boolean dash, boolean includeWebM) {
        if (formats == null) return;
        for (int i = 0; i < formats.length(); i++) {
            JSONObject stream = formats.optJSONObject(i);
            if (stream == null || !stream.has("url")) continue;
            String mimeType = stream.optString("mimeType", "");
            String ext = extensionOf(mimeType);
            if ("webm".equals(ext) && !includeWebM) continue;
            int itag = stream.optInt("itag");
            Format format = new Format(itag, ext, stream.optInt("height", -1), dash, false);
            ytFiles.put(itag, new YtFile(format, stream.optString("url")));
        }
    }

    /** The variants of a live HLS master playlist: each URL names its itag in a "/itag/N/" part. */
    private static void addHlsStreams(SparseArray<YtFile> ytFiles, String manifest) {
        int height = -1;
        for (String line : manifest.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                Matcher matcher = HLS_HEIGHT.matcher(line);
                height = matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
            } else if (line.startsWith("http")) {
                Matcher matcher = HLS_ITAG.matcher(line);
                if (matcher.find()) {
                    int itag = Integer.parseInt(matcher.group(1));
                    ytFiles.put(itag, new YtFile(new Format(itag, "ts", height, false, true), line));
                }
                height = -1;
            }
        }
    }

    private static String extensionOf(String mimeType) {
        if (mimeType.startsWith("video/webm") || mimeType.startsWith("audio/webm")) return "webm";
        if (mimeType.startsWith("audio/mp4")) return "m4a";
        if (mimeType.startsWith("video/3gpp")) return "3gp";
        return "mp4";
    }

    private static String download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestProperty("User-Agent", USER_AGENT);
        connection.setRequestProperty("Accept-Language", "en");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
            }
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line).append('\n');
                }
            }
            return text.toString();
        } finally {
            connection.disconnect();
        }
    }
}
