/* Stand-in for the Ooyala Android SDK (com.ooyala.android), which no registry serves: only what com.example.oyalalib calls. Ooyala's Backlot service is gone, so no embed code resolves and nothing plays. */
package com.ooyala.android;

public class PlayerDomain {

    private final String domain;

    public PlayerDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String toString() {
        return domain;
    }
}
