/*
 * Loads delivery periods in the background from the checkout web service for the current user's
 * store and the selected shop. The response or error is passed to the ResponseHandler given to the
 * constructor. Cancelling stops the task and also the service call that may still be in flight.
 */
package com.pelmeria.leshop.servicemode.requests;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.AsyncLoader;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.model.User;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.leshop.webservice.CheckoutPortType;
import com.pelmeria.leshop.webservice.DeliveryPeriodsResponse;

import java.io.IOException;

import org.ksoap2x.RemoteException;

/**
 * Loads selectable delivery slots from server.
 */
public class DeliverySlotsRequest extends AsyncLoader<Void, Void, DeliveryPeriodsResponse> {
  private ResponseHandler<DeliveryPeriodsResponse> _responseHandler;
  /**
   * Each request gets its own service client, pointed at the checkout URL that App returns at
   * construction time.
   */
  private CheckoutPortType _checkoutService = new CheckoutPortType(App.getCheckoutURL());

  /**
   * @param context  context - must not be <code>null</code>
   * @param listener Callback interface used to receive completion and server error events.
   */
  public DeliverySlotsRequest(Context context, ResponseHandler<DeliveryPeriodsResponse> listener) {
    super(context);
    _responseHandler = listener;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    boolean result = super.cancel(mayInterruptIfRunning);
    // Cancelling only the task would leave the network call running, so the service's
    // delivery-dates call is cancelled as well; the returned value still comes from the task's
    // cancel.
    _checkoutService.cancelGetDeliveryDates();
    return result;
  }

  @Override
  protected DeliveryPeriodsResponse doInBackground(Void... params) throws SessionExpiredException, RemoteException, IOException {
    User user = App.getCurrentUser();
    int cityId = App.getSelectedShopId();
    // The store id is converted to bytes by IdUtil before sending, together with the selected shop
    // id and the user's session id.
    return _checkoutService.findDeliveryPeriods(IdUtil.idToBytes(user.getStore().getId()), cityId, user.getSessionId());
  }

  @Override
  protected void onPostExecute(DeliveryPeriodsResponse result) {
    super.onPostExecute(result);
    // The handler is notified after the base class has done its own post-execute work.
    _responseHandler.onRequestCompleted(result);
  }

  @Override
  protected void onError(Exception e) {
    super.onError(e);
    // Failures, including session expiry, remote and I/O errors thrown above, reach the handler
    // through this path.
    _responseHandler.onRequestFailed(e);
  }
}
