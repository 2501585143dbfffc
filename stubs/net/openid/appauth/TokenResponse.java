// Stand-in for AppAuth's TokenResponse: tokens that a sign-in service issued.
package net.openid.appauth;

public final class TokenResponse {

    public final String accessToken;
    public final String refreshToken;

    TokenResponse(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
}
