/*
 * Runs StartEditPendingOrderRequest through the AutoLoginRequestWrapper flow, which receives the
 * context and handler and decides when sendRequest runs. Each call builds and executes a new
 * request with the handler it is given.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.login.AutoLoginRequestWrapper;
import com.pelmeria.leshop.checkout.LSCheckoutManager;

/**
 * Request wrapper for {@link com.pelmeria.leshop.webservice.CheckoutPortType#startEditPendingOrder(byte[], byte[])}.
 */
public class StartEditPendingOrderRequestWrapper
        extends AutoLoginRequestWrapper<Void> {

    private LSCheckoutManager _manager;

    public StartEditPendingOrderRequestWrapper(Context context,
                                               LSCheckoutManager manager,
                                               ResponseHandler<Void> handler) {
        super(context, handler);
        _manager = manager;
    }

    @Override
    public void sendRequest(ResponseHandler<Void> responseHandler) {
        StartEditPendingOrderRequest request
                = new StartEditPendingOrderRequest(_context, _manager, responseHandler);

        // The loading indicator is hidden when the wrapper is in quiet mode and shown otherwise.
        request.setShowLoadingIndicator(!isQuietMode());

        request.execute((Void[]) null);
    }
}
