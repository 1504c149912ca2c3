/*
 * Callbacks fired when a mention, hashtag or web URL span is tapped.
 */
package com.obvomex.ObvoMex.ui.widget.socialview;

public interface OnMentionNameClickListener {
    void onMentionNameClicked(String mentionUserName);
    void onHashTagClicked(String hashTag);
    void onWebUrlClicked(String webUrl);
}
