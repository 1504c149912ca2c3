package com.obvomex.ObvoMex.utils;

import java.util.ArrayList;

/**
 * Keeps the like and comment counts that change on a detail or discussion screen, so that the
 * screen opened before it can bring its own item up to date when it comes back.
 */
public class LikeAndCommentTracker {

    private static LikeAndCommentTracker instance;

    private final ArrayList<LikeAndComments> trackerArrayList = new ArrayList<>();

    public static synchronized LikeAndCommentTracker getInstance() {
        if (instance == null) {
            instance = new LikeAndCommentTracker();
        }
        return instance;
    }

    public ArrayList<LikeAndComments> getTrackerArrayList() {
        return trackerArrayList;
    }

    public void clearTrackerArrayList() {
        trackerArrayList.clear();
    }

    public LikeAndComments getItem(String id) {
        for (LikeAndComments likeAndComments : trackerArrayList) {
            if (likeAndComments.id != null && likeAndComments.id.equalsIgnoreCase(id)) {
                return likeAndComments;
            }
        }
        return null;
    }

    /** A feed item, known by its id. */
    public void addItem(String id, int likes, int comments, int hasLiked, boolean isFavorite) {
        LikeAndComments likeAndComments = getItem(id);
        if (likeAndComments == null) {
            likeAndComments = new LikeAndComments();
            likeAndComments.id = id;
            trackerArrayList.add(likeAndComments);
        }
        likeAndComments.likes = likes;
        likeAndComments.comments = comments;
        likeAndComments.hasLiked = hasLiked;
        likeAndComments.isLikedByMainUser = hasLiked == 1;
        likeAndComments.isFavorite = isFavorite;
    }

    /** A gallery photo, known by its number and the discussion that holds its comments. */
    public void addItem(long galleryItemId, int likes, int comments, String aftyDiscussionId, int hasLiked, boolean isFavorite) {
        addItem(galleryItemId, likes, comments, aftyDiscussionId, hasLiked == 1, hasLiked, isFavorite);
    }

    /** A gallery photo, saying whether the main user has liked it. */
    public void addItem(long galleryItemId, int likes, int comments, String aftyDiscussionId, boolean isLikedByMainUser, int hasLiked, boolean isFavorite) {
        addItem(String.valueOf(galleryItemId), likes, comments, hasLiked, isFavorite);
        LikeAndComments likeAndComments = getItem(String.valueOf(galleryItemId));
        likeAndComments.galleryItemId = galleryItemId;
        likeAndComments.aftyDiscussionId = aftyDiscussionId;
        likeAndComments.isLikedByMainUser = isLikedByMainUser;
    }

    public static class LikeAndComments {
        public String id;
        public long galleryItemId;
        public String aftyDiscussionId;
        public int likes;
        public int comments;
        public int hasLiked;
        public boolean isLikedByMainUser;
        public boolean isFavorite;
    }
}
