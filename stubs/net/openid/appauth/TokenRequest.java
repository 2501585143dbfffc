// Stand-in for AppAuth's TokenRequest: keeps what a token request would send.
package net.openid.appauth;

import android.net.Uri;

/**
 * Apps build AppAuth's TokenRequest through its Builder. This stub has no Builder and keeps no
 * scope or code verifier.
 */
public final class TokenRequest {

    public static final String GRANT_TYPE_AUTHORIZATION_CODE = "authorization_code";
    public static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";

    public final AuthorizationServiceConfiguration configuration;
    public final String clientId;
    public final String grantType;
    public final Uri redirectUri;
    public final String authorizationCode;
    public final String refreshToken;

    TokenRequest(AuthorizationServiceConfiguration configuration, String clientId, String grantType, Uri redirectUri,
                 String authorizationCode, String refreshToken) {
        this.configuration = configuration;
        this.clientId = clientId;
        this.grantType = grantType;
        this.redirectUri = redirectUri;
        this.authorizationCode = authorizationCode;
        this.refreshToken = refreshToken;
    }
}
