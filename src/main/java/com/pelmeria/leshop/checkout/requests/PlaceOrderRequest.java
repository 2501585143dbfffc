/*
 * Places the current user's order through the checkout web service in doInBackground and passes
 * the resulting DatatransRequest, or the exception, to the supplied handler. The session id is
 * read from the current user when the task runs. Both callbacks call the superclass first and then
 * the handler. Cancelling also tells the client to abort placeOrder.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.webservice.BasketAmountException;
import com.pelmeria.leshop.webservice.DatatransRequest;
import com.pelmeria.leshop.webservice.OrderException;

import java.io.IOException;

import org.ksoap2x.RemoteException;

/**
 * Request wrapper for {@link com.pelmeria.leshop.webservice.CheckoutPortType#placeOrder(byte[])}
 */
public class PlaceOrderRequest
        extends LeShopCheckoutRequest<Void, Void, DatatransRequest> {

    /**
     * Used without a null check in both callbacks, so the constructor must receive a non-null
     * handler.
     */
    private ResponseHandler<DatatransRequest> _responseHandler;

    public PlaceOrderRequest(Context context,
                             LSCheckoutManager manager,
                             ResponseHandler<DatatransRequest> responseHandler) {
        super(context, manager);

        _responseHandler = responseHandler;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancel = super.cancel(mayInterruptIfRunning);

        // Runs even when super.cancel returns false, so a placeOrder call already under way is
        // also asked to stop.
        getWebService().cancelPlaceOrder();

        return cancel;
    }

    @Override
    protected DatatransRequest doInBackground(Void... params)
            throws RemoteException, IOException,
            SessionExpiredException, OrderException, BasketAmountException {
        // Taken from the current user at run time, not from params; the task takes no arguments.
        byte[] sessionId = App.getCurrentUser().getSessionId();

        return getWebService().placeOrder(sessionId);
    }

    @Override
    protected void onPostExecute(DatatransRequest result) {
        super.onPostExecute(result);
        _responseHandler.onRequestCompleted(result);
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        _responseHandler.onRequestFailed(exception);
    }
}
