// Stand-in for AppAuth's AuthorizationServiceConfiguration: a sign-in service's endpoints, under its issuer.
package net.openid.appauth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthorizationServiceConfiguration {

    public interface RetrieveConfigurationCallback {
        void onFetchConfigurationCompleted(AuthorizationServiceConfiguration configuration, AuthorizationException ex);
    }

    public final Uri authorizationEndpoint;
    public final Uri tokenEndpoint;

    public AuthorizationServiceConfiguration(Uri authorizationEndpoint, Uri tokenEndpoint) {
        this.authorizationEndpoint = authorizationEndpoint;
        this.tokenEndpoint = tokenEndpoint;
    }

    /**
     * Sign-in is not rebuilt, so no discovery document is read: the issuer's configuration is its
     * authorization and token endpoints under it, handed to the callback on the main thread.
     */
    public static void fetchFromIssuer(Uri issuer, RetrieveConfigurationCallback callback) {
        AuthorizationServiceConfiguration configuration = new AuthorizationServiceConfiguration(
                issuer.buildUpon().appendPath("authorize").build(), issuer.buildUpon().appendPath("token").build());
        new Handler(Looper.getMainLooper()).post(() -> callback.onFetchConfigurationCompleted(configuration, null));
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("authorizationEndpoint", authorizationEndpoint.toString())
                .put("tokenEndpoint", tokenEndpoint.toString());
    }

    static AuthorizationServiceConfiguration fromJson(JSONObject json) throws JSONException {
        return new AuthorizationServiceConfiguration(Uri.parse(json.getString("authorizationEndpoint")),
                Uri.parse(json.getString("tokenEndpoint")));
    }
}
