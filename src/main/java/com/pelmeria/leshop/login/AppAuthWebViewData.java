package com.pelmeria.leshop.login;

/**
 * Client settings of the AppAuth web login: client id and secret, the redirect URI that ends the
 * login, the response type, and whether a code verifier is generated.
 */
public class AppAuthWebViewData {

    private String clientId;
    private String clientSecret;
    private String redirectLoginUri;
    private String responseType;
    private boolean generateCodeVerifier;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getRedirectLoginUri() {
        return redirectLoginUri;
    }

    public void setRedirectLoginUri(String redirectLoginUri) {
        this.redirectLoginUri = redirectLoginUri;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public void setGenerateCodeVerifier(boolean generateCodeVerifier) {
        this.generateCodeVerifier = generateCodeVerifier;
    }
}
