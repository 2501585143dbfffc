/*
 * Logs in on a background thread with a token stored in shared preferences, the selected shop id
 * and the device. On success it writes the returned session id and username into the current user
 * and saves it before notifying an optional handler. A failure goes to the handler's failed
 * callback.
 */
package com.pelmeria.android.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmeria.android.App;
import com.pelmeria.android.model.User;
import com.pelmeria.android.webservice.AsyncLoginPortType;
import com.pelmeria.android.webservice.AuthenticationException;
import com.pelmeria.android.webservice.LoginUserResponse;
import com.pelmeria.android.webservice.UserNotLinkedException;
import com.pelmeria.android.webservice.types.Device;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class LoginWithTokenRequest extends AbsLoginRequest<Void, Void, LoginUserResponse> {

	private AsyncLoginPortType.LoginWithTokenResponseHandler _responseHandler;

	public LoginWithTokenRequest(Context context, AsyncLoginPortType.LoginWithTokenResponseHandler responseHandler) {
		super(context);
		_responseHandler = responseHandler;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		// Stops the pending login call as well as the task.
		getWebService().cancelLogin();
		return cancelled;
	}

	@Override
	protected LoginUserResponse doInBackground(Void... voids) throws RemoteException, IOException, AuthenticationException, UserNotLinkedException {
		// If no token is stored, the empty string is sent to the service as is.
		String token = getToken();
		int customerNumber = App.getSelectedShopId();

		Device device = App.getDevice();

		return getWebService().loginWithToken(token, customerNumber, device);
	}

	@Override
	protected void onPostExecute(LoginUserResponse response) {
		// The user is updated and saved before the handler runs, so the handler sees the new
		// session.
		super.onPostExecute(response);

		User user = App.getCurrentUser();
		user.setSessionId(response.getSessionId());
		user.setUsername(response.getUsername());
		user.save();

		if (_responseHandler != null) {
			_responseHandler.loginWithTokenRequestCompleted(response);
		}
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
		if (_responseHandler != null) {
			_responseHandler.loginWithTokenRequestFailed(exception);
		}
	}

	/**
	 * Protected, so a subclass can supply the token from another source.
	 */
	protected String getToken() {
		// get a reference to the already created shared preferences file
		SharedPreferences preferences = _context.getSharedPreferences("com.pelmeria.preferences", Context.MODE_PRIVATE);

		// return the token, or an empty string if it cannot be found
		return preferences.getString("token", "");
	}

}
