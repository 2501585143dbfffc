/*
 * Base for the checkout requests. It keeps the StandardCheckoutManager whose model supplies each
 * request's data, and it gives every request its own checkout web service client that subclasses
 * reach through the protected fields.
 */
package com.pelmeria.android.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.CheckoutModel;
import com.pelmeria.android.checkout.StandardCheckoutManager;
import com.pelmeria.android.common.AsyncLoader;
import com.pelmeria.android.webservice.standard.CheckoutPortType;

public abstract class CheckoutRequest<Params, Progress, Result> extends AsyncLoader<Params, Progress, Result> {

	// Member Fields ///////////////////////////////////////////////////////////

	protected StandardCheckoutManager _manager;
	protected CheckoutPortType _webService;

	// Object Lifecycle ////////////////////////////////////////////////////////

	public CheckoutRequest(Context context, StandardCheckoutManager manager) {
		super(context);
		_manager = manager;
		// The URL is read once here, so a request uses the checkout URL that is current at
		// construction, not at execution.
		_webService = new CheckoutPortType(App.getCheckoutURL());
	}

	// Protected Methods ///////////////////////////////////////////////////////

	protected StandardCheckoutManager getManager() {
		return _manager;
	}

	protected CheckoutModel getModel() {
		// The model is fetched from the manager on each call rather than cached.
		return _manager.getModel();
	}
}
