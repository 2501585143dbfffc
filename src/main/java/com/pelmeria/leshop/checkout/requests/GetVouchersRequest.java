/*
 * Fetches the vouchers available for the current session from the web service. On success only the
 * samples are copied into the checkout model with setSamples, and then the full response goes to
 * the handler. Errors go to onRequestFailed. cancel stops both the task and the web service call.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.checkout.LSCheckoutModel;
import com.pelmeria.leshop.webservice.BasketAmountException;
import com.pelmeria.leshop.webservice.VouchersResponse;

import java.io.IOException;

import org.ksoap2x.RemoteException;

/**
 * Request for getting the possible vouchers.
 */
public class GetVouchersRequest extends LeShopCheckoutRequest<Void, Void, VouchersResponse> {

	/**
	 * Must be non-null, because both callbacks call it without a check, unlike in GetTotalRequest.
	 */
	private ResponseHandler<VouchersResponse> _responseHandler;

	public GetVouchersRequest(Context context, LSCheckoutManager manager, ResponseHandler<VouchersResponse> responseHandler)
	{
		super(context, manager);
		this._responseHandler = responseHandler;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean result = super.cancel(mayInterruptIfRunning);
		getWebService().cancelGetVouchers();
		return result;
	}

	@Override
	protected VouchersResponse doInBackground(Void... params) throws SessionExpiredException, RemoteException, IOException, BasketAmountException, ValidationResult
	{
		// No checkout model value is sent; the call takes only the current user's session id.
		byte[] sessionId = App.getCurrentUser().getSessionId();
		return getWebService().getVouchers(sessionId);
	}
	
	@Override
	protected void onPostExecute(VouchersResponse result) {
		super.onPostExecute(result);
		LSCheckoutModel model = getModel();
		model.setSamples(result.getSamples());
		this._responseHandler.onRequestCompleted(result);
	}
	
	@Override
	protected void onError(Exception e) {
		super.onError(e);
		this._responseHandler.onRequestFailed(e);
	}

}
