/*
 * Tells the checkout web service to stop editing the current user's pending order, running the
 * call in the background and reporting the Void result or the error to a ResponseHandler.
 * doInBackground reads the pending order identifier and the session id from the current user, and
 * onPostExecute or onError then passes the outcome on. cancel stops the task and also the web
 * service call, but returns only the task's own cancel result.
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
 * Request for aborting the editing of a pending order
 */
public class AbortEditPendingOrderRequest extends LeShopCheckoutRequest<Void, Void, Void> {

	private ResponseHandler<Void> _responseHandler;

	public AbortEditPendingOrderRequest(Context context, LSCheckoutManager manager, ResponseHandler<Void> responseHandler)
	{
		super(context, manager);
		this._responseHandler = responseHandler;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean result = super.cancel(mayInterruptIfRunning);
		getWebService().cancelAbortEditPendingOrder();
		return result;
	}

	@Override
	protected Void doInBackground(Void... params) throws RemoteException, IOException, SessionExpiredException, ImmutableOrderException
	{
		// The current user must be an LSUser whose pending order is set, because neither the cast
		// nor the getPendingOrder() result is checked before use.
		LSUser user = (LSUser)App.getCurrentUser();
		byte[] identifier = user.getPendingOrder().getIdentifier();
		byte[] sessionId = user.getSessionId();
		getWebService().abortEditPendingOrder(identifier, sessionId);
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
