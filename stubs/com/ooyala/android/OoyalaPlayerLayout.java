/* Stand-in for the Ooyala Android SDK (com.ooyala.android), which no registry serves: only what com.example.oyalalib calls. Ooyala's Backlot service is gone, so no embed code resolves and nothing plays. */
package com.ooyala.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OoyalaPlayerLayout extends FrameLayout {

    public OoyalaPlayerLayout(Context context) {
        super(context);
    }

    public OoyalaPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OoyalaPlayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
