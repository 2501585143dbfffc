/*
 * Owns one checkout model shared by two processors and picks the pending-order processor whenever
 * the current user has a pending order that is being edited. Starting a checkout resets the model
 * and stores a list of cloned basket positions. Aborting refills the live basket from that list.
 * Finishing empties the basket only after a successful confirmation, then syncs and returns to the
 * dashboard whether the sync succeeds or fails. Each send method builds one request from the
 * caller's context and handler, in most cases together with this manager, and executes it.
 * Exceptions are mapped to alert texts and to a yes/no answer for canContinue.
 */
package com.pelmeria.leshop.checkout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutProcessor;
import com.pelmeria.android.checkout.CheckoutState;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.login.LoginRequest;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.sync.EasySyncRequest;
import com.pelmeria.android.webservice.AsyncLoginPortType;
import com.pelmeria.android.webservice.AuthenticationException;
import com.pelmeria.android.webservice.leshop.SaveCumulusVoucherResponse;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.leshop.DashboardActivity;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.requests.AuthorizeOrderRequest;
import com.pelmeria.leshop.checkout.requests.GetDeliveryDatesRequest;
import com.pelmeria.leshop.checkout.requests.GetPaymentMethodIdsRequest;
import com.pelmeria.leshop.checkout.requests.GetQuantityDifferencesRequest;
import com.pelmeria.leshop.checkout.requests.GetSummaryRequest;
import com.pelmeria.leshop.checkout.requests.GetTotalRequestWrapper;
import com.pelmeria.leshop.checkout.requests.GetVouchersRequest;
import com.pelmeria.leshop.checkout.requests.PlaceOrderRequest;
import com.pelmeria.leshop.checkout.requests.SaveCumulusVoucherRequestWrapper;
import com.pelmeria.leshop.checkout.requests.SmsOrderConfirmationRequest;
import com.pelmeria.leshop.checkout.requests.StartCheckoutRequestWrapper;
import com.pelmeria.leshop.servicemode.ServiceModeUtil;
import com.pelmeria.leshop.webservice.AddressException;
import com.pelmeria.leshop.webservice.BasketAmountException;
import com.pelmeria.leshop.webservice.DatatransRequest;
import com.pelmeria.leshop.webservice.DeliveryDatesResponse;
import com.pelmeria.leshop.webservice.ImmutableOrderException;
import com.pelmeria.leshop.webservice.OrderConfirmation;
import com.pelmeria.leshop.webservice.PaymentMethodIdsResponse;
import com.pelmeria.leshop.webservice.QuantityDifferencesResponse;
import com.pelmeria.leshop.webservice.SMSConfirmation;
import com.pelmeria.leshop.webservice.Summary;
import com.pelmeria.leshop.webservice.TotalResponse;
import com.pelmeria.leshop.webservice.VouchersResponse;

import java.io.IOException;

import org.ksoap2x.RemoteException;

public class LSCheckoutManager extends CheckoutManager {

    public static final boolean LOG_DEBUG = false;

    /**
     * The same model instance is handed to both processors, so switching between them keeps all
     * entered checkout data.
     */
    private LSCheckoutModel _model;
    private LSCheckoutProcessor _processor;
    private POCheckoutProcessor _poProcessor;

    public LSCheckoutManager() {

	super();

	_model = new LSCheckoutModel();
	_processor = new LSCheckoutProcessor(this, _model);
	_poProcessor = new POCheckoutProcessor(this, _model);
    }

    public LSCheckoutModel getLSModel() {
	return _model;
    }

    @Override
    public CheckoutProcessor getProcessor() {

	// Decided again on every call from the user's pending-order flags, so the processor returned
	// can change mid-checkout if those flags change.
	if (isPendingOrderMode()) {
	    return _poProcessor;
	} else {
	    return _processor;
	}
    }

    @Override
    public void startCheckout(Context context) {

	// Resetting first clears the previous checkout's data, including the old basket snapshot and
	// the state recorded before start-checkout.
	resetModel();

	// clone the basket

	Basket basket = App.getBasket();
	PositionList basketCopy = new PositionList();

	// Each filtered position is cloned into a new PositionList instead of storing the live basket,
	// so the snapshot is a separate list that abortCheckout can restore from.
	for (Position position : basket.getFilteredPositions()) {
	    basketCopy.addPosition(position.clone());
	}

	_model.setBasket(basketCopy);
    }

