/*
 * Marks a mention inside styled text and carries the user's username and full name. A tap reports
 * only the username, and the span is drawn without an underline. getSpanEncryptedText and
 * setSpanEncryptedText convert between the span and the plain-text token that MentionTextView and
 * MentionViewHelper emit and parse.
 */
package com.obvomex.ObvoMex.ui.widget.socialview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obvomex.ObvoMex.utils.AppUtils;

public class MentionSpan extends ClickableSpan {
    private static final String MENTION_DELIMITER = "@{%s!}";
    private String mentionUserName;
    private String mentionFullName;
    private OnMentionNameClickListener onMentionNameClickListener;

    public String getMentionUserName() {
        return mentionUserName;
    }

    public void setMentionUserName(String mentionUserName) {
        this.mentionUserName = mentionUserName;
    }

    public String getMentionFullName() {
        return mentionFullName;
    }

    public void setMentionFullName(String mentionFullName) {
        this.mentionFullName = mentionFullName;
    }

    public String getSpanEncryptedText(){
        // Joins the trimmed username and full name with a comma, encodes the result and wraps it.
        // For example, 'alice' and 'Alice Smith' become '@{' + the encoding of 'alice,Alice Smith'
        // + '!}'.
        return String.format(MENTION_DELIMITER, AppUtils.encodeToBase64(mentionUserName.trim()+","+mentionFullName.trim()).trim());
    }

    public void setSpanEncryptedText(String encryptedText){
       // The first comma-separated piece becomes the username and the remaining pieces are
       // concatenated as the full name, so decoded text without a comma leaves the full name
       // empty.
       String[] source= AppUtils.decodeBase64(encryptedText).split(",");
        if (source.length>0){
            mentionUserName =source[0];
            StringBuilder builder=new StringBuilder();
            for (int i=1;i<source.length;i++){
                builder.append(source[i]);
            }
            mentionFullName=builder.toString();
        }
    }
    public void setOnMentionNameClickListener(OnMentionNameClickListener onMentionNameClickListener) {
        this.onMentionNameClickListener = onMentionNameClickListener;
    }

    @Override
    public void onClick(View widget) {
        if (onMentionNameClickListener != null) {
            onMentionNameClickListener.onMentionNameClicked(mentionUserName);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

}
