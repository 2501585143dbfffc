/*
 * Sends the stored Datatrans payment response and the current session id to the web service to
 * authorize the order, and gets back an OrderConfirmation. The confirmation is saved into the
 * checkout model before the handler is notified. Failures go to the handler's onRequestFailed.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.model.User;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.webservice.BasketAmountException;
import com.pelmeria.leshop.webservice.DatatransResponse;
import com.pelmeria.leshop.webservice.OrderConfirmation;
import com.pelmeria.leshop.webservice.OrderException;

import java.io.IOException;

import org.ksoap2x.RemoteException;

/**
 * Request for authorizing the datatrans payment.
 */
public class AuthorizeOrderRequest extends LeShopCheckoutRequest<Void, Void, OrderConfirmation> {

	/**
	 * Must be non-null, since both onPostExecute and onError call it without a check.
	 */
	private ResponseHandler<OrderConfirmation> _responseHandler;
	
	public AuthorizeOrderRequest(Context context, LSCheckoutManager manager, ResponseHandler<OrderConfirmation> responseHandler)
	{
		super(context, manager);
		this._responseHandler = responseHandler;
	}
	
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Cancels the task, then calls cancelAuthorizeOrder on the web service. The task's own cancel
		// result is returned.
		boolean result = super.cancel(mayInterruptIfRunning);
		getWebService().cancelAuthorizeOrder();
		return result;
	}
	
	@Override
	protected OrderConfirmation doInBackground(Void... params) throws RemoteException, IOException, SessionExpiredException, OrderException, BasketAmountException
	{
		User user = App.getCurrentUser();
		// The DatatransResponse must already be in the checkout model; this request only reads it.
		DatatransResponse datatransResponse = getModel().getDatatransResponse();
		byte[] sessionId = user.getSessionId();
		return getWebService().authorizeOrder(datatransResponse, sessionId);
	}
	
	@Override
	protected void onPostExecute(OrderConfirmation orderConfirmation) {
		super.onPostExecute(orderConfirmation);
		// Storing the confirmation before calling the handler lets the handler read it from the
		// model as well as from its argument.
		getModel().setOrderConfirmation(orderConfirmation);
		this._responseHandler.onRequestCompleted(orderConfirmation);
	}
	
	@Override
	protected void onError(Exception e) {
		super.onError(e);
		this._responseHandler.onRequestFailed(e);
	}
}
