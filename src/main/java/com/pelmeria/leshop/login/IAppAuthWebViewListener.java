/*
 * Callbacks a web-view login flow uses to report logout, loading and connection-error state, and a
 * completed AppAuth authorization.
 */
package com.pelmeria.leshop.login;

import net.openid.appauth.AuthState;

public interface IAppAuthWebViewListener {
    void onLogoutFinish();

    void showLoadingLayout();

    void hideLoadingLayout();

    void onUserAuthorize(AuthState authState);

    void showConnectionErrorLayout(String message);

    void hideConnectionErrorLayout();
}
