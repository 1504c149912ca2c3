/*
 * Builds an authorized YouTube client on a background thread and hands it to YouTubeApi. It then
 * creates a live event titled with the current time, fetches the event list, and reports the
 * list's last entry to the listener on the UI thread. An exception from the create or fetch step
 * is returned in place of the list, so onPostExecute tells the two outcomes apart by type.
 */
package com.obvomex.ObvoMex.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.listeners.CreateYouTubeEventListener;
import com.obvomex.ObvoMex.utils.EventData;
import com.obvomex.ObvoMex.utils.YouTubeApi;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/**
 * AsyncTask for creating a YouTube Live Event and loading the latest one using the YouTube API.
 */
public class CreateYouTubeLiveEventTask extends AsyncTask<Void, Void, Object> {
    private GoogleAccountCredential credential;
    private CreateYouTubeEventListener eventListener;

    private final HttpTransport transport;
    private final JsonFactory jsonFactory;

    /**
     * Held weakly so the pending task does not keep the Context alive; it is read in
     * doInBackground for the application name.
     */
    private WeakReference<Context> contextRef;

    public CreateYouTubeLiveEventTask(Context context, GoogleAccountCredential credential, CreateYouTubeEventListener eventListener) {
        this.contextRef = new WeakReference<>(context);
        this.credential = credential;
        this.eventListener = eventListener;
        transport = AndroidHttp.newCompatibleTransport();
        jsonFactory = new GsonFactory();
    }

    @Override
    protected Object doInBackground(Void... params) {
        YouTube youtube = new YouTube.Builder(transport, jsonFactory, credential)
                .setApplicationName(contextRef.get().getString(R.string.app_name))
                .build();

        // The YouTubeApi calls that follow take no client argument, so the client must be
        // registered before them.
        YouTubeApi.setyoutubeObject(youtube);

        try {
            // The title differs on each run because it uses Date.toString(), for example "Event -
            // " followed by the current local time.
            String title = "Event - " + new Date().toString();
            YouTubeApi.createLiveEvent(title, contextRef.get().getString(R.string.app_name));
            return YouTubeApi.getLiveEvents();
        } catch (Exception e) {
            // Exceptions are returned rather than thrown so that they reach onPostExecute on the
            // UI thread.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object listOrException) {
        super.onPostExecute(listOrException);
        if (eventListener == null) {
            return;
        }

        if (listOrException instanceof List) {
            List<EventData> videoList = (List<EventData>) listOrException;
            if (!videoList.isEmpty()) {
                // The last element is what gets reported as the latest event; an empty list is
                // reported as an error with a null cause.
                eventListener.onYouTubeLiveEventsRetrieved(videoList.get(videoList.size() - 1));
            } else {
                eventListener.onYouTubeLiveEventError(null);
            }
        } else {
            eventListener.onYouTubeLiveEventError(listOrException);
        }
    }
}