    @Override
    public void finishCheckout(final Context context) {

	// Requires an order confirmation in the model; if none has been set, this call throws before
	// anything else happens.
	boolean isOrderConfirmed = _model.getOrderConfirmation().getSuccess();

	if (isOrderConfirmed) {
	    // reset pending order mode

	    LSUser user = (LSUser) App.getCurrentUser();

	    // Turning off editing makes isPendingOrderMode false, so later getProcessor calls return
	    // the standard processor.
	    if (user.getPendingOrder() != null) {
		user.setPendingOrderEditing(false);
	    }

	    // empty basket if the order was successful

	    Basket basket = App.getBasket();
	    basket.emptyList();
	    basket.save();
	}

	// sync after checkout

	EasySyncRequest syncRequest = new EasySyncRequest(context, new ResponseHandler<Void>() {

	    @Override
	    public void onRequestCompleted(Void response) {
		gotoDashboard(context);
	    }

	    @Override
	    public void onRequestFailed(Exception exception) {
		gotoDashboard(context);
	    }
	}, false);

	syncRequest.execute();
    }

    private void gotoDashboard(Context context) {

	Intent i = new Intent(context, DashboardActivity.class);
	// With CLEAR_TOP, if the dashboard is already in the task, the activities above it are
	// finished instead of stacking a new dashboard.
	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	context.startActivity(i);
    }

    @Override
    public void abortCheckout(Context context) {

	Basket basket = App.getBasket();
	// The live basket is cleared first and refilled only from the snapshot. If no snapshot exists,
	// for example after resetModel, the saved basket ends up empty.
	basket.emptyList();

	PositionList basketCopy = _model.getBasket();

	if (basketCopy != null) {
	    basket.addPositions(basketCopy.getPositions());
	}

	basket.save();

	super.abortCheckout(context);
    }

    @Override
    public void resetModel() {

	_model.reset();
    }

    public boolean canGoBack() {

	// The cast assumes the current processor is an LSCheckoutProcessor, since getPreviousState is
	// read through that type.
	CheckoutState previousState = ((LSCheckoutProcessor) getProcessor()).getPreviousState();
	CheckoutState stateBeforeStartCheckout = _model.getStateBeforeStartCheckout();

	// With no recorded state, going back is always allowed. Otherwise it is refused only when the
	// processor's previous state equals that recorded state: TOTAL recorded with previous state
	// TOTAL gives false, while TOTAL recorded with previous state LOGIN gives true.
	if (stateBeforeStartCheckout == null) {
	    return true;
	} else {
	    return stateBeforeStartCheckout != previousState;
	}
    }

    public void sendGetTotalRequest(Context context, ResponseHandler<TotalResponse> responseHandler) {

	GetTotalRequestWrapper request = new GetTotalRequestWrapper(context, this, responseHandler);
	request.execute();
    }

    public void sendGetDeliveryDatesRequest(Context context, ResponseHandler<DeliveryDatesResponse> responseHandler) {

	GetDeliveryDatesRequest request = new GetDeliveryDatesRequest(context, this, responseHandler);
	request.execute();
    }

    public void sendGetQuantityDifferencesRequest(Context context, ResponseHandler<QuantityDifferencesResponse> responseHandler) {

	GetQuantityDifferencesRequest request = new GetQuantityDifferencesRequest(context, this, responseHandler);
	request.execute();
    }

    public void sendGetVouchersRequest(Context context, ResponseHandler<VouchersResponse> responseHandler) {

	GetVouchersRequest request = new GetVouchersRequest(context, this, responseHandler);
	request.execute();
    }

    public void sendGetPaymentMethodIdsRequest(Context context, ResponseHandler<PaymentMethodIdsResponse> responseHandler) {

	GetPaymentMethodIdsRequest request = new GetPaymentMethodIdsRequest(context, this, responseHandler);
	request.execute();
    }

    public void sendGetSummaryRequest(Context context, ResponseHandler<Summary> responseHandler) {

	GetSummaryRequest request = new GetSummaryRequest(context, this, responseHandler);
	request.execute();
    }

    public void sendPlaceOrderRequest(Context context, ResponseHandler<DatatransRequest> responseHandler) {

	PlaceOrderRequest request = new PlaceOrderRequest(context, this, responseHandler);
	request.execute();
    }

    public void authorizeOrderRequest(Context context, ResponseHandler<OrderConfirmation> responseHandler) {

	AuthorizeOrderRequest request = new AuthorizeOrderRequest(context, this, responseHandler);
	request.execute();
    }

