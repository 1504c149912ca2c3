/* Stand-in for the Brightcove Player SDK for Android (com.brightcove.player), which no registry serves: only what the app calls. */
package com.brightcove.player.edge;

import android.util.Log;

import com.brightcove.player.model.Video;

import java.util.List;

public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(List<CatalogError> errors) {
        Log.e("VideoListener", String.valueOf(errors));
    }
}
