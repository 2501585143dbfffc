/*
 * Sends the voucher code, the user's cumulus value and the chosen sample ids to the web service,
 * and gets back the payment method ids the order can use. On success only the payment method
 * verification data is copied into the checkout model. The whole response still goes to the
 * handler.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.resources.LSSyncedUser;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.webservice.PaymentMethodIdsResponse;
import com.pelmeria.leshop.webservice.SecurityCodeNeededException;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2x.RemoteException;

/**
 * Request for getting the payment methods and giving the vouchers.
 */
public class GetPaymentMethodIdsRequest extends LeShopCheckoutRequest<Void, Void, PaymentMethodIdsResponse> {

	private ResponseHandler<PaymentMethodIdsResponse> _responseHandler;

	public GetPaymentMethodIdsRequest(Context context, LSCheckoutManager manager, ResponseHandler<PaymentMethodIdsResponse> responseHandler)
	{
		super(context, manager);
		this._responseHandler = responseHandler;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean result = super.cancel(mayInterruptIfRunning);
		getWebService().cancelGetPaymentMethodIds();
		return result;
	}

	@Override
	protected PaymentMethodIdsResponse doInBackground(Void... params) throws RemoteException, IOException, ValidationResult, SessionExpiredException, SecurityCodeNeededException
	{
		String voucher = getModel().getVoucher();
		// The synced user must be an LSSyncedUser; it supplies both the session id and the cumulus
		// value.
		LSSyncedUser user = (LSSyncedUser)App.getCurrentUser().getSyncedUser();
		byte[] sessionId = user.getSessionId();
		Vector sampleIds = getModel().getSampleIds();
		// A missing sample list is sent as an empty Vector, so the web service always receives a
		// list.
		if ( sampleIds == null ) {
			sampleIds = new Vector(); 
		}
		String cumulus = user.getCumulus();
		// The second argument is passed as null on every call.
		return getWebService().getPaymentMethodIds(voucher, null, cumulus, sampleIds, sessionId);

	}
	
	@Override
	protected void onPostExecute(PaymentMethodIdsResponse result) {
		super.onPostExecute(result);
		getModel().setPaymentMethodVerifications(result.getPaymentMethodVerified());
		this._responseHandler.onRequestCompleted(result);
	}
	
	@Override
	protected void onError(Exception e) {
		super.onError(e);
		this._responseHandler.onRequestFailed(e);
	}

}
