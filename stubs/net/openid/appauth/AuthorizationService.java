// Stand-in for AppAuth's AuthorizationService (sign-in is not rebuilt): opens the sign-in page in a browser; a token request answers "not signed in".
package net.openid.appauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class AuthorizationService {

    public interface TokenResponseCallback {
        void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex);
    }

    private final Context context;
    private final AppAuthConfiguration configuration;

    public AuthorizationService(Context context, AppAuthConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    /** An intent that shows the request's sign-in page in a browser. */
    public Intent getAuthorizationRequestIntent(AuthorizationRequest request) {
        return new Intent(Intent.ACTION_VIEW, request.toUri());
    }

    /** There is no sign-in service to issue tokens: the callback gets NOT_SIGNED_IN on the main thread. */
    public void performTokenRequest(TokenRequest request, ClientAuthentication clientAuthentication,
                                    TokenResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onTokenRequestCompleted(null, AuthorizationException.TokenRequestErrors.NOT_SIGNED_IN));
    }

    /** The stand-in holds no connections, so there is nothing to release. */
    public void dispose() {
    }
}
