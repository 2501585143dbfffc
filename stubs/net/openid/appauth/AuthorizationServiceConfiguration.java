// Stand-in for AppAuth's AuthorizationServiceConfiguration: a sign-in service's endpoints, read from the discovery document at its issuer.
package net.openid.appauth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
     * Reads the OpenID discovery document of the issuer on a background thread and answers on
     * the main thread, with the configuration or with the reason that it could not be read.
     */
    public static void fetchFromIssuer(Uri issuer, RetrieveConfigurationCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Uri discovery = issuer.buildUpon().appendPath(".well-known").appendPath("openid-configuration").build();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(discovery.toString()).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    JSONObject json = new JSONObject(body.toString("UTF-8"));
                    AuthorizationServiceConfiguration configuration = new AuthorizationServiceConfiguration(
                            Uri.parse(json.getString("authorization_endpoint")), Uri.parse(json.getString("token_endpoint")));
                    main.post(() -> callback.onFetchConfigurationCompleted(configuration, null));
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                main.post(() -> callback.onFetchConfigurationCompleted(null,
                        AuthorizationException.fromTemplate(AuthorizationException.GeneralErrors.NETWORK_ERROR, e)));
            } catch (JSONException e) {
                main.post(() -> callback.onFetchConfigurationCompleted(null,
                        AuthorizationException.fromTemplate(AuthorizationException.GeneralErrors.INVALID_DISCOVERY_DOCUMENT, e)));
            }
        }).start();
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
