/*
 * Logs in on a background thread with the current user's stored username and password, the
 * selected shop id and the device. On success it writes the returned session id and username back
 * into the user and saves it. Success and failure are forwarded to an optional login response
 * handler.
 */
package com.pelmeria.android.login;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.model.User;
import com.pelmeria.android.webservice.AsyncLoginPortType;
import com.pelmeria.android.webservice.AuthenticationException;
import com.pelmeria.android.webservice.LoginUserResponse;
import com.pelmeria.android.webservice.UserAlreadyLinkedException;
import com.pelmeria.android.webservice.types.Device;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class LoginRequest extends AbsLoginRequest<Void, Void, LoginUserResponse> {

	private AsyncLoginPortType.LoginResponseHandler _responseHandler;

	public LoginRequest(Context context, AsyncLoginPortType.LoginResponseHandler responseHandler) {
		super(context);
		_responseHandler = responseHandler;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Also cancels the web call itself, so an in-flight login is stopped and not merely left
		// with its result ignored.
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		getWebService().cancelLogin();
		return cancelled;
	}

	@Override
	protected LoginUserResponse doInBackground(Void... params) throws RemoteException, IOException, AuthenticationException, UserAlreadyLinkedException {
		// The selected shop id is sent as the customer number. The credentials are read at run
		// time, so a password set just before execute() is the one used.
		User user = App.getCurrentUser();
		int customerNumber = App.getSelectedShopId();
		
		String userName = user.getUsername();
		String password = user.getPassword();
		Device device = App.getDevice();
		
		return getWebService().login(userName, password, customerNumber, device);
	}
	
	@Override
	protected void onPostExecute(LoginUserResponse response) {
		super.onPostExecute(response);
		
		User user = App.getCurrentUser();
		// The username is overwritten with the value the service returns, and both fields are
		// saved before the handler runs.
		user.setSessionId(response.getSessionId());
		user.setUsername(response.getUsername());
		user.save();
		
		// A null handler is allowed, and the user is still updated.
		if (_responseHandler != null) {
			_responseHandler.loginRequestCompleted(response);
		}
	}
	
	@Override
	protected void onError(Exception e) {
		super.onError(e);
		if (_responseHandler != null) {
			_responseHandler.loginRequestFailed(e);
		}
	}
	
}
