package com.obvomex.ObvoMex.utils;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastListResponse;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.google.api.services.youtube.model.LiveStreamSnippet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * YouTube Data API calls for going live: a broadcast bound to an RTMP stream is created for the
 * signed-in account, and the upcoming broadcasts are read back with their ingestion addresses.
 */
public class YouTubeApi {

    private static YouTube youtube;
    private static String broadcastIdKey;

    public static void setyoutubeObject(YouTube youtubeObject) {
        youtube = youtubeObject;
    }

    /** The broadcast the app is streaming to. */
    public static void setBroadcastIdKey(String broadcastId) {
        broadcastIdKey = broadcastId;
    }

    public static void createLiveEvent(String description, String name) throws IOException {
        LiveBroadcastSnippet broadcastSnippet = new LiveBroadcastSnippet();
        broadcastSnippet.setTitle(name);
        broadcastSnippet.setDescription(description);
        broadcastSnippet.setScheduledStartTime(new DateTime(new Date()).toStringRfc3339());
        LiveBroadcastStatus status = new LiveBroadcastStatus();
        status.setPrivacyStatus("unlisted");
        LiveBroadcast broadcast = new LiveBroadcast();
        broadcast.setKind("youtube#liveBroadcast");
        broadcast.setSnippet(broadcastSnippet);
        broadcast.setStatus(status);
        LiveBroadcast returnedBroadcast = youtube.liveBroadcasts().insert(Arrays.asList("snippet", "status"), broadcast).execute();

        LiveStreamSnippet streamSnippet = new LiveStreamSnippet();
        streamSnippet.setTitle(name);
        CdnSettings cdn = new CdnSettings();
        cdn.setIngestionType("rtmp");
        cdn.setResolution("variable");
        cdn.setFrameRate("variable");
        LiveStream stream = new LiveStream();
        stream.setKind("youtube#liveStream");
        stream.setSnippet(streamSnippet);
        stream.setCdn(cdn);
        LiveStream returnedStream = youtube.liveStreams().insert(Arrays.asList("snippet", "cdn"), stream).execute();

        youtube.liveBroadcasts().bind(returnedBroadcast.getId(), Arrays.asList("id", "contentDetails"))
                .setStreamId(returnedStream.getId()).execute();
    }

    public static List<EventData> getLiveEvents() throws IOException {
        LiveBroadcastListResponse broadcasts = youtube.liveBroadcasts().list(Arrays.asList("id", "snippet", "contentDetails"))
                .setBroadcastStatus("upcoming").setMaxResults(50L).execute();
        List<EventData> events = new ArrayList<>();
        for (LiveBroadcast broadcast : broadcasts.getItems()) {
            EventData eventData = new EventData();
            eventData.setEvent(broadcast);
            String streamId = broadcast.getContentDetails() != null ? broadcast.getContentDetails().getBoundStreamId() : null;
            if (streamId != null) {
                LiveStreamListResponse streams = youtube.liveStreams().list(Collections.singletonList("cdn")).setId(Collections.singletonList(streamId)).execute();
                if (!streams.getItems().isEmpty()) {
                    IngestionInfo ingestionInfo = streams.getItems().get(0).getCdn().getIngestionInfo();
                    eventData.setIngestionAddress(ingestionInfo.getIngestionAddress() + "/" + ingestionInfo.getStreamName());
                }
            }
            events.add(eventData);
        }
        return events;
    }
}
