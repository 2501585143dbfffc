/*
 * Creates an account on the checkout web service from the account data, username, password and
 * shop id held in the checkout model, as a background request tied to a StandardCheckoutManager.
 * doInBackground sends the call through the inherited checkout client. onPostExecute then
 * refreshes the manager's user model and account response, clears the model's customer number and
 * notifies the handler. onError logs the message and passes the exception to the handler, and
 * cancel stops both the task and the pending add-account call.
 */
package com.pelmeria.android.checkout.requests;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutModel;
import com.pelmeria.android.checkout.StandardCheckoutManager;
import com.pelmeria.android.webservice.standard.AccountResponse;
import com.pelmeria.android.webservice.standard.AlreadyExistsException;
import com.pelmeria.android.webservice.standard.AuthenticationException;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class AddAccountRequest extends CheckoutRequest<Void, Void, AccountResponse> {

	// Constants ///////////////////////////////////////////////////////////////

	@SuppressWarnings("unused")
	private static final boolean LOG_DEBUG = false;

	// Member Fields ///////////////////////////////////////////////////////////

	private CheckoutManager.CheckoutAddAccountResponseHandler _handler;

	// Object Lifecycle ////////////////////////////////////////////////////////

	public AddAccountRequest(Context context, StandardCheckoutManager manager,
			CheckoutManager.CheckoutAddAccountResponseHandler handler) {

		super(context, manager);
		_handler = handler;
	}

	// Public Methods //////////////////////////////////////////////////////////

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// The caller gets the task's own cancel result, and the web service call is cancelled
		// after it whatever that result is.
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		_webService.cancelAddAccount();
		return cancelled;
	}

	// Overridden Protected Methods ////////////////////////////////////////////

	@Override
	protected AccountResponse doInBackground(Void... params)
			throws AuthenticationException, IOException, RemoteException,
			AlreadyExistsException {

		CheckoutModel model = getModel();
		return _webService.addAccount(model.getAccount(), model.getUsername(), model.getPassword(), model.getShopId());
	}

	@Override
	protected void onPostExecute(AccountResponse result) {
		super.onPostExecute(result);
		StandardCheckoutManager manager = getManager();
		// The user model is refreshed before the account response is stored, the reverse of the
		// order LoginRequest uses.
		manager.updateUserModel();
		manager.updateAccountResponse(result);
		// With the customer number null, CheckLoginRequest skips setting a customer number on the
		// new Account it builds.
		manager.getModel().setCustomerNumber(null);
		// The handler runs last, so it sees the manager and model already updated.
		_handler.addAccountRequestCompleted();
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
		Log.e("IFXShop", "addAccountRequestFailed(): " + exception.getMessage());
		_handler.addAccountRequestFailed(exception);
	}
}
