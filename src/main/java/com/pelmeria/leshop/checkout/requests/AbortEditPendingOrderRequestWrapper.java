/*
 * Runs AbortEditPendingOrderRequest through AutoLoginRequestWrapper, building the request in
 * sendRequest with the handler it is given.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.login.AutoLoginRequestWrapper;
import com.pelmeria.leshop.checkout.LSCheckoutManager;

/**
 * Request wrapper for aborting the editing of a pending order.
 */
public class AbortEditPendingOrderRequestWrapper extends AutoLoginRequestWrapper<Void> {

	private LSCheckoutManager _manager;
	
	public AbortEditPendingOrderRequestWrapper(Context context, LSCheckoutManager manager, ResponseHandler<Void> responseHandler)
	{
		super(context, responseHandler);
		this._manager = manager;
	}
	
	@Override
	protected void sendRequest(ResponseHandler<Void> handler) {
		AbortEditPendingOrderRequest request = new AbortEditPendingOrderRequest(_context, _manager, handler);
		// The loading indicator is shown unless the wrapper is in quiet mode.
		request.setShowLoadingIndicator(!isQuietMode());
		// The cast selects the varargs array form, so a null params array is passed rather than an
		// array holding one null.
		request.execute((Void[]) null);
	}
}
