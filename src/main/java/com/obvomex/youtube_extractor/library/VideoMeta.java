package com.obvomex.youtube_extractor.library;

/**
 * The details of a YouTube video read from its watch page.
 */
public class VideoMeta {

    private final String videoId;
    private final String title;
    private final String author;
    private final long videoLength;
    private final boolean isLiveStream;

    VideoMeta(String videoId, String title, String author, long videoLength, boolean isLiveStream) {
        this.videoId = videoId;
        this.title = title;
        this.author = author;
        this.videoLength = videoLength;
        this.isLiveStream = isLiveStream;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    /** Length in seconds; 0 for a live stream. */
    public long getVideoLength() {
        return videoLength;
    }

    public boolean isLiveStream() {
        return isLiveStream;
    }
}
