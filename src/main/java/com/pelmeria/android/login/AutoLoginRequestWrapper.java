/*
 * Runs a request that needs a session and logs in again when that session has expired. execute()
 * hands sendRequest an inner handler. A session-expired failure triggers either a web-login
 * activity or a LoginRequest, chosen by a stored flag; any other result goes straight to the
 * caller's handler. After a LoginRequest succeeds, the request is sent again with the caller's
 * handler. If that login fails for authentication and quiet mode is off, a password prompt loops
 * back into another login attempt.
 */
package com.pelmeria.android.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.webservice.AsyncLoginPortType;
import com.pelmeria.android.webservice.LoginUserResponse;
import com.pelmeria.android.webservice.types.PrivacyStatementStatus;

public abstract class AutoLoginRequestWrapper<Response> {

	protected Context _context;
	protected ResponseHandler<Response> _responseHandler;
	/**
	 * When true, the re-login shows no loading indicator, and authentication failures go to the
	 * caller instead of opening a password prompt.
	 */
	protected boolean _isQuietMode;
	
	protected PrivacyStatementStatus status;

	public AutoLoginRequestWrapper(final Context context, final ResponseHandler<Response> responseHandler) {
		_context = context;
		_responseHandler = responseHandler;
	}

	public void execute() {
		sendRequest(new AutoLoginResponseHandler());
	}
	
	public void setQuietMode(boolean quietMode) {
		_isQuietMode = quietMode;
	}

	public boolean isQuietMode() {
		return _isQuietMode;
	}

	
	public PrivacyStatementStatus getStatus(){
		return status;
	}
	
	public void setStatus(PrivacyStatementStatus status){
		this.status = status;
	}
	
	/**
	 * Subclasses send their request and report to the given handler. It is called once with
	 * AutoLoginResponseHandler, and again with the caller's handler after a successful re-login.
	 */
	protected abstract void sendRequest(ResponseHandler<Response> responseHandler);

	protected class AutoLoginResponseHandler implements ResponseHandler<Response>, AsyncLoginPortType.LoginResponseHandler {

		@Override
		public void onRequestCompleted(final Response response) {
			_responseHandler.onRequestCompleted(response);
		}

		@Override
		public void onRequestFailed(final Exception e) {

			// Only session-expired errors cause a re-login. Every other error is passed to the
			// caller unchanged.
			if (App.getCheckoutManager().isSessionExpiredException(e)) {
				// a stored flag decides whether to log in again through the web login activity
				SharedPreferences prefs = App.getInstance().getSharedPreferences("Migros", Context.MODE_PRIVATE);
				boolean useWebLogin = Boolean.valueOf(prefs.getBoolean("isMigros", false));

				if (useWebLogin) {
					try {
						// The activity is loaded by name through reflection. If the class is
						// missing, the stack trace is printed and neither handler is called.
						Intent intent = new Intent(_context, (Class.forName("com.pelmeria.leshop.login.MLoginWebViewActivity")));
						intent.putExtra("cookieClear", false);
						intent.putExtra("completeSync", false);

						_context.startActivity(intent);
					} catch (ClassNotFoundException err) {
						err.printStackTrace();
					}
				} else{
					// The login reports to an AuthenticateResponseHandler that wraps this handler.
					// Success therefore comes back through loginRequestCompleted below.
					LoginRequest loginRequest = new LoginRequest(_context, new AuthenticateResponseHandler(this));
					loginRequest.setShowLoadingIndicator(!_isQuietMode);
					loginRequest.execute();
				}

			} else {
				_responseHandler.onRequestFailed(e);
			}
		}

		@Override
		public void loginRequestCompleted(LoginUserResponse response) {
			// The retry goes directly to the caller's handler. A second expiry therefore reaches
			// onRequestFailed instead of starting another re-login.
			sendRequest(_responseHandler);
		}

		@Override
		public void loginRequestFailed(Exception e) {
			_responseHandler.onRequestFailed(e);
		}

	}

	/**
	 * Sits between LoginRequest and the inner handler. It passes success through, and turns
	 * authentication failures into a password prompt when quiet mode is off.
	 */
	public class AuthenticateResponseHandler implements AsyncLoginPortType.LoginResponseHandler {
		
		private AsyncLoginPortType.LoginResponseHandler _loginResponseHandler;

		public AuthenticateResponseHandler(AsyncLoginPortType.LoginResponseHandler loginResponseHandler) {
			_loginResponseHandler = loginResponseHandler;
		}
		
		@Override
		public void loginRequestCompleted(LoginUserResponse response) {
			_loginResponseHandler.loginRequestCompleted(response);
		}

		@Override
		public void loginRequestFailed(Exception e) {
			// Any other error, or any error in quiet mode, ends the chain at the caller's
			// onRequestFailed.
			if (App.getCheckoutManager().isAuthenticationException(e) && !_isQuietMode) {
				showPasswordDialog();
			} else {
				_responseHandler.onRequestFailed(e);
			}
		}

		private void showPasswordDialog() {
			// With false as the second argument, PasswordDialog shows its incorrect-password
			// title.
			PasswordDialog updatePasswordDialog = new PasswordDialog(_context, false, new PasswordDialog.OnPasswordEnteredListener() {
				@Override
				public void onPasswordEntered(String password) {
					App.getCurrentUser().setPassword(password);
					// Retries with this same handler, so another wrong password opens the prompt
					// again.
					new LoginRequest(_context, AuthenticateResponseHandler.this).execute();
				}
			});
			updatePasswordDialog.show();
		}

	}

}
