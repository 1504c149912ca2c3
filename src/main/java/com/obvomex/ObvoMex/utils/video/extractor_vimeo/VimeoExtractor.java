package com.obvomex.ObvoMex.utils.video.extractor_vimeo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the player configuration of a Vimeo video (its title, duration and stream urls) from
 * Vimeo's player page, for a video url like https://vimeo.com/76979871.
 */
public class VimeoExtractor {

    private static final String VIMEO_CONFIG_URL = "https://player.vimeo.com/video/%s/config";

    private static VimeoExtractor instance;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized VimeoExtractor getInstance() {
        if (instance == null) {
            instance = new VimeoExtractor();
        }
        return instance;
    }

    /**
     * The referer is sent for videos that may only be embedded on given sites; null sends none.
     */
    public void fetchVideoWithURL(String videoURL, String referer, final OnVimeoExtractionListener listener) {
        if (videoURL == null) {
            listener.onFailure(new IllegalArgumentException("Video url is null"));
            return;
        }
        VimeoParser parser = new VimeoParser(videoURL);
        if (!parser.isVimeoURLValid()) {
            listener.onFailure(new IllegalArgumentException("Not a valid Vimeo url: " + videoURL));
            return;
        }
        Request.Builder builder = new Request.Builder()
                .url(String.format(VIMEO_CONFIG_URL, parser.getExtractedIdentifier()));
        if (referer != null) {
            builder.header("Referer", referer);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        listener.onFailure(new IOException("Vimeo answered " + response.code()));
                        return;
                    }
                    listener.onSuccess(new VimeoVideo(response.body().string()));
                } finally {
                    response.close();
                }
            }
        });
    }
}
