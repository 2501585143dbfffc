// Stand-in for AppAuth's AuthorizationRequest: an OAuth authorization request, with a random state, as the URI that opens the sign-in page.
package net.openid.appauth;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AuthorizationRequest {

    public final AuthorizationServiceConfiguration configuration;
    public final String clientId;
    public final String responseType;
    public final Uri redirectUri;
    public final String scope;
    public final String state;
    public final Map<String, String> additionalParameters;

    private AuthorizationRequest(AuthorizationServiceConfiguration configuration, String clientId, String responseType,
                                 Uri redirectUri, String scope, String state, Map<String, String> additionalParameters) {
        this.configuration = configuration;
        this.clientId = clientId;
        this.responseType = responseType;
        this.redirectUri = redirectUri;
        this.scope = scope;
        this.state = state;
        this.additionalParameters = Collections.unmodifiableMap(new HashMap<>(additionalParameters));
    }

    public Uri toUri() {
        Uri.Builder uri = configuration.authorizationEndpoint.buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("response_type", responseType)
                .appendQueryParameter("redirect_uri", redirectUri.toString());
        if (scope != null) {
            uri.appendQueryParameter("scope", scope);
        }
        if (state != null) {
            uri.appendQueryParameter("state", state);
        }
        for (Map.Entry<String, String> parameter : additionalParameters.entrySet()) {
            uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return uri.build();
    }

    public String jsonSerializeString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("configuration", configuration.toJson())
                .put("clientId", clientId)
                .put("responseType", responseType)
                .put("redirectUri", redirectUri.toString())
                .put("scope", scope)
                .put("state", state)
                .put("additionalParameters", new JSONObject(additionalParameters));
    }

    static AuthorizationRequest fromJson(JSONObject json) throws JSONException {
        Map<String, String> parameters = new HashMap<>();
        JSONObject additional = json.getJSONObject("additionalParameters");
        for (Iterator<String> names = additional.keys(); names.hasNext(); ) {
            String name = names.next();
            parameters.put(name, additional.getString(name));
        }
        return new AuthorizationRequest(AuthorizationServiceConfiguration.fromJson(json.getJSONObject("configuration")),
                json.getString("clientId"), json.getString("responseType"), Json.uri(json, "redirectUri"),
                Json.string(json, "scope"), Json.string(json, "state"), parameters);
    }

    public static final class Builder {

        private final AuthorizationServiceConfiguration configuration;
        private final String clientId;
        private final String responseType;
        private final Uri redirectUri;
        private String scope;
        private Map<String, String> additionalParameters = new HashMap<>();

        public Builder(AuthorizationServiceConfiguration configuration, String clientId, String responseType, Uri redirectUri) {
            this.configuration = configuration;
            this.clientId = clientId;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
        }

        /** The scopes, sent separated by spaces. */
        public Builder setScopes(String... scopes) {
            // Passing no scopes gives an empty string, which toUri sends as an empty scope
            // parameter, whereas AppAuth stores null and leaves scope out of the URI.
            scope = String.join(" ", scopes);
            return this;
        }

        public Builder setAdditionalParameters(Map<String, String> parameters) {
            // Parameters are taken as given, even a name such as state or client_id that toUri
            // also sends, whereas AppAuth rejects such names with IllegalArgumentException.
            additionalParameters = new HashMap<>(parameters);
            return this;
        }

        /**
         * No PKCE code verifier is made here, so the URI carries no code_challenge, whereas
         * AppAuth's builder creates one by default.
         */
        public AuthorizationRequest build() {
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            String state = Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new AuthorizationRequest(configuration, clientId, responseType, redirectUri, scope, state,
                    additionalParameters);
        }
    }
}
