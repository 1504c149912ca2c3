/* Stand-in for the Ooyala Android SDK (com.ooyala.android), which no registry serves: only what com.example.oyalalib calls. Ooyala's Backlot service is gone, so no embed code resolves and nothing plays. */
package com.ooyala.android.ui;

public interface OoyalaPlayerControls {
    void setFullscreenButtonShowing(boolean showing);

    void setVisible(boolean visible);
}
