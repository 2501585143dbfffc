/*
 * Runs the web-service call that saves a checkout delivery address as a background checkout
 * request. doInBackground sends the first given Address together with the model's session and shop
 * ids. onPostExecute passes the returned AccountResponse to the manager and then tells the handler
 * the save completed. onError logs the exception and hands it to the handler's failure callback.
 * cancel stops both the task and the pending web-service call.
 */
package com.pelmeria.android.checkout.requests;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutModel;
import com.pelmeria.android.checkout.StandardCheckoutManager;
import com.pelmeria.android.webservice.standard.AccountResponse;
import com.pelmeria.android.webservice.standard.AuthenticationException;
import com.pelmeria.android.webservice.standard.SessionExpiredException;
import com.pelmeria.android.webservice.types.Address;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class SaveDeliveryAddressRequest extends CheckoutRequest<Address, Void, AccountResponse> {

    private static final boolean LOG_DEBUG	= false;

    /**
     * Receives exactly one callback per finished request: completed after a result, failed after
     * an error.
     */
    private CheckoutManager.CheckoutSaveDeliveryAddressResponseHandler _handler;

    public SaveDeliveryAddressRequest(Context context, StandardCheckoutManager manager, CheckoutManager.CheckoutSaveDeliveryAddressResponseHandler handler) {
        super(context, manager);
        _handler = handler;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        // The returned flag comes only from the task cancel; the web-service cancel is requested
        // whether or not that succeeded.
        boolean canceled = super.cancel(mayInterruptIfRunning);
        _webService.cancelSaveDeliveryAddress();
        return canceled;
    }

    protected AccountResponse doInBackground(Address... addresses) throws AuthenticationException, IOException, RemoteException, SessionExpiredException {
        CheckoutModel model = getModel();
        // Only the first address is sent; executing with no argument makes this index throw.
        Address address = addresses[0];
        return _webService.saveDeliveryAddress(address, model.getSessionId(), model.getShopId());
    }

    protected void onPostExecute(AccountResponse result) {
        super.onPostExecute(result);
        // The account response is stored before the handler runs, so code reacting to completion
        // already sees it.
        getManager().updateAccountResponse(result);
        _handler.saveDeliveryAddressRequestCompleted();
    }

    protected void onError(Exception e) {
        super.onError(e);
        Log.e("IFXShop", "saveDeliveryAddressRequestFailed(): " + e.getMessage());
        _handler.saveDeliveryAddressRequestFailed(e);
    }
}
