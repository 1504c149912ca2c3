/*
 * Holds a playlist (name, song list text, description, thumbnail, creation date and optional
 * database id) and can be passed between Android components as a Parcel or turned into a Bundle.
 * Parceling writes and reads the fields in one fixed order, and maxLines is not part of it.
 * Sorting uses compareTo, which orders playlists by name. Most setters return this so calls can be
 * chained.
 */
package com.obvomex.ObvoMex.dao;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.ObvoMex.utils.ConversionHelper;

public class Playlist implements Parcelable, Comparable<Playlist> {

    private Long id;
    private String name;
    private String songIdArray;
    private String description;
    private String thumb;
    private String creationDate;
    /**
     * Not set by any constructor, so it starts at 0. It is left out of the Parcel, so a copy
     * rebuilt from a Parcel always has 0 here.
     */
    private int maxLines;

    public Playlist() {
    }

    public Playlist(Long id) {
        this.id = id;
    }

    /**
     * The describtion parameter is stored in description.
     */
    public Playlist(Long id, String name, String songIdArray, String describtion, String thumb, String creationDate) {
        this.id = id;
        this.name = name;
        this.songIdArray = songIdArray;
        this.description = describtion;
        this.thumb = thumb;
        this.creationDate = creationDate;
    }

    /**
     * Builds a playlist with no id; id stays null until setId is called.
     */
    public Playlist(String name, String songIdArray, String describtion, String thumb, String creationDate) {
        this.name = name;
        this.songIdArray = songIdArray;
        this.description = describtion;
        this.thumb = thumb;
        this.creationDate = creationDate;
    }

    public Long getId() {
        return id;
    }

    public Playlist setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public Playlist setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Delegates the conversion of this object to ConversionHelper.bundleFromObject and returns its
     * result.
     */
    public final Bundle toBundle() {
        return ConversionHelper.bundleFromObject(this);
    }

    public String getSongIdArray() {
        return songIdArray;
    }

    public Playlist setSongIdArray(String songIdArray) {
        this.songIdArray = songIdArray;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Playlist setDescription(String describtion) {
        this.description = describtion;
        return this;
    }

    public String getThumb() {
        return thumb;
    }

    public Playlist setThumb(String thumb) {
        this.thumb = thumb;
        return this;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes (name, songIdArray, description, thumb,
     * id, creationDate). A mismatch would put values into the wrong fields.
     */
    private Playlist(Parcel in) {
        name = in.readString();
        songIdArray = in.readString();
        description = in.readString();
        thumb = in.readString();
        // readValue is used instead of readLong so a null id survives the round trip; the class
        // loader lets it rebuild the Long.
        id = (Long) in.readValue(Long.class.getClassLoader());
        creationDate = in.readString();
    }

    /**
     * Compare the names to sort the items in the list ascending by name
     * of the respective lists.
     */
    @Override
    public int compareTo(Playlist playlist) {
        // Plain String.compareTo is case-sensitive, so "Zebra" sorts before "apple" because 'Z'
        // has a lower code than 'a'. Both names must be non-null, or this throws
        // NullPointerException.
        return this.name.compareTo(playlist.name);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(songIdArray);
        parcel.writeString(description);
        parcel.writeString(thumb);
        // written in the same order the parcel constructor reads it; may be null
        parcel.writeValue(this.id);
        parcel.writeString(creationDate);
    }

    /**
     * Android uses this CREATOR to rebuild Playlist objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {

        @Override
        public Playlist createFromParcel(Parcel parcel) {
            return new Playlist(parcel);
        }

        @Override
        public Playlist[] newArray(int i) {
            // Returns an array of the requested length with every slot null, which Android then
            // fills.
            return new Playlist[i];
        }
    };


    public int getMaxLines() {
        return maxLines;
    }

    public Playlist setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public Playlist setCreationDate(String creationDate) {
        this.creationDate = creationDate;
        return this;
    }
}
