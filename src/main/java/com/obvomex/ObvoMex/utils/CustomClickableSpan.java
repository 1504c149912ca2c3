package com.obvomex.ObvoMex.utils;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span that hands its URL to a listener instead of opening it itself.
 */
public class CustomClickableSpan extends ClickableSpan {

    public interface OnClickListener {
        void onClick(String url);
    }

    private final String url;
    private final OnClickListener listener;

    public CustomClickableSpan(String url, OnClickListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(url);
        }
    }
}
