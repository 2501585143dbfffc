/*
 * Asks the web service whether the current user's order check succeeds and reports the outcome to
 * an optional handler. onPreExecute captures the session id, doInBackground sends it through the
 * inherited web service, and the result goes to checkOrderRequestCompleted or the exception to
 * checkOrderRequestFailed. Cancelling the loader also cancels the pending service call.
 */
package com.pelmeria.android.checkout;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.webservice.AsyncCheckOrderPortType;
import com.pelmeria.android.webservice.CheckOrderResponse;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class CheckOrderRequest extends AbsCheckOrderRequest<Void, Void, CheckOrderResponse> {

	private byte[] _sessionId;
	private AsyncCheckOrderPortType.CheckOrderResponseHandler _responseHandler;

	public CheckOrderRequest(Context context,
			AsyncCheckOrderPortType.CheckOrderResponseHandler responseHandler) {
		super(context);
		this._responseHandler = responseHandler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_sessionId = App.getCurrentUser().getSessionId();
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean success = super.cancel(mayInterruptIfRunning);
		// The service call is cancelled even when super.cancel returns false, so the returned flag
		// only reflects the loader's own cancel.
		getWebService().cancelCheckOrder();
		return success;
	}

	@Override
	protected CheckOrderResponse doInBackground(Void... params) throws RemoteException, IOException {
		return getWebService().checkOrder(_sessionId);
	}

	@Override
	protected void onPostExecute(CheckOrderResponse response) {
		super.onPostExecute(response);
		response.getIsFounded();
		if(_responseHandler != null) _responseHandler.checkOrderRequestCompleted(response);
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
		if(_responseHandler != null) _responseHandler.checkOrderRequestFailed(exception);
	}
}
