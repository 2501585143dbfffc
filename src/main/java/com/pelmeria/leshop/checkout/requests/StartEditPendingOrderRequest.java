/*
 * Tells the checkout web service to begin editing the current user's pending order, identified by
 * that order's identifier and the user's session id. Success or the exception is passed to the
 * handler after the superclass callback. Unlike StartCheckoutRequest, this class does not
 * null-check the pending order, so a pending order must exist before execution. Cancelling also
 * aborts the remote startEditPendingOrder call.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.webservice.ImmutableOrderException;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class StartEditPendingOrderRequest
        extends LeShopCheckoutRequest<Void, Void, Void> {

    private ResponseHandler<Void> _responseHandler;

    public StartEditPendingOrderRequest(Context context,
                                LSCheckoutManager manager,
                                ResponseHandler<Void> responseHandler) {

        super(context, manager);

        _responseHandler = responseHandler;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancel = super.cancel(mayInterruptIfRunning);

        getWebService().cancelStartEditPendingOrder();

        return cancel;
    }

    @Override
    protected Void doInBackground(Void... params)
            throws RemoteException, IOException,
            ImmutableOrderException, SessionExpiredException {

        LSUser user = (LSUser) App.getCurrentUser();
        byte[] sessionId = user.getSessionId();
        // Throws NullPointerException if getPendingOrder returns null; there is no guard here.
        byte[] orderId = user.getPendingOrder().getIdentifier();

        getWebService().startEditPendingOrder(orderId, sessionId);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        _responseHandler.onRequestCompleted(result);
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        _responseHandler.onRequestFailed(exception);
    }
}
