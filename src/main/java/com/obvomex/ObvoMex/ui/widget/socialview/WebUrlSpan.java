package com.obvomex.ObvoMex.ui.widget.socialview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span over a web address that reports the address to the listener.
 */
public class WebUrlSpan extends ClickableSpan {
    private String webUrl;
    private OnMentionNameClickListener onMentionNameClickListener;

    public WebUrlSpan(String webUrl, OnMentionNameClickListener onMentionNameClickListener) {
        this.webUrl = webUrl;
        this.onMentionNameClickListener = onMentionNameClickListener;
    }

    @Override
    public void onClick(View view) {
        if (onMentionNameClickListener != null) {
            onMentionNameClickListener.onWebUrlClicked(webUrl);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
