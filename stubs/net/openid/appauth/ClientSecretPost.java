// Stand-in for AppAuth's ClientSecretPost: keeps the client secret meant for the request body.
package net.openid.appauth;

public final class ClientSecretPost implements ClientAuthentication {

    private final String clientSecret;

    public ClientSecretPost(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
