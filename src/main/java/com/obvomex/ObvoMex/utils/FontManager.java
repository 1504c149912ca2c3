package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.LruCache;
import android.widget.TextView;

/**
 * Class for font caching and set typeface to textviews
 */

public class FontManager {

    public static final String FONT_ROBOTO_LIGHT = "Roboto-Light.ttf";
    public static final String FONT_ROBOTO_REGULAR = "Roboto-Regular.ttf";
    public static final String FONT_ROBOTO_MEDIUM = "Roboto-Medium.ttf";

    private static LruCache<String, Typeface> typeFaces = new LruCache<>(6);

    public static Typeface getTypeFace(final Context context, final String fileName) {
        Typeface typeface = typeFaces.get(fileName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/" + fileName);
            typeFaces.put(fileName, typeface);
        }
        return typeface;
    }

    /**
     * Set typeface to different text views
     *
     * @param context  context
     * @param fileName file name of type face
     * @param views    views to set the type face.
     */
    public static void setFont(final Context context, final String fileName, final
    TextView... views) {
        for (final TextView textView : views) {
            if (null != textView) {
                final Typeface typeface = FontManager.getTypeFace(context, fileName);
                if (null != typeface) {
                    textView.setTypeface(typeface);
                }
            }
        }
    }
}
