// Stand-in for AppAuth's ClientSecretBasic: keeps the client secret meant for an HTTP Basic header.
package net.openid.appauth;

public final class ClientSecretBasic implements ClientAuthentication {

    private final String clientSecret;

    public ClientSecretBasic(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
