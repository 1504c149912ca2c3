/*
 * Holds a set of login settings mapped from JSON by @SerializedName: an enable flag, two key
 * identifiers, a bundle id, a team id, a redirect URL and the URL of a private key file. The field
 * names differ from the JSON keys. Renaming a field therefore leaves the mapping unchanged, while
 * changing an annotation value breaks it.
 */
package com.obvomex.ObvoMex.api.model.response.obvomex;

import com.google.gson.annotations.SerializedName;

public class AppleLoginSettings {

    /**
     * Defaults to false when the key is missing.
     */
    @SerializedName("enable_apple_login")
    private boolean enabled;

    /**
     * loginKeyId and keyId come from two different keys, apple_login_key_id and apple_key_id, and
     * are separate values.
     */
    @SerializedName("apple_login_key_id")
    private String loginKeyId;

    @SerializedName("apple_login_bundle_id")
    private String bundleId;

    @SerializedName("apple_login_private_key_file_url")
    private String privateKeyFileUrl;

    @SerializedName("apple_team_id")
    private String teamId;

    @SerializedName("apple_key_id")
    private String keyId;

    @SerializedName("apple_redirect_url")
    private String redirectUrl;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLoginKeyId() {
        return loginKeyId;
    }

    public void setLoginKeyId(String loginKeyId) {
        this.loginKeyId = loginKeyId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getPrivateKeyFileUrl() {
        return privateKeyFileUrl;
    }

    public void setPrivateKeyFileUrl(String privateKeyFileUrl) {
        this.privateKeyFileUrl = privateKeyFileUrl;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
