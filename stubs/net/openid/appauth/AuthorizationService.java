// Stand-in for AppAuth's AuthorizationService (sign-in is not rebuilt): opens the sign-in page in a browser; a token request answers tokens worked out from the redirect's code.
package net.openid.appauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class AuthorizationService {

    public interface TokenResponseCallback {
        void onTokenRequestCompleted(TokenResponse response, AuthorizationException ex);
    }

    private static final String REFRESH = "refresh:";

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

    /**
     * Sign-in is not rebuilt: the code that the partner's page puts into the redirect names the
     * sign-in and is its access token, the refresh token is that code behind "refresh:", and a
     * refresh answers the code again. A request without either gets INVALID_GRANT. The callback
     * runs on the main thread.
     */
    public void performTokenRequest(TokenRequest request, ClientAuthentication clientAuthentication,
                                    TokenResponseCallback callback) {
        String code = !TokenRequest.GRANT_TYPE_REFRESH_TOKEN.equals(request.grantType) ? request.authorizationCode
                : request.refreshToken != null && request.refreshToken.startsWith(REFRESH) ? request.refreshToken.substring(REFRESH.length()) : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == null || code.isEmpty()) {
                callback.onTokenRequestCompleted(null, AuthorizationException.TokenRequestErrors.INVALID_GRANT);
            } else {
                callback.onTokenRequestCompleted(new TokenResponse(code, REFRESH + code), null);
            }
        });
    }

    /** The stand-in holds no connections, so there is nothing to release. */
    public void dispose() {
    }
}
