/*
 * Places the order held in the checkout model through the checkout web service. It sends the same
 * values as GetSummaryRequest: checkout id, consignment, delivery date, method and address,
 * invoice address, comments, part delivery, rebate points, voucher, device, session id and shop
 * id. Here the Order is read from the model rather than passed to execute. On success the summary
 * response goes to the manager and its order id is copied into the model before the handler is
 * notified. Failures are logged and forwarded, and cancel stops the task and the pending
 * place-order call.
 */
package com.pelmeria.android.checkout.requests;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutModel;
import com.pelmeria.android.checkout.StandardCheckoutManager;
import com.pelmeria.android.webservice.standard.AuthenticationException;
import com.pelmeria.android.webservice.standard.OrderException;
import com.pelmeria.android.webservice.standard.SessionExpiredException;
import com.pelmeria.android.webservice.standard.SummaryResponse;
import com.pelmeria.android.webservice.standard.VoucherException;
import com.pelmeria.android.webservice.types.Address;
import com.pelmeria.android.webservice.types.Device;
import com.pelmeria.android.webservice.types.Order;
import com.pelmeria.android.webservice.types.OrderComment;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import org.ksoap2x.RemoteException;

public class PlaceOrderRequest extends CheckoutRequest<Void, Void, SummaryResponse> {

	// Constants ///////////////////////////////////////////////////////////////

	@SuppressWarnings("unused")
	private static final boolean LOG_DEBUG = false;

	// Member Fields ///////////////////////////////////////////////////////////

	private CheckoutManager.CheckoutPlaceOrderResponseHandler _handler;

	// Object Lifecycle ////////////////////////////////////////////////////////

	public PlaceOrderRequest(Context context, StandardCheckoutManager manager,
			CheckoutManager.CheckoutPlaceOrderResponseHandler handler) {

		super(context, manager);
		_handler = handler;
	}

	// Public Methods //////////////////////////////////////////////////////////

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// The place-order call is cancelled whatever super.cancel returns, and the task's own
		// result is what the caller gets back.
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		_webService.cancelPlaceOrder();
		return cancelled;
	}

	// Overridden Protected Methods ////////////////////////////////////////////

	@Override
	protected SummaryResponse doInBackground(Void... params)
			throws AuthenticationException, IOException, RemoteException,
			VoucherException, OrderException, SessionExpiredException {

		CheckoutModel model = getModel();
		// The model must already hold the order, since nothing is passed to execute here.
		Order order = model.getOrder();
		byte[] checkoutId = model.getCheckoutId();
		byte[] consignmentId = model.getSelectedConsignmentId();
		Date deliveryDate = model.getDeliveryDate();
		byte[] deliveryMethodId = model.getSelectedDeliveryMethodId();
		// The model must have a selected delivery address; if it is null, calling toSoapAddress on
		// it throws NullPointerException.
		Address deliveryAddress = model.getSelectedDeliveryAddress()
				.toSoapAddress();
		// The model must hold an account, and the invoice address is taken from it.
		Address invoiceAddress = model.getAccount().getInvoiceAddress();
		Vector<OrderComment> orderComments = model.getOrderComments();
		Boolean partDelivery = model.getPartDelivery();
		Integer redeemRebatePoints = model.getRedeemRebatePoints();
		String voucher = model.getVoucher();
		byte[] sessionId = model.getSessionId();
		Integer shopId = model.getShopId();
		Device device = getManager().getDevice();
		// The arguments are in the same order as in getSummary, including the null second
		// argument, so both calls send the same checkout state.
		return _webService.placeOrder(order, null, checkoutId,
				consignmentId, deliveryDate, deliveryMethodId,
				deliveryAddress, invoiceAddress, orderComments, partDelivery,
				redeemRebatePoints, voucher, device, sessionId, shopId);
	}

	@Override
	protected void onPostExecute(SummaryResponse result) {
		super.onPostExecute(result);
		getManager().updateSummaryResponse(result);
		// result must be non-null because getOrderId is called on it. The order id is stored after
		// the summary, so the handler finds both in place.
		getModel().setOrderId(result.getOrderId());
		_handler.placeOrderRequestCompleted();
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
		Log.e("IFXShop", "placeOrderRequestFailed(): " + exception.getMessage());
		_handler.placeOrderRequestFailed(exception);
	}
}
