/*
 * Holds the like count, the comment count and whether the main user has liked an item. The
 * constructor sets the values once, and there are no setters, so they are only read afterwards.
 */
package com.obvomex.ObvoMex.data;

public class LikeCommentData {

    private int likeCount;
    private int commentCount;
    private boolean isLikedByMainUser;

    public LikeCommentData(int likeCount, int commentCount, boolean isLikedByMainUser) {
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.isLikedByMainUser = isLikedByMainUser;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isLikedByMainUser() {
        return isLikedByMainUser;
    }
}
