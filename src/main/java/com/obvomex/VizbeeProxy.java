/*
 * Every method is a no-op. isVizbeeButtonVisible always returns false, and the two setters ignore
 * their arguments.
 */
package com.obvomex;

import android.view.Menu;
import android.view.View;

import com.obvomex.ObvoMex.ui.custom.CustomMediaController;

public class VizbeeProxy {
    public static boolean isVizbeeButtonVisible(View mediaRouterButton) {
        return false;
    }

    public static void setCastButtonVisibility(Menu menu, boolean buttonVisibility) {
    }

    public static void setVizbeeCastButton(View mediaRouterButton, CustomMediaController.MediaPlayerControl videoPlayer) {
    }
}
