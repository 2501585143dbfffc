/*
 * Fetches the checkout summary for the payment method id in the checkout model and stores it,
 * together with its total, in the model. In pending order mode it also copies the pending order's
 * address id, payment method id and period from the summary into the model. Later requests read
 * these values: GetDeliveryDatesRequest reads the address id and GetQuantityDifferencesRequest
 * reads the period. The handler is called only after all these writes.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.model.User;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.checkout.LSCheckoutModel;
import com.pelmeria.leshop.webservice.BasketAmountException;
import com.pelmeria.leshop.webservice.Summary;

import java.io.IOException;

import org.ksoap2x.RemoteException;

/**
 * Request for getting the checkout summary.
 */
public class GetSummaryRequest extends LeShopCheckoutRequest<Void, Void, Summary> {

	private ResponseHandler<Summary> _responseHandler;
	
	public GetSummaryRequest(Context context, LSCheckoutManager manager, ResponseHandler<Summary> responseHandler)
	{
		super(context, manager);
		this._responseHandler = responseHandler;
	}
	
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean result = super.cancel(mayInterruptIfRunning);
		getWebService().cancelGetSummary();
		return result;
	}
	
	@Override
	protected Summary doInBackground(Void... params) throws RemoteException, IOException, ValidationResult, SessionExpiredException, BasketAmountException
	{
		User user = App.getCurrentUser();
		byte[] paymentMethodId = getModel().getPaymentMethodId();
		byte[] sessionId = user.getSessionId();
		return getWebService().getSummary(paymentMethodId, sessionId);
	}
	
	@Override
	protected void onPostExecute(Summary summary) {
		super.onPostExecute(summary);
		LSCheckoutModel model = getModel();
		model.setSummary(summary);
		// The total is stored apart from the summary and GetTotalRequest also writes it, so
		// whichever of the two finishes last sets it.
		model.setTotal(summary.getTotal());
		
		// Save PO values, if we're on pending order mode
		if ( getManager().isPendingOrderMode() ) {
			// Save address, payment method and period
			model.setDeliveryAddressId(summary.getPoAddressId());
			model.setPaymentMethodId(summary.getPoPaymentMethodId());
			model.setDeliveryDate(summary.getPoPeriod());
		}
		
		// Runs after the model writes, so the handler can rely on the updated model.
		this._responseHandler.onRequestCompleted(summary);
	}
	
	@Override
	protected void onError(Exception e) {
		super.onError(e);
		this._responseHandler.onRequestFailed(e);
	}
}
