/*
 * Asks the checkout web service to send an order confirmation SMS to the phone number held in the
 * checkout model, using the current user's session id. The SMSConfirmation, or the exception, is
 * passed to the handler after the superclass callback. The number is read from the model only when
 * the task runs, so it must be set before execution. Cancelling also aborts the pending SMS call.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.webservice.SMSConfirmation;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class SmsOrderConfirmationRequest
        extends LeShopCheckoutRequest<Void, Void, SMSConfirmation> {

    /**
     * Not null-checked in either callback, so it must be non-null.
     */
    private ResponseHandler<SMSConfirmation> _responseHandler;

    public SmsOrderConfirmationRequest(Context context,
                             LSCheckoutManager manager,
                             ResponseHandler<SMSConfirmation> responseHandler) {
        super(context, manager);

        _responseHandler = responseHandler;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancel = super.cancel(mayInterruptIfRunning);

        getWebService().cancelSendOrderConfirmationSMS();

        return cancel;
    }

    @Override
    protected SMSConfirmation doInBackground(Void... params)
            throws ValidationResult, SessionExpiredException, RemoteException, IOException {

        // Read at execution time, so a number changed in the model after construction but before
        // the task runs is the one sent.
        String phoneNumber = getModel().getPhoneNumber();
        byte[] sessionId = App.getCurrentUser().getSessionId();

        return getWebService().sendOrderConfirmationSMS(phoneNumber, sessionId);
    }

    @Override
    protected void onPostExecute(SMSConfirmation result) {
        super.onPostExecute(result);
        _responseHandler.onRequestCompleted(result);
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        _responseHandler.onRequestFailed(exception);
    }
}
