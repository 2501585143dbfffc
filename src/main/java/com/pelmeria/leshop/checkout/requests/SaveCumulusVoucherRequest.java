/*
 * Sends the current user's stored scanned Cumulus code, with the session and warehouse ids, to
 * saveCumulusVoucher and reports the response or the exception to a handler. Both callbacks skip
 * the handler when it is null, so the request can also be run with no handler. Cancel only
 * delegates to the superclass and does not abort any remote call.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.webservice.AuthenticationException;
import com.pelmeria.android.webservice.leshop.SaveCumulusVoucherResponse;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.leshop.checkout.LSCheckoutManager;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class SaveCumulusVoucherRequest
        extends LeShopAccountRequest<Void, Void, SaveCumulusVoucherResponse> {

    private ResponseHandler<SaveCumulusVoucherResponse> _responseHandler;

    public SaveCumulusVoucherRequest(Context context, LSCheckoutManager manager,
                                     ResponseHandler<SaveCumulusVoucherResponse> responseHandler) {
        super(context, manager);
        _responseHandler = responseHandler;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // No web-service cancel here, unlike the checkout requests; the result of super.cancel is
        // returned unchanged.
        boolean cancel = super.cancel(mayInterruptIfRunning);
        return cancel;
    }

    @Override
    protected SaveCumulusVoucherResponse doInBackground(Void... params)
            throws RemoteException, IOException,
            SessionExpiredException, ValidationResult, AuthenticationException {

        // The cast requires the current user to be an LSUser; any other type throws
        // ClassCastException before any remote call is made.
        LSUser user = (LSUser)App.getCurrentUser();

        // The voucher code comes from the user object rather than from params, so it must be
        // stored on the user before the task runs.
        String cumulusVoucher = user.getCumulusScannCode();
        byte[] sessionId = user.getSessionId();
        byte[] warehouseId = user.getWarehouseId();

        return getWebService().saveCumulusVoucher(cumulusVoucher, sessionId, warehouseId);
    }

    @Override
    protected void onPostExecute(SaveCumulusVoucherResponse result) {
        super.onPostExecute(result);
        // A null handler is allowed; the result is then only seen by the superclass callback.
        if(_responseHandler != null) {
            _responseHandler.onRequestCompleted(result);
        }
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        if(_responseHandler != null) {
            _responseHandler.onRequestFailed(exception);
        }
    }
}
