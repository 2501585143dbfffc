/*
 * Sends a new invoice address to the checkout web service, together with the shop id and session
 * id from the checkout model, as a background request. The address comes in as the first execute
 * argument. On success the returned account response is handed to the manager before the handler
 * is told. On failure the message is logged and the exception is forwarded to the handler, and
 * cancel ends the task and then aborts the pending change-invoice-address call.
 */
package com.pelmeria.android.checkout.requests;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutModel;
import com.pelmeria.android.checkout.StandardCheckoutManager;
import com.pelmeria.android.webservice.standard.AccountResponse;
import com.pelmeria.android.webservice.standard.AuthenticationException;
import com.pelmeria.android.webservice.standard.SessionExpiredException;
import com.pelmeria.android.webservice.types.Address;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class ChangeInvoiceAddressRequest extends
		CheckoutRequest<Address, Void, AccountResponse> {

	// Constants ///////////////////////////////////////////////////////////////

	@SuppressWarnings("unused")
	private static final boolean LOG_DEBUG = false;

	// Member Fields ///////////////////////////////////////////////////////////

	private CheckoutManager.CheckoutChangeInvoiceAddressResponseHandler _handler;

	// Object Lifecycle ////////////////////////////////////////////////////////

	public ChangeInvoiceAddressRequest(Context context,
			StandardCheckoutManager manager,
			CheckoutManager.CheckoutChangeInvoiceAddressResponseHandler handler) {

		super(context, manager);
		_handler = handler;
	}

	// Public Methods //////////////////////////////////////////////////////////

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// The web service call is cancelled whatever super.cancel returns, and that result is
		// passed back to the caller unchanged.
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		_webService.cancelChangeInvoiceAddress();
		return cancelled;
	}

	// Overridden Protected Methods ////////////////////////////////////////////

	@Override
	protected AccountResponse doInBackground(Address... params)
			throws AuthenticationException, IOException, RemoteException,
			SessionExpiredException {

		CheckoutModel model = getModel();
		// Only the first argument is used, so execute must get at least one Address or this line
		// throws ArrayIndexOutOfBoundsException; any further addresses are ignored.
		Address address = params[0];
		return _webService.changeInvoiceAddress(address, model.getShopId(), model.getSessionId());
	}

	@Override
	protected void onPostExecute(AccountResponse result) {
		super.onPostExecute(result);
		// The manager stores the response before the handler is called, so the handler reads the
		// updated account data.
		getManager().updateAccountResponse(result);
		_handler.changeInvoiceAddressRequestCompleted();
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
		Log.e("IFXShop",
				"changeInvoiceAddressRequestFailed(): "
						+ exception.getMessage());
		_handler.changeInvoiceAddressRequestFailed(exception);
	}
}
