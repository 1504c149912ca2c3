/*
 * Clickable span for a hashtag: a tap forwards its text to onHashTagClicked, and it is drawn in
 * link style without an underline.
 */
package com.obvomex.ObvoMex.ui.widget.socialview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class HashTagSpan extends ClickableSpan {
    private String mentionUserName;
    private OnMentionNameClickListener onMentionNameClickListener;

    public HashTagSpan(String mentionUserName, OnMentionNameClickListener onMentionNameClickListener) {
        this.onMentionNameClickListener = onMentionNameClickListener;
        this.mentionUserName = mentionUserName;
    }
    @Override
    public void onClick(View view) {
        if (onMentionNameClickListener != null) {
            // Despite its name, mentionUserName holds the hashtag text, which MentionTextView
            // passes without the '#'.
            onMentionNameClickListener.onHashTagClicked(mentionUserName);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
