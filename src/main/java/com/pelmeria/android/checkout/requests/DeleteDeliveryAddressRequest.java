/*
 * Removes a delivery address, identified by a byte id passed to execute, through the checkout web
 * service using the shop id and session id from the checkout model. A successful call returns an
 * account response, which the manager takes in before the handler is notified. Failures are logged
 * and forwarded to the handler. cancel stops the task and aborts the pending delete call.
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

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class DeleteDeliveryAddressRequest extends CheckoutRequest<byte[], Void, AccountResponse> {

	// Constants ///////////////////////////////////////////////////////////////

	@SuppressWarnings("unused")
	private static final boolean LOG_DEBUG = false;

	// Member Fields ///////////////////////////////////////////////////////////

	private CheckoutManager.CheckoutDeleteDeliveryAddressResponseHandler _handler;

	// Object Lifecycle ////////////////////////////////////////////////////////

	public DeleteDeliveryAddressRequest(Context context, StandardCheckoutManager manager,
			CheckoutManager.CheckoutDeleteDeliveryAddressResponseHandler handler) {

		super(context, manager);
		_handler = handler;
	}

	// Public Methods //////////////////////////////////////////////////////////

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// The caller gets the task's cancel result, and the web service call is cancelled in
		// either case.
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		_webService.cancelDeleteDeliveryAddress();
		return cancelled;
	}

	// Overridden Protected Methods ////////////////////////////////////////////

	@Override
	protected AccountResponse doInBackground(byte[]... params)
			throws AuthenticationException, IOException, RemoteException,
			SessionExpiredException {

		CheckoutModel model = getModel();
		// Only the first id is used, so execute needs at least one byte array. Any further ids are
		// ignored, not deleted.
		byte[] addressId = params[0];
		return _webService.deleteDeliveryAddress(addressId, model.getShopId(), model.getSessionId());
	}

	@Override
	protected void onPostExecute(AccountResponse result) {
		super.onPostExecute(result);
		// The manager stores the returned account response before the handler runs, so the handler
		// sees the updated account data.
		getManager().updateAccountResponse(result);
		_handler.deleteDeliveryAddressRequestCompleted();
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
		Log.e("IFXShop",
				"deleteDeliveryAddressRequestFailed(): "
						+ exception.getMessage());
		_handler.deleteDeliveryAddressRequestFailed(exception);
	}
}
