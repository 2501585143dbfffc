/*
 * Deletes the current user's pending order on the web service in the background, passing the order
 * identifier and the session id. It reports the Void result or the error to a ResponseHandler.
 * cancel stops the task and also asks the web service to cancel the delete call, returning only
 * the task's own cancel result.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.webservice.ImmutableOrderException;

import java.io.IOException;

import org.ksoap2x.RemoteException;

/**
 * Request for deleting a pending order.
 */
public class DeletePendingOrderRequest extends LeShopCheckoutRequest<Void, Void, Void> {

	private ResponseHandler<Void> _responseHandler;

	public DeletePendingOrderRequest(Context context, LSCheckoutManager manager, ResponseHandler<Void> responseHandler)
	{
		super(context, manager);
		this._responseHandler = responseHandler;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean result = super.cancel(mayInterruptIfRunning);
		getWebService().cancelDeletePendingOrder();
		return result;
	}

	@Override
	protected Void doInBackground(Void... params) throws RemoteException, IOException, ImmutableOrderException, SessionExpiredException
	{
		// As in the abort request, the user must be an LSUser whose pending order is set, because
		// neither the cast nor getPendingOrder() is checked.
		LSUser user = (LSUser)App.getCurrentUser();
		byte[] sessionId = user.getSessionId();
		byte[] identifier = user.getPendingOrder().getIdentifier();
		getWebService().deletePendingOrder(identifier, sessionId);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		this._responseHandler.onRequestCompleted(result);
	}
	
	@Override
	protected void onError(Exception e) {
		super.onError(e);
		this._responseHandler.onRequestFailed(e);
	}
}
