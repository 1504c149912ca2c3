/*
 * Holds the views of one message or discussion row and fills them in several text layouts. The
 * constructor looks up each view once and hides the more button, which callers such as
 * ConversationAdapter show again. Each paint method writes mTitle through MakeMojiProxy when it is
 * enabled, falls back to plain setText if that throws, and puts a relative time from
 * DateUtils.timeDiffBetweenNow into mTime. markRead and markUnread restyle only the other user's
 * name.
 */
package com.obvomex.ObvoMex.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvomex.RevoltSummit.R;
import com.obvomex.ObvoMex.ui.custom.MakeMojiProxy;
import com.obvomex.ObvoMex.utils.AppUtils;
import com.obvomex.ObvoMex.utils.DateUtils;

import java.util.Date;

public class ConversationItem {

    /**
     * Both are HTML templates with a single %s slot for a bold name; the first paintView takes
     * such a template as hrefName and formats it through createMsgText.
     */
    public static String FORMAT_DISCUSSION_CREATED = "<font color=black><b>%s</b></font><font color=black> created </font>";
    public static String FORMAT_DISCUSSION_COMMENTED = "<font color=black><b>%s</b></font><font color=black> commented on your post about </font>";
    private TextView mTitle;
    private ImageView mMessageImage;
    private ImageView mMore;
    private TextView mTime;
    private ImageView mBadge;
    /**
     * The paint methods null-check this field before use, since findViewById returns null when the
     * inflated layout lacks that id.
     */
    private TextView mNoOfMessage;
    private TextView another_user_name;
    private Context mContext;

    public ConversationItem(View convertView, Context mContext) {
        mTitle = (TextView) convertView.findViewById(R.id.message_text);
        mMessageImage = (ImageView) convertView.findViewById(R.id.user_avatar);
        mMore = (ImageView) convertView.findViewById(R.id.message_more);
        mTime = (TextView) convertView.findViewById(R.id.message_time);
        mBadge = (ImageView) convertView.findViewById(com.obvomex.ObvoMex.R.id.user_badge);
        mNoOfMessage = (TextView) convertView.findViewById(R.id.no_of_message_text);
        another_user_name = (TextView) convertView. findViewById(com.obvomex.ObvoMex.R.id.another_user_name);
        mMore.setVisibility(View.GONE);
        this.mContext = mContext;
    }

    public final ImageView getMessageImage() {
        return mMessageImage;
    }

    public final ImageView getMoreButton() {
        return mMore;
    }

    public ImageView getBadge() {
        return mBadge;
    }

