// Stand-in for AppAuth's AuthorizationException: why a sign-in step failed; it travels in an Intent as JSON.
package net.openid.appauth;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthorizationException extends Exception {

    public static final String EXTRA_EXCEPTION = "net.openid.appauth.AuthorizationException";

    public static final int TYPE_OAUTH_AUTHORIZATION_ERROR = 1;
    public static final int TYPE_OAUTH_TOKEN_ERROR = 2;

    public static final class AuthorizationRequestErrors {
        public static final AuthorizationException STATE_MISMATCH =
                new AuthorizationException(TYPE_OAUTH_AUTHORIZATION_ERROR, 1, "state_mismatch", "the response does not belong to the request");
    }

    public static final class TokenRequestErrors {
        public static final AuthorizationException INVALID_GRANT =
                new AuthorizationException(TYPE_OAUTH_TOKEN_ERROR, 1, "invalid_grant", "the code or refresh token is not one that was issued");
    }

    public final int type;
    public final int code;
    public final String error;
    public final String errorDescription;

    AuthorizationException(int type, int code, String error, String errorDescription) {
        super(error + ": " + errorDescription);
        this.type = type;
        this.code = code;
        this.error = error;
        this.errorDescription = errorDescription;
    }

    /** The error that the sign-in service put into the redirect's query. */
    public static AuthorizationException fromOAuthRedirect(Uri redirect) {
        // Every redirect error gets code 0 here, whereas AppAuth maps a known error string such as
        // access_denied to its own fixed type and code.
        return new AuthorizationException(TYPE_OAUTH_AUTHORIZATION_ERROR, 0, redirect.getQueryParameter("error"),
                redirect.getQueryParameter("error_description"));
    }

    /** The exception carried by the intent, or null when it carries none. */
    public static AuthorizationException fromIntent(Intent intent) {
        String json = intent.getStringExtra(EXTRA_EXCEPTION);
        if (json == null) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not an AuthorizationException: " + json, e);
        }
    }

    public Intent toIntent() {
        return new Intent().putExtra(EXTRA_EXCEPTION, toJsonString());
    }

    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("type", type)
                .put("code", code)
                .put("error", error)
                .put("errorDescription", errorDescription);
    }

    static AuthorizationException fromJson(JSONObject json) throws JSONException {
        return new AuthorizationException(json.getInt("type"), json.getInt("code"), Json.string(json, "error"),
                Json.string(json, "errorDescription"));
    }
}
