/*
 * Styles a span of text as a link. Drawing underlines it only when the constructor flag is set and
 * colors it with the primary color AppUtils derives from the stored context, while a click has no
 * effect of its own.
 */
package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ViewMoreSpannable extends ClickableSpan {
    private Context mContext = null;
    private boolean isUnderline = false;
    private String linkColor = "";
    public ViewMoreSpannable(Context context, boolean isUnderline, String linkColor){
        this.mContext = context;
        this.isUnderline = isUnderline;
        this.linkColor = linkColor;
    }
    @Override
    public void onClick(View view) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {// sets the properties of the text
        ds.setUnderlineText(isUnderline);
        ds.setColor(AppUtils.getObvomexPrimaryColorCms(mContext));
    }
}
