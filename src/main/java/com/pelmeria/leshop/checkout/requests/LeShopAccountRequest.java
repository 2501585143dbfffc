package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AsyncLoader;
import com.pelmeria.android.webservice.leshop.AccountPortType;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.checkout.LSCheckoutModel;

/**
 * Base class of LeShop account requests.
 *
 * @param <Params> Specifies the type of parameters passed to execute(Object...)
 *            The method doInBackground(Object...) will also take parameters of the type Object
 *            as arguments.
 * @param <Progress> Specifies the type of progress units published during the
 *            background computation
 * @param <Result> Specifies the result type
 */
public abstract class LeShopAccountRequest<Params, Progress, Result>
        extends AsyncLoader<Params, Progress, Result> {

    protected LSCheckoutManager _manager;
    protected AccountPortType _accountService;

    public LeShopAccountRequest(Context context, LSCheckoutManager manager) {
        super(context);

        this._manager = manager;
        // Each request creates its own account service for the URL returned by
        // App.getAccountURL().
        this._accountService = new AccountPortType(App.getAccountURL());
    }

    /**
     * Returns the checkout manager.
     */
    protected LSCheckoutManager getManager() {
        return this._manager;
    }

    /**
     * Returns the checkout model.
     */
    protected LSCheckoutModel getModel() {
        // The model is fetched through the manager on every call, so it always reflects the
        // manager's current model.
        return this._manager.getLSModel();
    }

    /**
     * Returns the account web service.
     */
    protected AccountPortType getWebService() {
        return this._accountService;
    }
}
