// Stand-in for AppAuth's AuthorizationResponse: the state and code that the sign-in page's redirect brought back for a request; it travels in an Intent as JSON.
package net.openid.appauth;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthorizationResponse {

    public static final String EXTRA_RESPONSE = "net.openid.appauth.AuthorizationResponse";

    public final AuthorizationRequest request;
    public final String state;
    public final String authorizationCode;

    private AuthorizationResponse(AuthorizationRequest request, String state, String authorizationCode) {
        this.request = request;
        this.state = state;
        this.authorizationCode = authorizationCode;
    }

    /** The request that trades the code for tokens. */
    public TokenRequest createTokenExchangeRequest() {
        return new TokenRequest(request.configuration, request.clientId, TokenRequest.GRANT_TYPE_AUTHORIZATION_CODE,
                request.redirectUri, authorizationCode, null);
    }

    public Intent toIntent() {
        try {
            return new Intent().putExtra(EXTRA_RESPONSE, toJson().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The response carried by the intent, or null when it carries none. */
    public static AuthorizationResponse fromIntent(Intent intent) {
        String json = intent.getStringExtra(EXTRA_RESPONSE);
        if (json == null) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not an AuthorizationResponse: " + json, e);
        }
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("request", request.toJson())
                .put("state", state)
                .put("code", authorizationCode);
    }

    static AuthorizationResponse fromJson(JSONObject json) throws JSONException {
        return new AuthorizationResponse(AuthorizationRequest.fromJson(json.getJSONObject("request")),
                Json.string(json, "state"), Json.string(json, "code"));
    }

    public static final class Builder {

        private final AuthorizationRequest request;
        private String state;
        private String authorizationCode;

        public Builder(AuthorizationRequest request) {
            this.request = request;
        }

        /** Takes the state and code from the redirect's query. */
        public Builder fromUri(Uri redirect) {
            state = redirect.getQueryParameter("state");
            authorizationCode = redirect.getQueryParameter("code");
            return this;
        }

        public AuthorizationResponse build() {
            return new AuthorizationResponse(request, state, authorizationCode);
        }
    }
}
