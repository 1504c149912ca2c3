/* Stand-in for the Ooyala Android SDK (com.ooyala.android), which no registry serves: only what com.example.oyalalib calls. Ooyala's Backlot service is gone, so no embed code resolves and nothing plays. */
package com.ooyala.android.configuration;

public class Options {

    private Options() {
    }

    public static class Builder {

        public Builder setReadTimeout(int readTimeout) {
            return this;
        }

        public Builder setShowPromoImage(boolean showPromoImage) {
            return this;
        }

        public Builder setUseExoPlayer(boolean useExoPlayer) {
            return this;
        }

        public Options build() {
            return new Options();
        }
    }
}
