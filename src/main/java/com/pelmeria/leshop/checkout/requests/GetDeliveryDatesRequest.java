/*
 * Fetches the delivery dates available for the delivery address held in the checkout model, using
 * the current session id. The response is written back into the model with
 * setDeliveryDatesResponse before the handler gets it, so the model and the handler hold the same
 * result.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.webservice.DeliveryDatesResponse;

import java.io.IOException;

import org.ksoap2x.RemoteException;

/**
 * Request for getting the possible delivery dates.
 */
public class GetDeliveryDatesRequest extends LeShopCheckoutRequest<Void, Void, DeliveryDatesResponse> {

	private ResponseHandler<DeliveryDatesResponse> _responseHandler;

	public GetDeliveryDatesRequest(Context context, LSCheckoutManager manager, ResponseHandler<DeliveryDatesResponse> responseHandler)
	{
		super(context, manager);
		this._responseHandler = responseHandler;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean result = super.cancel(mayInterruptIfRunning);
		// Cancelling also stops the web service call, not only the task; the returned flag is that
		// of the task alone.
		getWebService().cancelGetDeliveryDates();
		return result;
	}

	@Override
	protected DeliveryDatesResponse doInBackground(Void... params) throws SessionExpiredException, RemoteException, IOException
	{
		// In pending order mode this address id may have been set by GetSummaryRequest from the
		// summary's pending order address.
		byte[] deliveryAddressId = getModel().getDeliveryAddressId();
		byte[] sessionId = App.getCurrentUser().getSessionId();
		return getWebService().getDeliveryDates(deliveryAddressId, sessionId);

	}
	
	@Override
	protected void onPostExecute(DeliveryDatesResponse result) {
		super.onPostExecute(result);
		getModel().setDeliveryDatesResponse(result);
		this._responseHandler.onRequestCompleted(result);
	}
	
	@Override
	protected void onError(Exception e) {
		super.onError(e);
		this._responseHandler.onRequestFailed(e);
	}
}