    /**
     * Reads the boolean "isMigros" from the private "Migros" preferences, defaulting to false.
     * When it is true, a web-view login activity is started and responseHandler is never used.
     * When it is false, a LoginRequest reports to responseHandler.
     */
    public void sendLoginRequest(Context context, AsyncLoginPortType.LoginResponseHandler responseHandler) {
    	
    	boolean mirgosVersion = false;
    	
    	SharedPreferences com_prefs = App.getInstance().getSharedPreferences("Migros", Context.MODE_PRIVATE);
    	Boolean isMigros = com_prefs.getBoolean("isMigros", mirgosVersion);
    	mirgosVersion = Boolean.valueOf(isMigros);
    	
    	if(mirgosVersion){
    		try {
				// The activity class is looked up by name at run time. If it cannot be found, the
				// stack trace is printed and no login starts, so the caller's handler is never
				// called.
				Class webViewLoginActivity= Class.forName("com.pelmeria.leshop.login.MLoginWebViewActivity");
				Intent i = new Intent(context, webViewLoginActivity);
				i.putExtra("cookieClear", false);
				i.putExtra("completeSync", false);
				context.startActivity(i);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
    	} else{
    		
    		LoginRequest request = new LoginRequest(context, responseHandler);
    		request.execute();
    	}
    }

    public void sendSmsOrderConfirmationRequest(Context context, ResponseHandler<SMSConfirmation> responseHandler) {

	SmsOrderConfirmationRequest request = new SmsOrderConfirmationRequest(context, this, responseHandler);
	request.execute();
    }

    public void sendSaveCumulusVoucherRequest(Context context, ResponseHandler<SaveCumulusVoucherResponse> responseHandler) {

	SaveCumulusVoucherRequestWrapper request = new SaveCumulusVoucherRequestWrapper(context, this, responseHandler);
	request.execute();
    }

    public void sendStartCheckoutRequest(Context context, ResponseHandler<Void> responseHandler) {

	StartCheckoutRequestWrapper request = new StartCheckoutRequestWrapper(context, this, responseHandler);
	request.execute();
    }

    @Override
    public String getAlertMessage(Context context, Exception exception) {

	String message;
	// Branches are tried in order, so an exception matching more than one type gets the first
	// matching message. ManagerException supplies its own localized text, and the basket, order
	// and address exceptions pass their own message through.
	if (exception instanceof ManagerException) {
	    message = ((ManagerException) exception).getLocalizedMessage();
	} else if (isAuthenticationException(exception)) {
	    message = context.getString(R.string.authentication_failed);
	} else if (isSessionExpiredException(exception)) {
	    message = context.getString(R.string.session_expired_message);
	} else if (exception instanceof BasketAmountException) {
	    message = exception.getMessage();
	} else if (exception instanceof ImmutableOrderException) {
	    message = exception.getMessage();
	} else if (exception instanceof AddressException) {
	    message = exception.getMessage();
	} else if (exception instanceof RemoteException) {
	    RemoteException remoteException = (RemoteException) exception;
	    // HTTP 410 (Gone): the server is out of service
	    if (remoteException.getHttpStatus() == 410) {
		message = context.getString(R.string.server_out_of_service_message);
	    } else {
		message = context.getString(R.string.service_not_available);
	    }
	} else if (exception instanceof IOException) {
	    // IOException is checked after the remote case, so remote failures with an HTTP status
	    // keep their own message.
	    message = context.getString(R.string.no_network_connection);
	} else {
	    message = context.getString(R.string.unknown_error);
	}
	return message;
    }

    @Override
    public boolean canContinue(Exception exception) {

	CheckoutState state = getProcessor().getState();

	// N.B. The user has to start from the total screen,
	// if a critical error has occurred.

	boolean isCritical = !(exception instanceof ManagerException) && !isAuthenticationException(exception) && !isSessionExpiredException(exception) && !(exception instanceof BasketAmountException)
		&& !(exception instanceof ImmutableOrderException);

	// A critical exception gives true if it is an IOException, in any state, or if the state is
	// TOTAL or INITIAL. A critical non-IO exception in any other state gives false. The state must
	// be non-null, because equals is called on it.
	return isCritical && (exception instanceof IOException || state.equals(CheckoutState.TOTAL) || state.equals(CheckoutState.INITIAL));
    }

    @Override
    public boolean isSessionExpiredException(Exception exception) {

	return exception instanceof SessionExpiredException;
    }

    @Override
    public boolean isAuthenticationException(Exception exception) {

	return exception instanceof AuthenticationException;
    }

    public boolean isValidationResult(Exception e) {

	return e instanceof ValidationResult;
    }

    public boolean isPickupMode() {
	return ServiceModeUtil.isPickupMode();
    }

    public boolean isPickup() {
	return ServiceModeUtil.isPickup();
    }

    public boolean isPickupBoxMode() {
	return ServiceModeUtil.isPickupBoxMode();
    }

    public boolean isPendingOrderMode() {

	// Assumes the current user is an LSUser. Both a pending order and the editing flag are
	// required, so a pending order that is not being edited uses the standard processor.
	LSUser user = (LSUser) App.getCurrentUser();

	return user.getPendingOrder() != null && user.isPendingOrderEditing();
    }

}
