/*
 * Runs StartCheckoutRequest under AutoLoginAndUpgradeSessionIdRequestWrapper, which holds the
 * context, manager and handler and decides when sendRequest is called. Each call creates and
 * executes a new StartCheckoutRequest with the handler it receives.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.leshop.checkout.LSCheckoutManager;

/**
 * Request wrapper for {@link StartCheckoutRequest}.
 */
public class StartCheckoutRequestWrapper
        extends AutoLoginAndUpgradeSessionIdRequestWrapper<Void> {

    public StartCheckoutRequestWrapper(Context context,
                                       LSCheckoutManager manager,
                                       ResponseHandler<Void> handler) {
        super(context, manager, handler);
    }

    @Override
    protected void sendRequest(ResponseHandler<Void> responseHandler) {
        StartCheckoutRequest request = new StartCheckoutRequest(_context, _manager, responseHandler);
        request.execute((Void[]) null);
    }
}
