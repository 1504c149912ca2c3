/* Stand-in for the Ooyala Android SDK (com.ooyala.android), which no registry serves: only what com.example.oyalalib calls. Ooyala's Backlot service is gone, so no embed code resolves and nothing plays. */
package com.ooyala.android.ui;

import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;

public class OoyalaPlayerLayoutController {

    private final OoyalaPlayerControls controls;

    /** The stand-in draws no controls of its own over the layout. */
    public OoyalaPlayerLayoutController(OoyalaPlayerLayout layout, OoyalaPlayer player) {
        controls = new OoyalaPlayerControls() {
            @Override
            public void setFullscreenButtonShowing(boolean showing) {
            }

            @Override
            public void setVisible(boolean visible) {
            }
        };
    }

    public OoyalaPlayerControls getControls() {
        return controls;
    }
}
