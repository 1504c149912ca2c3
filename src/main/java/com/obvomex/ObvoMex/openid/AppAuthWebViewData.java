package com.obvomex.ObvoMex.openid;

/**
 * What AppAuthWebView needs to build the OpenID authorization request.
 */
public class AppAuthWebViewData {

    private String clientId;
    private String clientSecret;
    private String authorizationEndpointUri;
    private String registrationEndpointUri;
    private String redirectLoginUri;
    private String responseType;
    private String[] scopes;

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getAuthorizationEndpointUri() {
        return authorizationEndpointUri;
    }

    /**
     * The token endpoint of the provider.
     */
    public String getRegistrationEndpointUri() {
        return registrationEndpointUri;
    }

    public String getRedirectLoginUri() {
        return redirectLoginUri;
    }

    public String getResponseType() {
        return responseType;
    }

    public String[] getScopes() {
        return scopes;
    }

    public static class Builder {
        private final AppAuthWebViewData data = new AppAuthWebViewData();

        public Builder setClientId(String clientId) {
            data.clientId = clientId;
            return this;
        }

        public Builder setClientSecret(String clientSecret) {
            data.clientSecret = clientSecret;
            return this;
        }

        public Builder setAuthorizationEndpointUri(String authorizationEndpointUri) {
            data.authorizationEndpointUri = authorizationEndpointUri;
            return this;
        }

        public Builder setRegistrationEndpointUri(String registrationEndpointUri) {
            data.registrationEndpointUri = registrationEndpointUri;
            return this;
        }

        public Builder setRedirectLoginUri(String redirectLoginUri) {
            data.redirectLoginUri = redirectLoginUri;
            return this;
        }

        public Builder setResponseType(String responseType) {
            data.responseType = responseType;
            return this;
        }

        /**
         * Null means the request carries no scope.
         */
        public Builder setScopes(String[] scopes) {
            data.scopes = scopes;
            return this;
        }

        public AppAuthWebViewData build() {
            return data;
        }
    }
}