    /**
     * Builds the prefix from hrefName formatted with args, followed by the title in double quotes.
     * The text is capped at two lines with an ending ellipsis, and the message counter is hidden.
     */
    public final void paintView(Date created, String hrefName, String title, Object... args) {
        mTitle.setTypeface(Typeface.create(mTitle.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
        if (mNoOfMessage != null) {
            mTitle.setTextColor(mNoOfMessage.getCurrentTextColor());
        }
        mTitle.setText(createMsgText(hrefName, args));
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setMaxLines(2);
        if (MakeMojiProxy.isEnabled()) {
            try {
                MakeMojiProxy.setText(MakeMojiProxy.fromPlainText("\"" + title + "\""), mTitle);
                // Re-setting the text as EDITABLE is what makes the cast to Editable on the next
                // line valid, so the prefix can be inserted at index 0 in front of the rendered
                // quoted title.
                mTitle.setText(mTitle.getText(), TextView.BufferType.EDITABLE);
                ((Editable)mTitle.getText()).insert(0, createMsgText(hrefName, args));
            } catch (Exception ex) {
                mTitle.setText(createMsgText(hrefName, args));
                // The end index of title.length() + 2 covers the two added quote characters, so
                // the whole quoted string is appended; for example, title Hi becomes "Hi", which
                // has length 4.
                mTitle.append("\"" + title + "\"", 0, title.length() + 2);
            }
        } else {
            mTitle.setText(createMsgText(hrefName, args));
            mTitle.append("\"" + title + "\"", 0, title.length() + 2);
        }

        if (mNoOfMessage != null) {
            mNoOfMessage.setVisibility(View.GONE);
        }
        // The false flag is passed as-is to DateUtils.timeDiffBetweenNow.
        mTime.setText(DateUtils.timeDiffBetweenNow(created, mContext, false));
    }

    /**
     * Shows the title alone, with no formatted prefix and no quotes, and hides the message
     * counter.
     */
    public void paintDiscussionView(Date created, String title) {
        mTitle.setTypeface(Typeface.create(mTitle.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
        if (mNoOfMessage != null) {
            mTitle.setTextColor(mNoOfMessage.getCurrentTextColor());
        }
        mTitle.setEllipsize(TextUtils.TruncateAt.END);

        if (MakeMojiProxy.isEnabled()) {
            try {
                MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(title), mTitle);
                mTitle.setText(mTitle.getText(), TextView.BufferType.EDITABLE);
            } catch (Exception ex) {
                mTitle.setText(title);
            }
        } else {
            mTitle.setText(title);
        }

        if (mNoOfMessage != null) {
            mNoOfMessage.setVisibility(View.GONE);
        }
        mTime.setText(DateUtils.timeDiffBetweenNow(created, mContext, false));
    }

    /**
     * Shows the message counter when the layout has one. mTime reads as the label, the time
     * difference, then "by" and the user name; for example, the label "Last", time "5m" and user
     * Ann give "Last 5m by Ann".
     */
    public final void paintView(String atLabel, String userName, Date created, String title, String messageNo) {

        if (MakeMojiProxy.isEnabled()) {
            try {
                MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(title), mTitle);
            } catch (Exception ex) {
                mTitle.setText(title);
            }
        } else {
            mTitle.setText(title);
        }
        final String timeDiff = DateUtils.timeDiffBetweenNow(created, mContext, false);
        final StringBuilder builder = new StringBuilder().append(atLabel).append(" ").append(timeDiff).append(" ").append("by").append(" ").append(userName);
        mTime.setText(builder);

        if (mNoOfMessage != null) {
            mNoOfMessage.setVisibility(View.VISIBLE);
            mNoOfMessage.setText(messageNo);
        }

    }

    public final void paintViewMessage(String atLabel, Date created, String title, String senderName) {
        // Mention tags are stripped by AppUtils.removeMentionTags before either rendering path, so
        // neither path shows them.
        title = AppUtils.removeMentionTags(title);
        if (MakeMojiProxy.isEnabled()) {
            try {
                MakeMojiProxy.setText(MakeMojiProxy.fromPlainText(title), mTitle);
            } catch (Exception ex) {
                mTitle.setText(title);
            }
        } else {
            mTitle.setText(title);
        }
        final String timeDiff = DateUtils.timeDiffBetweenNow(created, mContext, false);
        // The sender name goes into its own view, which markRead and markUnread later style.
        another_user_name.setText(senderName);

        final StringBuilder builder = new StringBuilder().append(atLabel).append(" ").append(timeDiff).append("");
        mTime.setText(builder);
    }

    /**
     * Formats first, then truncates, then parses HTML, so markup characters count toward the
     * length cap.
     */
    private static CharSequence createMsgText(final String template, Object... args) {
        return Html.fromHtml(cutString(String.format(template, args)));
    }

    /**
     * Keeps at most the first 116 characters; a 200-character string is cut to 116, and a shorter
     * one is returned whole.
     */
    private static String cutString(String source) {
        return source.substring(0, Math.min(source.length(),
                116));
    }

    public TextView getmTitle() {
        return mTitle;
    }


    /**
     * Read rows get the default typeface and read_text_color on the name only; markUnread uses
     * bold and black_color instead.
     */
    public void markRead(Context context) {
            another_user_name.setTypeface(Typeface.DEFAULT);
            another_user_name.setTextColor(ContextCompat.getColor(context, com.obvomex.ObvoMex.R.color.read_text_color));
    }

    public void markUnread(Context context) {
            another_user_name.setTypeface(Typeface.DEFAULT_BOLD);
            another_user_name.setTextColor(ContextCompat.getColor(context, com.obvomex.ObvoMex.R.color.black_color));
    }

}
