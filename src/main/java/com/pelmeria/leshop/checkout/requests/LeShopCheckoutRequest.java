/*
 * Base for the checkout web-service tasks: each instance builds its own CheckoutPortType client
 * from the application's checkout URL and keeps the checkout manager. Subclasses reach the client,
 * the manager and the manager's checkout model only through the getters below.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AsyncLoader;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.checkout.LSCheckoutModel;
import com.pelmeria.leshop.webservice.CheckoutPortType;

/**
 * Base class for all shop checkout web services, facilitates also access to model & manager
 */
public abstract class LeShopCheckoutRequest<Params, Progress, Result>
        extends AsyncLoader<Params, Progress, Result> {

    protected LSCheckoutManager _manager;
    protected CheckoutPortType _checkoutService;

    public LeShopCheckoutRequest(Context context, LSCheckoutManager manager) {
        super(context);

        _manager = manager;
        // Each request gets a new client, so the cancel calls in subclasses act on this request's
        // client.
        _checkoutService = new CheckoutPortType(App.getCheckoutURL());
    }

    protected LSCheckoutManager getManager() { return _manager; }

    /**
     * Looked up through the manager on each call rather than cached, so it reflects the manager's
     * current model.
     */
    protected LSCheckoutModel getModel() { return _manager.getLSModel(); }

    protected CheckoutPortType getWebService() { return _checkoutService; }

}
