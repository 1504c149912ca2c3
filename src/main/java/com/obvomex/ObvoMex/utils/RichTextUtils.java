package com.obvomex.ObvoMex.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;

/**
 * Swaps the spans of one type in a text for spans made by a converter (for example the URLSpans
 * Linkify adds, for CustomClickableSpans).
 */
public class RichTextUtils {

    public interface SpanConverter<A extends CharacterStyle, B extends CharacterStyle> {
        B convert(A span, CustomClickableSpan.OnClickListener listener);
    }

    public static <A extends CharacterStyle, B extends CharacterStyle> Spannable replaceAll(CharSequence original, Class<A> sourceType,
            SpanConverter<A, B> converter, CustomClickableSpan.OnClickListener listener) {
        SpannableString result = new SpannableString(original);
        A[] spans = result.getSpans(0, result.length(), sourceType);
        for (A span : spans) {
            int start = result.getSpanStart(span);
            int end = result.getSpanEnd(span);
            int flags = result.getSpanFlags(span);
            result.removeSpan(span);
            result.setSpan(converter.convert(span, listener), start, end, flags);
        }
        return result;
    }

    public static class URLSpanConverter implements SpanConverter<URLSpan, CustomClickableSpan> {
        @Override
        public CustomClickableSpan convert(URLSpan span, CustomClickableSpan.OnClickListener listener) {
            return new CustomClickableSpan(span.getURL(), listener);
        }
    }
}
