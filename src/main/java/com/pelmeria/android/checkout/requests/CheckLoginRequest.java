/*
 * Queries the checkout web service with the username and shop id from the checkout model and
 * stores the address values it returns. On success it replaces the model's account with a fresh
 * Account that carries only the customer number already in the model, if there is one. It then
 * saves the address values and notifies the handler. Failures are logged and forwarded to the
 * handler, and cancel stops both the task and the pending check-login call.
 */
package com.pelmeria.android.checkout.requests;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutModel;
import com.pelmeria.android.checkout.StandardCheckoutManager;
import com.pelmeria.android.webservice.standard.AlreadyExistsException;
import com.pelmeria.android.webservice.standard.AuthenticationException;
import com.pelmeria.android.webservice.types.Account;
import com.pelmeria.android.webservice.types.AddressValues;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class CheckLoginRequest extends CheckoutRequest<Void, Void, AddressValues> {

	// Constants ///////////////////////////////////////////////////////////////

	@SuppressWarnings("unused")
	private static final boolean LOG_DEBUG = false;

	// Member Fields ///////////////////////////////////////////////////////////

	private CheckoutManager.CheckoutCheckLoginResponseHandler _handler;

	// Object Lifecycle ////////////////////////////////////////////////////////

	public CheckLoginRequest(Context context, StandardCheckoutManager manager,
			CheckoutManager.CheckoutCheckLoginResponseHandler handler) {

		super(context, manager);
		_handler = handler;
	}

	// Public Methods //////////////////////////////////////////////////////////

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		_webService.cancelCheckLogin();
		return cancelled;
	}

	// Overridden Protected Methods ////////////////////////////////////////////

	@Override
	protected AddressValues doInBackground(Void... params) throws AuthenticationException, IOException, RemoteException, AlreadyExistsException {
		CheckoutModel model = getModel();
		return _webService.checkLogin(model.getUsername(), model.getShopId());
	}

	@Override
	protected void onPostExecute(AddressValues result) {
		super.onPostExecute(result);
		CheckoutModel model = getModel();
		// A new Account replaces whatever account the model held, so any fields of the earlier
		// account are dropped.
		Account account = new Account();
		String customerNumber = model.getCustomerNumber();
		// The customer number is kept as a string in the model. With null the new Account gets
		// none, and a value such as "10045" becomes 10045L.
		if(customerNumber != null) {
			// Long.parseLong throws NumberFormatException for text that is not a plain whole
			// number, for example "10 045" with a space.
			account.setCustomerNumber(Long.parseLong(customerNumber));
		}
		// The account and then the address values are set before the handler runs, so the handler
		// reads the finished model.
		model.setAccount(account);
		model.setAddressValues(result);
		_handler.checkLoginRequestCompleted();
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
		Log.e("IFXShop",
				"checkLoginRequestFailed(): " + exception.getMessage());
		_handler.checkLoginRequestFailed(exception);
	}
}
