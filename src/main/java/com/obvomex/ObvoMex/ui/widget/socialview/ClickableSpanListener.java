/*
 * Lets callers of MentionTextView.setOnMentionNameClickListener override only the callbacks they
 * need; any callback left alone does nothing.
 */
package com.obvomex.ObvoMex.ui.widget.socialview;

/**
 * Provides empty overrides of all methods.
 */
public abstract class ClickableSpanListener implements OnMentionNameClickListener {
    @Override
    public void onMentionNameClicked(String mentionUserName) {

    }

    @Override
    public void onHashTagClicked(String hashTag) {

    }

    @Override
    public void onWebUrlClicked(String webUrl) {

    }
}
