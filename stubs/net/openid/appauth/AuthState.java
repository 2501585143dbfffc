// Stand-in for AppAuth's AuthState: keeps the sign-in state that it is handed (configuration, last authorization, tokens, last error) and its JSON form.
package net.openid.appauth;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthState {

    private AuthorizationServiceConfiguration configuration;
    private AuthorizationResponse lastAuthorizationResponse;
    private TokenResponse lastTokenResponse;
    private RegistrationResponse lastRegistrationResponse;
    private String refreshToken;
    private AuthorizationException authorizationException;

    public AuthState() {
    }

    public AuthState(AuthorizationServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    public AuthState(AuthorizationResponse response, AuthorizationException ex) {
        update(response, ex);
    }

    public AuthorizationServiceConfiguration getAuthorizationServiceConfiguration() {
        return configuration;
    }

    public RegistrationResponse getLastRegistrationResponse() {
        return lastRegistrationResponse;
    }

    /** An error is kept in place of the answer; a new authorization drops the tokens of the last one. */
    public void update(AuthorizationResponse response, AuthorizationException ex) {
        if (ex != null) {
            authorizationException = ex;
        } else if (response != null) {
            authorizationException = null;
            lastAuthorizationResponse = response;
            configuration = response.request.configuration;
            lastTokenResponse = null;
            refreshToken = null;
        }
    }

    public void update(TokenResponse response, AuthorizationException ex) {
        if (ex != null) {
            authorizationException = ex;
        } else if (response != null) {
            authorizationException = null;
            lastTokenResponse = response;
            if (response.refreshToken != null) {
                refreshToken = response.refreshToken;
            }
        }
    }

    public void update(RegistrationResponse response) {
        lastRegistrationResponse = response;
    }

    /** The access token, or null unless the last answer gave one. */
    public String getAccessToken() {
        return authorizationException == null && lastTokenResponse != null ? lastTokenResponse.accessToken : null;
    }

    /**
     * This only asks whether an access token is present, whereas AppAuth also asks for a refresh
     * when the token's expiry time has passed or is near.
     */
    public boolean getNeedsTokenRefresh() {
        return getAccessToken() == null;
    }

    /**
     * With no refresh token, this still builds a request carrying null, whereas AppAuth throws
     * IllegalStateException in that case.
     */
    public TokenRequest createTokenRefreshRequest() {
        String clientId = lastAuthorizationResponse != null ? lastAuthorizationResponse.request.clientId : null;
        return new TokenRequest(configuration, clientId, TokenRequest.GRANT_TYPE_REFRESH_TOKEN, null, null, refreshToken);
    }

    /**
     * The registration response is left out, and only the access and refresh tokens of the token
     * response are kept, whereas AppAuth serialises both responses whole.
     */
    public String jsonSerializeString() {
        try {
            JSONObject json = new JSONObject()
                    .put("refreshToken", refreshToken)
                    .put("accessToken", lastTokenResponse != null ? lastTokenResponse.accessToken : null);
            if (configuration != null) {
                json.put("configuration", configuration.toJson());
            }
            if (lastAuthorizationResponse != null) {
                json.put("lastAuthorizationResponse", lastAuthorizationResponse.toJson());
            }
            if (authorizationException != null) {
                json.put("authorizationException", authorizationException.toJson());
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AuthState jsonDeserialize(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        AuthState state = new AuthState();
        if (json.has("configuration")) {
            state.configuration = AuthorizationServiceConfiguration.fromJson(json.getJSONObject("configuration"));
        }
        if (json.has("lastAuthorizationResponse")) {
            state.lastAuthorizationResponse = AuthorizationResponse.fromJson(json.getJSONObject("lastAuthorizationResponse"));
        }
        if (json.has("authorizationException")) {
            state.authorizationException = AuthorizationException.fromJson(json.getJSONObject("authorizationException"));
        }
        state.refreshToken = Json.string(json, "refreshToken");
        String accessToken = Json.string(json, "accessToken");
        if (accessToken != null) {
            state.lastTokenResponse = new TokenResponse(accessToken, state.refreshToken);
        }
        return state;
    }
}
