/*
 * Audio holds one playable track for the audio player: a source path with its origin, a lock flag,
 * a list position and metadata copied from a news feed item. The two factories build it from a
 * NewsFeedItem's audio file URL, temp URL and content fields, and differ only in the origin they
 * record. A blank path at construction is stored as empty and marks the track not playable.
 * updatePath later swaps the source only when it is given a non-blank URL.
 */
package com.obvomex.ObvoMex.audioplayer;

import com.obvomex.ObvoMex.api.model.response.obvomex.CleverTapMetaValue;
import com.obvomex.ObvoMex.api.model.response.obvomex.MetaTagBean;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.StringUtils;

import java.io.Serializable;

public class Audio implements Serializable {
    private String title;
    public int playedDuration;
    private String path;
    private AudioOrigin origin;
    private boolean isLocked;
    private int position;
    private String duration;
    private String _id;
    private long content_id;
    private CleverTapMetaValue cleverTapMetaValue;
    private MetaTagBean meta_tags;
    private String albumName;
    private int song_duration;

    private boolean isExistingFile;

    private String tempUrl;

    /**
     * Starts true; in this class only the constructor sets it to false, for a blank path.
     */
    public boolean isPlayble=true;
    public boolean isRedirected;

    /**
     * The origin is stored as given, even when the path is blank and replaced by an empty string.
     */
    public Audio(String path, AudioOrigin origin){
        // A blank path cannot be played; store an empty one instead
        if(StringUtils.isBlank(path)){
            path="";
            isPlayble=false;
        }
        this.path = path;
        this.origin = origin;
    }

    public CleverTapMetaValue getClevertap_meta_tags() {
        return cleverTapMetaValue;
    }

    public String getId() {
        return _id;
    }


    public int getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }

    public AudioOrigin getOrigin() {
        return origin;
    }

    public void setPosition(int p) {
        position = p;
    }

    /**
     * The constructor runs first, so an item with a blank audio file URL yields an empty path with
     * isPlayble false. toAudio then fills the title, ids and metadata, while song_duration stays 0
     * until setSong_duration is called.
     */
    public static Audio createFromURL(NewsFeedItem audio,boolean isLocked) {
        Audio audio1 = new Audio(audio.getContent().getAudioFileUrl(), AudioOrigin.URL);
        audio1.setTempUrl(audio.getContent().getTempUrl());
        audio1.setIsLocked(isLocked);
        audio1.toAudio(audio);
        return  audio1;
    }


    public static Audio createFromFile(NewsFeedItem audio,boolean isLocked) {
        Audio audio1 = new Audio(audio.getContent().getAudioFileUrl(), AudioOrigin.FILE_PATH);
        audio1.setTempUrl(audio.getContent().getTempUrl());
        audio1.setIsLocked(isLocked);
        audio1.toAudio(audio);
        return  audio1;

    }


    public boolean isExistingFile() {
        return isExistingFile;
    }


    public void setIsLocked(boolean isLocked) {
        this.isLocked=isLocked;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The item and its content must be non-null, since both are dereferenced with no check.
     * albumName is null when the content has no album.
     */
    public void toAudio(NewsFeedItem news) {

        this.title = news.getContent().getName();
        this.duration = AppUtils.getFormatedDuration(news.getContent().getDuration());

        this._id=news.getId();
        this.content_id = news.getContent().get_id();
        this.meta_tags = news.getMeta_tags();
        this.cleverTapMetaValue = news.getClevertap_meta_tags();
        this.albumName = news.getContent().getAlbum()!=null?news.getContent().getAlbum().getTitle():null;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setPlayedDuration(int playedDuration) {
        this.playedDuration = playedDuration;
    }

    public int getSong_duration() {
        return song_duration;
    }

    /**
     * Returns this so the call can be chained after a factory.
     */
    public Audio setSong_duration(int song_duration) {
        this.song_duration = song_duration;
        return this;
    }



    public void setPath(String path) {
        this.path = path;
    }

    public String getTempUrl() {
        return tempUrl;
    }

    public void setTempUrl(String tempUrl) {
        this.tempUrl = tempUrl;
    }

    /**
     * A blank URL leaves both path and origin unchanged, so updatePath("", FILE_PATH) does
     * nothing. isPlayble is not reset here even when a URL replaces an empty path.
     */
    public void updatePath(String audioUrl,AudioOrigin origin) {

        if(StringUtils.isBlank(audioUrl)) return;

        this.path=audioUrl;
        this.origin = origin;

    }

    public long getContent_id() {
        return content_id;
    }

    public MetaTagBean getMeta_tags() {
        return meta_tags;
    }


}
