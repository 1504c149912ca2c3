/*
 * Loads the cast button drawable from the MediaRouteButton style of the MediaRouter theme, so
 * callers get the standard route icon for the given context.
 */
package com.obvomex.ObvoMex.chromecast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.obvomex.ObvoMex.R;

public class ColorCastUtil {
    @SuppressWarnings({"ResourceType"})
    public static Drawable getMediaRouteButtonDrawable(Context context) {
        TypedArray styledAttributes;
        styledAttributes = new ContextThemeWrapper(context, R.style.Theme_MediaRouter).obtainStyledAttributes(null, R.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0);
        // Reads index 2 of the styleable array and recycles the TypedArray before returning. The
        // result is null when that attribute is not set.
        Drawable drawable = styledAttributes.getDrawable(2);
        styledAttributes.recycle();
        return drawable;
    }
}
