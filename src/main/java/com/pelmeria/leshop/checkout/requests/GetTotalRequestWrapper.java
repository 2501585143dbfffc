/*
 * Runs GetTotalRequest through AutoLoginRequestWrapper, creating the request with the handler
 * passed to sendRequest.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.login.AutoLoginRequestWrapper;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.webservice.TotalResponse;

/**
 * Request wrapper for getting the total with auto login.
 */
public class GetTotalRequestWrapper extends AutoLoginRequestWrapper<TotalResponse> {

	private LSCheckoutManager _manager;
	
	public GetTotalRequestWrapper(Context context, LSCheckoutManager manager, ResponseHandler<TotalResponse> responseHandler)
	{
		super(context, responseHandler);
		this._manager = manager;
	}
	
	@Override
	protected void sendRequest(ResponseHandler<TotalResponse> handler) {
		// Unlike the abort wrapper, this wrapper makes no loading indicator setting, so the
		// request keeps its default; the null cast passes a null params array.
		GetTotalRequest request = new GetTotalRequest(_context, _manager, handler);
		request.execute((Void[]) null);
	}
}
