package com.obvomex.ObvoMex.utils;

/**
 * The choices of the self-publish dialogs that the publish screen needs later: the featured feed
 * the post goes to (-1 for none).
 */
public class SelfPublishData {

    private static SelfPublishData instance;
    private String selectedFeedCategoryName;
    private int selectedFeedCategoryId = -1;

    private SelfPublishData() {
    }

    public static synchronized SelfPublishData getInstance() {
        if (instance == null) {
            instance = new SelfPublishData();
        }
        return instance;
    }

    public String getSelectedFeedCategoryName() {
        return selectedFeedCategoryName;
    }

    public void setSelectedFeedCategoryName(String selectedFeedCategoryName) {
        this.selectedFeedCategoryName = selectedFeedCategoryName;
    }

    public int getSelectedFeedCategoryId() {
        return selectedFeedCategoryId;
    }

    public void setSelectedFeedCategoryId(int selectedFeedCategoryId) {
        this.selectedFeedCategoryId = selectedFeedCategoryId;
    }
}
