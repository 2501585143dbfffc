/*
 * Base for check-order loaders: the constructor creates a per-instance AccountPortType for App's
 * account URL, which subclasses reach through getWebService() to run and cancel their request.
 */
package com.pelmeria.android.checkout;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AsyncLoader;
import com.pelmeria.android.webservice.AccountPortType;

public abstract class AbsCheckOrderRequest<Params, Progress, Result> extends AsyncLoader<Params, Progress, Result> {

	/**
	 * The webservice delegate for calling use case methods.
	 */
	protected AccountPortType _checkOrderService;

	public AbsCheckOrderRequest(Context context) {
		super(context);
		this._checkOrderService = new AccountPortType(App.getAccountURL());
	}

	protected AccountPortType getWebService() {
		return _checkOrderService;
	}	
}
