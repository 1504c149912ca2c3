/*
 * Holds a per-action amount as a double for each action, such as login, like, comment, share,
 * watching, reading, listening and clicking merch, each under its own JSON key. Missing keys read
 * as 0.0. Every field has a getter, and all but listen_song_in_playlist have a setter.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.Expose;

public class CoinEarnedBean {

    @Expose
    private double initial_login;

    @Expose
    private double daily_login;

    @Expose
    private double like;

    @Expose
    private double comment;

    /**
     * This getter sits above the field it reads; Java lets a method use a field declared later in
     * the class, so the order has no effect.
     */
    public double getListen_song_in_playlist() {
        return listen_song_in_playlist;
    }

    @Expose
    private double post_in_forum;

    @Expose
    private double another_user_like_ur_comment;

    @Expose
    private double share;

    @Expose
    private double watch_video;

    @Expose
    private double read_article;

    /**
     * Read-only after parsing: it has a getter but no setter, unlike the other amounts.
     */
    @Expose
    private double listen_song_in_playlist;

    /**
     * A separate key from listen_song_in_playlist, so the two amounts are kept apart.
     */
    @Expose
    private double listen_to_song;

    @Expose
    private double click_merch;

    public double getInitial_login() {
        return initial_login;
    }

    public void setInitial_login(double initial_login) {
        this.initial_login = initial_login;
    }

    public double getDaily_login() {
        return daily_login;
    }

    public void setDaily_login(double daily_login) {
        this.daily_login = daily_login;
    }

    public double getLike() {
        return like;
    }

    public void setLike(double like) {
        this.like = like;
    }

    public double getComment() {
        return comment;
    }

    public void setComment(double comment) {
        this.comment = comment;
    }

    public double getPost_in_forum() {
        return post_in_forum;
    }

    public void setPost_in_forum(double post_in_forum) {
        this.post_in_forum = post_in_forum;
    }

    public double getAnother_user_like_ur_comment() {
        return another_user_like_ur_comment;
    }

    public void setAnother_user_like_ur_comment(double another_user_like_ur_comment) {
        this.another_user_like_ur_comment = another_user_like_ur_comment;
    }

    public double getShare() {
        return share;
    }

    public void setShare(double share) {
        this.share = share;
    }

    public double getWatch_video() {
        return watch_video;
    }

    public void setWatch_video(double watch_video) {
        this.watch_video = watch_video;
    }

    public double getRead_article() {
        return read_article;
    }

    public void setRead_article(double read_article) {
        this.read_article = read_article;
    }

    public double getListen_to_song() {
        return listen_to_song;
    }

    public void setListen_to_song(double listen_to_song) {
        this.listen_to_song = listen_to_song;
    }

    public double getClick_merch() {
        return click_merch;
    }

    public void setClick_merch(double click_merch) {
        this.click_merch = click_merch;
    }
}
