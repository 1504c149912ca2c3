/*
 * Single callback that hands over the closed-captioning ImageView that was clicked.
 */
package com.obvomex.ObvoMex.listeners;

import android.widget.ImageView;

public interface ClosedCaptioningClick {
    void onClosedCaptioningClick(ImageView ccIcon);
}
