/*
 * Asks the web service how the basket quantities differ for the delivery period chosen in the
 * checkout model, using the current session id. The response is stored in the model with
 * setQuantityDifferencesResponse and then handed to the handler; errors go to onRequestFailed.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.webservice.QuantityDifferencesResponse;

import java.io.IOException;

import org.ksoap2x.RemoteException;

/**
 * Request for getting the quantity differences.
 */
public class GetQuantityDifferencesRequest extends LeShopCheckoutRequest<Void, Void, QuantityDifferencesResponse> {

	private ResponseHandler<QuantityDifferencesResponse> _responseHandler;

	public GetQuantityDifferencesRequest(Context context, LSCheckoutManager manager, ResponseHandler<QuantityDifferencesResponse> responseHandler)
	{
		super(context, manager);
		this._responseHandler = responseHandler;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean result = super.cancel(mayInterruptIfRunning);
		// Also cancels the web service call; the returned value reflects only the task cancel.
		getWebService().cancelGetQuantityDifferences();
		return result;
	}

	@Override
	protected QuantityDifferencesResponse doInBackground(Void... params) throws SessionExpiredException, RemoteException, IOException
	{
		// In pending order mode, GetSummaryRequest overwrites this period with the pending order's
		// period, so in that mode this request uses that period.
		Period deliveryDate = getModel().getDeliveryDate();
		byte[] sessionId = App.getCurrentUser().getSessionId();
		return getWebService().getQuantityDifferences(deliveryDate, sessionId);

	}
	
	@Override
	protected void onPostExecute(QuantityDifferencesResponse result) {
		super.onPostExecute(result);
		getModel().setQuantityDifferencesResponse(result);
		this._responseHandler.onRequestCompleted(result);
	}
	
	@Override
	protected void onError(Exception e) {
		super.onError(e);
		this._responseHandler.onRequestFailed(e);
	}
}
