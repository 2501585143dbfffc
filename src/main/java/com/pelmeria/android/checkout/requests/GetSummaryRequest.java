/*
 * Asks the checkout web service for an order summary. It sends an Order passed to execute together
 * with the checkout choices stored in the checkout model: checkout id, consignment, delivery date,
 * method and address, invoice address, comments, part delivery, rebate points, voucher, session id
 * and shop id. It also sends the manager's device. The returned summary response goes to the
 * manager before the handler is told the request completed. Failures are logged and forwarded, and
 * cancel stops the task and the pending summary call.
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

public class GetSummaryRequest extends CheckoutRequest<Order, Void, SummaryResponse> {

	// Constants //////////////////////////////////////////////////////////////

	@SuppressWarnings("unused")
	private static final boolean LOG_DEBUG = false;

	// Member Fields ///////////////////////////////////////////////////////////

	private CheckoutManager.CheckoutGetSummaryResponseHandler _handler;

	// Object Lifecycle ////////////////////////////////////////////////////////

	public GetSummaryRequest(Context context, StandardCheckoutManager manager,
			CheckoutManager.CheckoutGetSummaryResponseHandler handler) {

		super(context, manager);
		_handler = handler;
	}

	// Public Methods //////////////////////////////////////////////////////////

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean cancelled = super.cancel(mayInterruptIfRunning);
		_webService.cancelGetSummary();
		return cancelled;
	}

	// Overridden Protected Methods ////////////////////////////////////////////

	@Override
	protected SummaryResponse doInBackground(Order... params)
			throws AuthenticationException, IOException, RemoteException,
			VoucherException, OrderException, SessionExpiredException {

		CheckoutModel model = getModel();
		// The order comes from the execute argument, while PlaceOrderRequest reads it from the
		// model. At least one Order must be passed, and any further ones are ignored.
		Order order = params[0];
		byte[] checkoutId = model.getCheckoutId();
		byte[] consignmentId = model.getSelectedConsignmentId();
		Date deliveryDate = model.getDeliveryDate();
		byte[] deliveryMethodId = model.getSelectedDeliveryMethodId();
		// The model must have a selected delivery address; if it is null, calling toSoapAddress on
		// it throws NullPointerException.
		Address deliveryAddress = model.getSelectedDeliveryAddress()
				.toSoapAddress();
		// The model must hold an account, such as the one CheckLoginRequest stores. The invoice
		// address is read from that account, not from a separate model field.
		Address invoiceAddress = model.getAccount().getInvoiceAddress();
		Vector<OrderComment> orderComments = model.getOrderComments();
		Boolean partDelivery = model.getPartDelivery();
		Integer redeemRebatePoints = model.getRedeemRebatePoints();
		String voucher = model.getVoucher();
		byte[] sessionId = model.getSessionId();
		Integer shopId = model.getShopId();
		Device device = getManager().getDevice();

		// The second argument is passed as null, and the rest follow the order of the values read
		// above.
		return _webService.getSummary(order, null, checkoutId,
				consignmentId, deliveryDate, deliveryMethodId,
				deliveryAddress, invoiceAddress, orderComments,
				partDelivery, redeemRebatePoints, voucher, device, sessionId, shopId);
	}

	@Override
	protected void onPostExecute(SummaryResponse result) {
		super.onPostExecute(result);
		// The manager takes in the summary before the handler runs, so the handler reads the fresh
		// summary data.
		getManager().updateSummaryResponse(result);
		_handler.getSummaryRequestCompleted();
	}

	@Override
	protected void onError(Exception exception) {
		super.onError(exception);
		Log.e("IFXShop", "getSummaryRequestFailed(): " + exception.getMessage());
		_handler.getSummaryRequestFailed(exception);
	}
}
