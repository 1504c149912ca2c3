/*
 * Display view that turns stored post text into clickable spans every time its text changes.
 * Mention tokens are replaced by the mentioned name inside a MentionSpan, while hashtags and, if
 * enabled, web URLs are marked in place. The view watches its own text, and afterTextChanged
 * detaches the watcher while addClickSpans rebuilds the text and calls setText. Each span receives
 * the listener current at its creation, so setOnMentionNameClickListener must run before the text
 * is set for taps to reach it.
 */
package com.obvomex.ObvoMex.ui.widget.socialview;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Patterns;

import com.obvomex.ObvoMex.ui.widget.base.BaseTextView;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionTextView extends BaseTextView implements TextWatcher{
   /**
    * Also used by MentionViewHelper.setText; it finds the '@{...!}' tokens that
    * MentionSpan.getSpanEncryptedText writes.
    */
   static final Pattern MENTION_PATTERN =Pattern.compile("@[{]+[(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$]+[!]+[}]");
    private static final Pattern HASHTAG_PATTERN =Pattern.compile("#(\\w+)");
    private static final String HASHTAG_DELIMETER="#";
    private static final String MENTION_DELIMITER="@";
    private OnMentionNameClickListener onMentionNameClickListener;
    private boolean mentionTagEnabled=true;
    private boolean hashTagEnabled=true;
    private boolean webUrlEnabled=false;

    public MentionTextView(Context context) {
        super(context);
        init();
    }

    public MentionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // LinkMovementMethod is what routes taps to the onClick of the spans added below.
        setMovementMethod(LinkMovementMethod.getInstance());
        addTextChangedListener(this);
    }

    public void setOnMentionNameClickListener(ClickableSpanListener onMentionNameClickListener) {
        this.onMentionNameClickListener = onMentionNameClickListener;
    }

    public void setMentionTagEnabled(boolean mentionTagEnabled) {
        this.mentionTagEnabled = mentionTagEnabled;
    }

    public void setHashTagEnabled(boolean hashTagEnabled) {
        this.hashTagEnabled = hashTagEnabled;
    }

    public void setWebUrlEnabled(boolean webUrlEnabled) {
        this.webUrlEnabled = webUrlEnabled;
    }

    public boolean isMentionTagEnabled() {
        return mentionTagEnabled;
    }

    public boolean isHashTagEnabled() {
        return hashTagEnabled;
    }

    public boolean isWebUrlEnabled() {
        return webUrlEnabled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length()==0)
            return;
        // addClickSpans ends in setText, which would fire this watcher again; detaching it first
        // prevents that recursion.
        removeTextChangedListener(this);
        addClickSpans(s);
        addTextChangedListener(this);
    }

    private void addClickSpans( CharSequence s) {

        SpannableStringBuilder builder=new SpannableStringBuilder(s);
       // Mention spans carried over from earlier text are dropped, so mentions come only from
       // tokens present in this text.
       removeAllMentionSpans(builder);
        if (mentionTagEnabled) {
            if (s.toString().contains(MENTION_DELIMITER)) {
                Matcher matcher = MENTION_PATTERN.matcher(builder.toString());
                // The matcher reads a fixed copy of the text while builder shrinks with each
                // replacement, so offset holds the characters removed so far and maps match
                // positions onto builder.
                int offset = 0;
                while (matcher.find()) {
                    int matchStart = matcher.start() - offset;
                    int matchEnd = matcher.end() - offset;

                    // Drops the leading '@{' and the closing '}' and hands the rest to the span
                    // for decoding.
                    String encodedText = builder.subSequence(matchStart+2, matchEnd-1).toString();
                    MentionSpan mentionSpan=new MentionSpan();
                    mentionSpan.setSpanEncryptedText(encodedText);
                    mentionSpan.setOnMentionNameClickListener(onMentionNameClickListener);
                    String mentionName=null;
                    // Shows either the full name or the username depending on
                    // AppUtils.isFirstNameAndLastNameRequired; a click still reports the username.
                    if (AppUtils.isFirstNameAndLastNameRequired()){
                        mentionName =mentionSpan.getMentionFullName();
                    }else {
                        mentionName =mentionSpan.getMentionUserName();
                    }
                    SpannableString mentionString = new SpannableString(mentionName);
                    mentionString.setSpan(mentionSpan, 0,
                            mentionName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.delete(matchStart, matchEnd);
                    builder.insert(matchStart, mentionString);
                    // For example, a 12-character token replaced by 'bob' adds 9, so the next
                    // match, found at 20 in the copy, is read at 11 in builder.
                    offset += (matchEnd - matchStart) - mentionName.length();

                }
            }

        }
        if (hashTagEnabled) {
            if (s.toString().contains(HASHTAG_DELIMETER)) {
                // Hashtags are marked in place without changing the length, so no offset is
                // needed. For '#sale' the span covers all five characters and receives 'sale'.
                Matcher hashTagMatcher = HASHTAG_PATTERN.matcher(builder);
                while (hashTagMatcher.find()) {
                    int matchStart = hashTagMatcher.start();
                    int matchEnd = hashTagMatcher.end();

                    String subString = builder.subSequence(matchStart + 1, matchEnd).toString();
                    builder.setSpan(new HashTagSpan(subString, onMentionNameClickListener), matchStart
                            , matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }
        if (webUrlEnabled){
            // Off by default; each Patterns.WEB_URL match gets a WebUrlSpan, and surrounding
            // whitespace is trimmed from the reported URL.
            Matcher urlMatcher=Patterns.WEB_URL.matcher(builder);
            while (urlMatcher.find()) {
                int matchStart = urlMatcher.start();
                int matchEnd = urlMatcher.end();

                String subString = builder.subSequence(matchStart , matchEnd).toString();
                builder.setSpan(new WebUrlSpan(subString.trim(), onMentionNameClickListener), matchStart
                        , matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        // Runs even when nothing matched, so every non-empty change replaces the view's text once.
        setText(builder);
    }

    private void removeAllMentionSpans( SpannableStringBuilder builder) {
        MentionSpan[] spans=builder.getSpans(0,builder.length(),MentionSpan.class);
        for(MentionSpan span:spans){
            builder.removeSpan(span);
        }
    }

}
