package com.pelmeria.leshop.checkout.requests;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.login.AutoLoginRequestWrapper;
import com.pelmeria.android.login.LoginRequest;
import com.pelmeria.android.webservice.AsyncLoginPortType;
import com.pelmeria.android.webservice.LoginUserResponse;
import com.pelmeria.leshop.checkout.LSCheckoutManager;

/**
 * This class overrides AutoLoginRequestWrapper and gives the
 * opportunity to directly upgrade the session ID if there is a
 * certain type of error.
 *
 * @param <Response> The type of response which the wrapped request
 *    is expecting to be given as an argument in
 *    ResponseHandler#onRequestCompleted
 */
public abstract class AutoLoginAndUpgradeSessionIdRequestWrapper<Response>
        extends AutoLoginRequestWrapper<Response> {

    /**
     * Kept for subclasses, which need it to build their checkout requests.
     */
    protected LSCheckoutManager _manager;

    public AutoLoginAndUpgradeSessionIdRequestWrapper(Context context,
                                                      LSCheckoutManager manager, ResponseHandler<Response> responseHandler) {
        super(context, responseHandler);
        this._manager = manager;
    }

    /**
     * Overrides the execute method of AutoLoginRequestWrapper
     * and creates a different AutoLoginResponseHandler
     */
    @Override
    public void execute() {
        // Uses the handler below instead of the inherited one, so session-expired failures start a
        // login instead of reaching the caller.
        sendRequest(new AutoLoginResponseHandler());
    }

    /**
     * A version of AutoLoginResponseHandler, which implements an additional
     * onRequestFailed method
     */
    private class AutoLoginResponseHandler implements ResponseHandler<Response>, AsyncLoginPortType.LoginResponseHandler {

        @Override
        public void onRequestCompleted(Response result) {
            // Successful results pass straight through to the caller's handler.
            _responseHandler.onRequestCompleted(result);
        }

        @Override
        public void onRequestFailed(Exception exception) {
            // Only session-expired failures start a login. All other failures go directly to the
            // caller's handler.
            if (App.getCheckoutManager().isSessionExpiredException(exception)) {
                // Try and authenticate: Migros users via the login web view, others via a login request
                SharedPreferences sharedPreferences =    App.getInstance().getSharedPreferences("Migros", Context.MODE_PRIVATE);
                // A missing flag counts as false, which selects the login request path.
                Boolean isMigros=sharedPreferences.getBoolean("isMigros",false);

                if(isMigros)
                {
                    Class<?> c = null;
                    try {

                        // The activity is looked up by name. If the class is missing, only a stack
                        // trace is printed and the caller's handler gets no callback.
                        c = Class.forName("com.pelmeria.leshop.login.MLoginWebViewActivity");
                        Intent i =  new Intent(_context, c);
                       i.putExtra("cookieClear",false);
                        i.putExtra("completeSync",false);
                        _context.startActivity(i);

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }else{
                    LoginRequest request = new LoginRequest(_context, new AuthenticateResponseHandler(this));
                    // The loading indicator follows quiet mode, as in the wrapped requests.
                    request.setShowLoadingIndicator(!_isQuietMode);
                    request.execute();
                }

            } else {

                _responseHandler.onRequestFailed(exception);
            }
        }

        @Override
        public void loginRequestCompleted(LoginUserResponse loginResponse) {

        }

        @Override
        public void loginRequestFailed(Exception exception) {
            // A failed login is reported to the caller as the failure of the wrapped request.
            _responseHandler.onRequestFailed(exception);
        }
    }
}
