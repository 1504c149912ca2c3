/*
 * Configuration for the audio player screen, read from JSON. It holds feature flags (playlist,
 * favorites, genre filter, download, play now, add to playlist, down arrow, home and menu
 * buttons), colour strings, a text alignment, two integer settings, and label texts in singular
 * and plural form. Every getter returns its stored value unchanged, except the player title, which
 * falls back to a fixed default when blank.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;
import com.obvomex.ObvoMex.utils.StringUtils;

public class AapSetting {

    /**
     * If a key is missing from the JSON, the field keeps its Java default: false for booleans, 0
     * for ints and null for Strings.
     */
    @Expose
    private boolean is_aap_enable;
    @Expose
    private String player_title;
    @Expose
    private String albums;
    @Expose
    private String favorites;
    @Expose
    private boolean is_playlist;
    @Expose
    private boolean is_favorites;
    @Expose
    private boolean genre_filter;
    @Expose
    private String ap_bckground_color;
    @Expose
    private String ap_bar_gradient_color;
    @Expose
    private String aap_vip_desc;
    @Expose
    private boolean play_now;
    @Expose
    private boolean add_to_playlist;
    /**
     * Returned as the integer received; this class gives its values no meaning.
     */
    @Expose
    private int music_bar_setting;
    @Expose
    private String song_name;
    @Expose
    private String album_name_plural;
    @Expose
    private String song_name_plural;
    @Expose
    private boolean download;
    @Expose
    private String aap_bck_color;
    @Expose
    private String aap_text_alignment;
    @Expose
    private boolean default_to_open;
    /**
     * This is an int, not a flag. isWaveform_or_description returns the number itself, so callers
     * compare values rather than test for true.
     */
    @Expose
    private int waveform_or_description;

    @Expose
    private String genres;

    /**
     * Package-private unlike the other fields. It is still read through getGenres_name_plural.
     */
    @Expose
    String genres_name_plural;

    @Expose
    private boolean down_arrow;
    @Expose
    private boolean home;
    @Expose
    private boolean hamburger_menu;

    public String getGenres_name_plural() {
        return genres_name_plural;
    }

    public boolean is_aap_enable() {
        return is_aap_enable;
    }

    /**
     * When StringUtils.isBlank reports the stored title blank, the literal "Player" is returned
     * instead, so callers never receive that blank value.
     */
    public String getPlayer_title() {
        return StringUtils.isBlank(player_title) ? "Player" : player_title;
    }

    public String getAlbum() {
        return albums;
    }

    public String getFavorites() {
        return favorites;
    }

    public boolean is_playlist() {
        return is_playlist;
    }

    public boolean is_favorites() {
        return is_favorites;
    }

    public boolean isGenre_filter() {
        return genre_filter;
    }

    public String getAp_bckground_color() {
        return ap_bckground_color;
    }

    public String getAp_bar_gradient_color() {
        return ap_bar_gradient_color;
    }

    public String getAap_vip_desc() {
        return aap_vip_desc;
    }

    public boolean isPlay_now() {
        return play_now;
    }

    public boolean isAdd_to_playlist() {
        return add_to_playlist;
    }

    public int getMusic_bar_setting() {
        return music_bar_setting;
    }

    public String getSong_name() {
        return song_name;
    }

    public String getAlbum_name_plural() {
        return album_name_plural;
    }

    public String getSong_name_plural() {
        return song_name_plural;
    }

    public boolean isDownload() {
        return download;
    }

    public String getAap_bck_color() {
        return aap_bck_color;
    }

    public String getAap_text_alignment() {
        return aap_text_alignment;
    }

    public boolean isDefault_to_open() {
        return default_to_open;
    }

    public int isWaveform_or_description() {
        return waveform_or_description;
    }

    public boolean isDownArrowEnabled() {
        return down_arrow;
    }

    public boolean isHomeEnabled() {
        return home;
    }

    public boolean isMenuEnabled() {
        return hamburger_menu;
    }

    public String getGenres() {
        return genres;
    }
}
