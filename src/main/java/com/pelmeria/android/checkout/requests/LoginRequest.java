/*
 * Logs in through the checkout web service with the username, password and shop id from the
 * checkout model. On success the manager stores the account response, refreshes its user model and
 * records that no login is needed, and then the handler is told. On failure the error is logged
 * with its stack trace, the saved password is cleared for authentication failures only, and the
 * handler gets the exception. cancel stops the task and the pending login call.
 */
package com.pelmeria.android.checkout.requests;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutModel;
import com.pelmeria.android.checkout.StandardCheckoutManager;
import com.pelmeria.android.webservice.standard.AccountResponse;
import com.pelmeria.android.webservice.standard.AuthenticationException;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class LoginRequest extends CheckoutRequest<Void, Void, AccountResponse> {

	// Constants ///////////////////////////////////////////////////////////////

	@SuppressWarnings("unused")
	private static final boolean LOG_DEBUG = false;

	// Member Fields ///////////////////////////////////////////////////////////

	private CheckoutManager.CheckoutLoginResponseHandler _handler;

	// Object Lifecycle ////////////////////////////////////////////////////////

	public LoginRequest(Context context, StandardCheckoutManager manager,
			CheckoutManager.CheckoutLoginResponseHandler handler) {

		super(context, manager);
		_handler = handler;
	}

	// Public Methods //////////////////////////////////////////////////////////

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		// The login call is cancelled whatever super.cancel returns.
		_webService.cancelLoginCheckout();
		return cancelled;
	}

	// Overridden Protected Methods ////////////////////////////////////////////

	@Override
	protected AccountResponse doInBackground(Void... params)
			throws AuthenticationException, IOException, RemoteException {

		CheckoutModel model = getModel();
		return _webService.loginCheckout(model.getUsername(),
				model.getPassword(), model.getShopId());
	}

	@Override
	protected void onPostExecute(AccountResponse result) {
		super.onPostExecute(result);
		StandardCheckoutManager manager = getManager();
		// The account response is stored before the user model is refreshed, the reverse of
		// AddAccountRequest. setNeedsLogin(false) comes after both, so the flag changes only once
		// that data is in place.
		manager.updateAccountResponse(result);
		manager.updateUserModel();
		manager.setNeedsLogin(false);
		_handler.loginRequestCompleted();
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
		Log.e("IFXShop", "loginRequestFailed(): " + exception.getMessage());
		exception.printStackTrace();
		// Only an AuthenticationException clears the stored password; after IOException or
		// RemoteException the password is kept.
		if(exception instanceof AuthenticationException) {
			getModel().getUserModel().setPassword(null);
		}
		// The handler is called after the password has been cleared, so it sees the user model in
		// its final state.
		_handler.loginRequestFailed(exception);
	}
}
