/*
 * Callback for running an AppAuth token refresh with the given auth state and web-view data.
 */
package com.pelmeria.leshop.login;

import android.content.Context;

import net.openid.appauth.AuthState;

public interface ServiceCallbacks {
    public void performRefreshTokenRequest(Context context, AuthState authState, AppAuthWebViewData appAuthWebViewData);
}
