/*
 * Opens checkout on the server for the current basket. doInBackground converts the model's basket
 * positions into web-service ArticlePositions and sends them with the warehouse id and the session
 * id. It also sends an optional pending-order id and an optional pickup store id. On success, the
 * manager's current processor state is saved in the model as the state before start checkout, and
 * only then is the handler told, so the handler can read that saved state.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.android.webservice.types.ArticlePosition;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.checkout.LSCheckoutUtil;
import com.pelmeria.leshop.webservice.AddressException;
import com.pelmeria.leshop.webservice.BasketAmountException;
import com.pelmeria.leshop.webservice.ImmutableOrderException;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2x.RemoteException;

public class StartCheckoutRequest
        extends LeShopCheckoutRequest<Void, Void, Void> {

    private ResponseHandler<Void> _responseHandler;

    public StartCheckoutRequest(Context context,
                                LSCheckoutManager manager,
                                ResponseHandler<Void> responseHandler) {

        super(context, manager);

        _responseHandler = responseHandler;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancel = super.cancel(mayInterruptIfRunning);

        // Cancels the task first, then calls cancelStartCheckout on this request's own client.
        getWebService().cancelStartCheckout();

        return cancel;
    }

    @Override
    protected Void doInBackground(Void... params)
            throws RemoteException, IOException,
            ValidationResult, SessionExpiredException, BasketAmountException,
            ImmutableOrderException, AddressException {
        LSUser user = (LSUser) App.getCurrentUser();

        byte[] warehouseId = user.getWarehouseId();

        Vector<ArticlePosition> positions
                = LSCheckoutUtil.convertPositions(getModel().getBasket().getPositions());

        byte[] sessionId = user.getSessionId();

        // Stays null for a normal checkout and is passed to startCheckout as null.
        byte[] editOrderId = null;

        // Both checks are needed: the editing flag is not trusted alone, and calling getIdentifier
        // on a null pending order would throw.
        if(user.isPendingOrderEditing() && user.getPendingOrder() != null) {
            editOrderId = user.getPendingOrder().getIdentifier();
        }

        // An Integer, so "no store selected" is null rather than 0. For example, a selected store
        // 42 is sent as IdUtil.idToBytes(42), while null is sent as a null storeIdBytes.
        Integer pickupStoreId = user.getSelectedStoreId();
        byte[] storeIdBytes = null;
        if (pickupStoreId != null) {
          storeIdBytes = IdUtil.idToBytes(pickupStoreId.intValue());
        }
        getWebService()
                .startCheckout(storeIdBytes,
                               warehouseId,
                               positions,
                               sessionId,
                               editOrderId);

        // startCheckout returns nothing here; success is signalled by the absence of an exception,
        // and the task yields null.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // Saved only on the success path, never from onError, so a failed start leaves the
        // previously saved state in place.
        _manager.getLSModel().setStateBeforeStartCheckout(_manager.getProcessor().getState());

        _responseHandler.onRequestCompleted(result);
    }

    @Override
    protected void onError(Exception exception) {
        super.onError(exception);
        _responseHandler.onRequestFailed(exception);
    }
}
