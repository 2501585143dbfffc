package com.pelmeria.android.webservice.standard;

import android.util.Log;

import com.pelmeria.android.webservice.types.Account;
import com.pelmeria.android.webservice.types.Address;
import com.pelmeria.android.webservice.types.AddressValues;
import com.pelmeria.android.webservice.types.CreditCard;
import com.pelmeria.android.webservice.types.Device;
import com.pelmeria.android.webservice.types.Order;
import com.pelmeria.android.webservice.types.OrderComment;
import com.pelmeria.android.webservice.types.PaymentMethod;

import java.util.Date;
import java.util.Vector;

/**
 * Asynchronous wrapper around a single CheckoutPortType. Each send method runs one blocking
 * service call on its own worker thread and reports the outcome through the matching handler
 * interface. At most one thread is tracked per operation. A new send of the same operation cancels
 * a previous one that is still running. Requests of different operations may run at the same time
 * against the shared port type. Handler callbacks run on the worker thread, not on the caller's
 * thread, so a handler that touches Android views must pass that work to the UI thread itself.
 */
public final class AsyncCheckoutPortType {
	
	/**
	 * Interface for handling the response from the saveDeliveryAddress 
	 * service.
	 */
	public interface SaveDeliveryAddressResponseHandler {
	
		/**
		 * Called when the saveDeliveryAddress service has successfully
		 * executed.
		 * 
		 * @param response the saveDeliveryAddress service response.
		 */
		public void saveDeliveryAddressRequestCompleted(
				AccountResponse response);
		
		/**
		 * Called when the saveDeliveryAddress service has failed to
		 * execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * saveDeliveryAddress service.  
		 */
		public void saveDeliveryAddressRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the placeOrder 
	 * service.
	 */
	public interface PlaceOrderResponseHandler {
	
		/**
		 * Called when the placeOrder 
		 * service has successfully executed.
		 * 
		 * @param response the placeOrder 
		 * service response.
		 */
		public void placeOrderRequestCompleted(
				SummaryResponse response);
		
		/**
		 * Called when the placeOrder 
		 * service has failed to execute.
		 * 
		 * @param e the exception that interrupted the 
		 * placeOrder service.  
		 */
		public void placeOrderRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the ping service.
	 */
	public interface PingResponseHandler {
	
		/**
		 * Called when the ping service has successfully executed.
		 */
		public void pingRequestCompleted();
		
		/**
		 * Called when the ping service has failed to execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * ping service.  
		 */
		public void pingRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the loginCheckout service.
	 */
	public interface LoginCheckoutResponseHandler {
	
		/**
		 * Called when the loginCheckout service has successfully executed.
		 * 
		 * @param response the loginCheckout service response.
		 */
		public void loginCheckoutRequestCompleted(AccountResponse response);
		
		/**
		 * Called when the loginCheckout service has failed to execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * loginCheckout service.  
		 */
		public void loginCheckoutRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the getSummary service.
	 */
	public interface GetSummaryResponseHandler {
	
		/**
		 * Called when the getSummary service has successfully executed.
		 * 
		 * @param response the getSummary service response.
		 */
		public void getSummaryRequestCompleted(SummaryResponse response);
		
		/**
		 * Called when the getSummary service has failed to execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * getSummary service.  
		 */
		public void getSummaryRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the getDeliveryInformation
	 * service.
	 */
	public interface GetDeliveryInformationResponseHandler {
	
		/**
		 * Called when the getDeliveryInformation service has successfully
		 * executed.
		 * 
		 * @param response the getDeliveryInformation service response.
		 */
		public void getDeliveryInformationRequestCompleted(
				DeliveryInformationResponse response);
		
		/**
		 * Called when the getDeliveryInformation service has failed to
		 * execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * getDeliveryInformation service.  
		 */
		public void getDeliveryInformationRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the deleteDeliveryAddress
	 * service.
	 */
	public interface DeleteDeliveryAddressResponseHandler {
	
		/**
		 * Called when the deleteDeliveryAddress service has successfully
		 * executed.
		 * 
		 * @param response the deleteDeliveryAddress service response.
		 */
		public void deleteDeliveryAddressRequestCompleted(
				AccountResponse response);
		
		/**
		 * Called when the deleteDeliveryAddress service has failed to
		 * execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * deleteDeliveryAddress service.  
		 */
		public void deleteDeliveryAddressRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the checkLogin service.
	 */
	public interface CheckLoginResponseHandler {
	
		/**
		 * Called when the checkLogin service has successfully executed.
		 * 
		 * @param response the checkLogin service response.
		 */
		public void checkLoginRequestCompleted(AddressValues response);
		
		/**
		 * Called when the checkLogin service has failed to execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * checkLogin service.  
		 */
		public void checkLoginRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the checkAddress service.
	 */
	public interface CheckAddressResponseHandler {
	
		/**
		 * Called when the checkAddress service has successfully executed.
		 * 
		 * @param response the checkAddress service response.
		 */
		public void checkAddressRequestCompleted(boolean response);
		
		/**
		 * Called when the checkAddress service has failed to execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * checkAddress service.  
		 */
		public void checkAddressRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the changeInvoiceAddress
	 * service.
	 */
	public interface ChangeInvoiceAddressResponseHandler {
	
		/**
		 * Called when the changeInvoiceAddress service has successfully
		 * executed.
		 * 
		 * @param response the changeInvoiceAddress service response.
		 */
		public void changeInvoiceAddressRequestCompleted(
				AccountResponse response);
		
		/**
		 * Called when the changeInvoiceAddress service has failed to
		 * execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * changeInvoiceAddress service.  
		 */
		public void changeInvoiceAddressRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the addCreditCard service.
	 */
	public interface AddCreditCardResponseHandler {
	
		/**
		 * Called when the addCreditCard service has successfully executed.
		 * 
		 * @param response the addCreditCard service response.
		 */
		public void addCreditCardRequestCompleted(AccountResponse response);
		
		/**
		 * Called when the addCreditCard service has failed to execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * addCreditCard service.  
		 */
		public void addCreditCardRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the addAccount service.
	 */
	public interface AddAccountResponseHandler {
	
		/**
		 * Called when the addAccount service has successfully executed.
		 * 
		 * @param response the addAccount service response.
		 */
		public void addAccountRequestCompleted(AccountResponse response);
		
		/**
		 * Called when the addAccount service has failed to execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * addAccount service.  
		 */
		public void addAccountRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the getAddressValues service.
	 */
	public interface GetAddressValuesResponseHandler {
	
		/**
		 * Called when the getAddressValues service has successfully executed.
		 * 
		 * @param response the getAddressValues service response.
		 */
		public void getAddressValuesRequestCompleted(AddressValues response);
		
		/**
		 * Called when the getAddressValues service has failed to execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * getAddressValues service.  
		 */
		public void getAddressValuesRequestFailed(Exception e);
	}
	
	/**
	 * Interface for handling the response from the getAccount service.
	 */
	public interface GetAccountResponseHandler {
	
		/**
		 * Called when the getAccount service has successfully executed.
		 * 
		 * @param response the getAccount service response.
		 */
		public void getAccountRequestCompleted(AccountResponse response);
		
		/**
		 * Called when the getAccount service has failed to execute.
		 * 
		 * @param e the exception that interrupted the execution of the 
		 * getAccount service.  
		 */
		public void getAccountRequestFailed(Exception e);
	}
	
	
	/**
	 * Shared by every worker thread below. All service calls and all cancel calls go through this
	 * one instance.
	 */
	private CheckoutPortType portType;
	
	/**
	 * One slot per operation, holding the most recently started thread. The slot is null until the
	 * first send of that operation. It keeps pointing at the thread after it finishes and is never
	 * cleared.
	 */
	private SaveDeliveryAddressThread saveDeliveryAddressThread;
	private PlaceOrderThread placeOrderThread;
	private PingThread pingThread;
	private LoginCheckoutThread loginCheckoutThread;
	private GetSummaryThread getSummaryThread;
	private GetDeliveryInformationThread getDeliveryInformationThread;
	private DeleteDeliveryAddressThread deleteDeliveryAddressThread;
	private CheckLoginThread checkLoginThread;
	private CheckAddressThread checkAddressThread;
	private ChangeInvoiceAddressThread changeInvoiceAddressThread;
	private AddCreditCardThread addCreditCardThread;
	private AddAccountThread addAccountThread;
	private GetAddressValuesThread getAddressValuesThread;
	private GetAccountThread getAccountThread;
	
	/**
	 * Constructor to create an 
	 * <code>AsyncCheckoutPortType</code> object.
	 * 
	 * @param url the URL passed to the wrapped <code>CheckoutPortType</code>.
	 */
	public AsyncCheckoutPortType(String url) {
		// portType is assigned only here, so it is set for the lifetime of this object.
		this.portType = new CheckoutPortType(url);
	}
		
	/**
	 * Sends a getAccount request. To cancel the getAccount request call the 
	 * <code>cancelGetAccountRequest()</code> method.
	 * 
	 * @param responseHandler the <code>GetAccountResponseHandler</code> 
	 * that will handle the response.
	 * 
	 */
	public void sendGetAccountRequest(byte[] sessionId, Integer shopId, 
			GetAccountResponseHandler responseHandler) {
		// Only a thread that is still alive is cancelled; a finished one is simply replaced. The
		// old thread is neither joined nor interrupted, so its service call may still be unwinding
		// while the new thread starts.
		if (this.getAccountThread != null) {
			if (this.getAccountThread.isAlive()) 
				this.getAccountThread.cancel();
		}
		// The cancel above runs before this thread is created and started. The port type's cancel
		// call takes no argument naming a request, so issuing it first keeps it from being issued
		// after the new call has begun. Arguments are stored by reference. A byte array the caller
		// changes before the worker makes its call is sent with the changed content.
		this.getAccountThread = new GetAccountThread(sessionId, shopId, 
				responseHandler);
		// start() returns at once. The outcome arrives later through the handler, or not at all if
		// the request is cancelled first.
		this.getAccountThread.start();
	}
	
	/**
	 * Cancels an outstanding getAccount request.
	 */
	public void cancelGetAccountRequest() {
		// There is no isAlive check here. Cancelling after the thread has finished still calls the
		// port type's cancel for this operation and sets the old thread's flag. Before the first
		// send this does nothing.
		if (this.getAccountThread != null) 
			this.getAccountThread.cancel();
	}
	
	/**
	 * Sends a getAddressValues request. To cancel the getAddressValues 
	 * request call the <code>cancelGetAddressValuesRequest()</code> method.
	 * 
	 * @param responseHandler the <code>GetAddressValuesResponseHandler</code> 
	 * that will handle the response.
	 * 
	 */
	public void sendGetAddressValuesRequest(Integer shopId, 
			GetAddressValuesResponseHandler responseHandler) {
		if (this.getAddressValuesThread != null) {
			if (this.getAddressValuesThread.isAlive()) 
				this.getAddressValuesThread.cancel();
		}
		this.getAddressValuesThread = new GetAddressValuesThread(shopId, 
				responseHandler);
		this.getAddressValuesThread.start();
	}
	
	/**
	 * Cancels an outstanding getAddressValues request.
	 */
	public void cancelGetAddressValuesRequest() {
		if (this.getAddressValuesThread != null) 
			this.getAddressValuesThread.cancel();
	}
	
	/**
	 * Sends a addAccount request. To cancel the addAccount request call the 
	 * <code>cancelAddAccountRequest()</code> method.
	 * 
	 * @param responseHandler the <code>AddAccountResponseHandler</code> 
	 * that will handle the response.
	 * 
	 */
	public void sendAddAccountRequest(Account account, String username, 
			String password, Integer shopId, 
			AddAccountResponseHandler responseHandler) {
		if (this.addAccountThread != null) {
			if (this.addAccountThread.isAlive()) 
				this.addAccountThread.cancel();
		}
		this.addAccountThread = new AddAccountThread(account, username, 
				password, shopId, responseHandler);
		this.addAccountThread.start();
	}
	
	/**
	 * Cancels an outstanding addAccount request.
	 */
	public void cancelAddAccountRequest() {
		if (this.addAccountThread != null) 
			this.addAccountThread.cancel();
	}
	
	/**
	 * Sends a addCreditCard request. To cancel the addCreditCard request call 
	 * the <code>cancelAddCreditCardRequest()</code> method.
	 * 
	 * @param responseHandler the <code>AddCreditCardResponseHandler</code> 
	 * that will handle the response.
	 * 
	 */
	public void sendAddCreditCardRequest(CreditCard creditCard, Integer shopId, 
			byte[] sessionId, AddCreditCardResponseHandler responseHandler) {
		if (this.addCreditCardThread != null) {
			if (this.addCreditCardThread.isAlive()) 
				this.addCreditCardThread.cancel();
		}
		// The parameter order here is shopId, then sessionId, unlike sendGetAccountRequest. The
		// thread passes them to the port type in this same order.
		this.addCreditCardThread = new AddCreditCardThread(creditCard, shopId, 
				sessionId, responseHandler);
		this.addCreditCardThread.start();
	}
	
	/**
	 * Cancels an outstanding addCreditCard request.
	 */
	public void cancelAddCreditCardRequest() {
		if (this.addCreditCardThread != null) 
			this.addCreditCardThread.cancel();
	}
	
	/**
	 * Sends a changeInvoiceAddress request. To cancel the changeInvoiceAddress
	 * request call the <code>cancelChangeInvoiceAddressRequest()</code>
	 * method.
	 * 
	 * @param responseHandler the 
	 * <code>ChangeInvoiceAddressResponseHandler</code> that will handle the 
	 * response.
	 * 
	 */
	public void sendChangeInvoiceAddressRequest(Address invoiceAddress, 
			Integer shopId, byte[] sessionId, 
			ChangeInvoiceAddressResponseHandler responseHandler) {
		if (this.changeInvoiceAddressThread != null) {
			if (this.changeInvoiceAddressThread.isAlive()) 
				this.changeInvoiceAddressThread.cancel();
		}
		// The invoice address is stored in the thread's field named address.
		this.changeInvoiceAddressThread = new ChangeInvoiceAddressThread(
				invoiceAddress, shopId, sessionId, responseHandler);
		this.changeInvoiceAddressThread.start();
	}
	
	/**
	 * Cancels an outstanding changeInvoiceAddress request.
	 */
	public void cancelChangeInvoiceAddressRequest() {
		if (this.changeInvoiceAddressThread != null) 
			this.changeInvoiceAddressThread.cancel();
	}
	
	/**
	 * Sends a checkAddress request. To cancel the checkAddress request call 
	 * the <code>cancelCheckAddressRequest()</code> method.
	 * 
	 * @param responseHandler the <code>CheckAddressResponseHandler</code> 
	 * that will handle the response.
	 * 
	 */
	public void sendCheckAddressRequest(Address address, Integer shopId, 
			CheckAddressResponseHandler responseHandler) {
		if (this.checkAddressThread != null) {
			if (this.checkAddressThread.isAlive()) 
				this.checkAddressThread.cancel();
		}
		// The checkAddress result is a primitive boolean, so there is no null result to pass on;
		// the only outcomes are true, false or a failure.
		this.checkAddressThread = new CheckAddressThread(address, shopId, 
				responseHandler);
		this.checkAddressThread.start();
	}
	
	/**
	 * Cancels an outstanding checkAddress request.
	 */
	public void cancelCheckAddressRequest() {
		if (this.checkAddressThread != null) 
			this.checkAddressThread.cancel();
	}
	
	/**
	 * Sends a checkLogin request. To cancel the checkLogin request call the 
	 * <code>cancelCheckLoginRequest()</code> method.
	 * 
	 * @param responseHandler the <code>CheckLoginResponseHandler</code> 
	 * that will handle the response.
	 * 
	 */
	public void sendCheckLoginRequest(String username, Integer shopId, 
			CheckLoginResponseHandler responseHandler) {
		if (this.checkLoginThread != null) {
			if (this.checkLoginThread.isAlive()) 
				this.checkLoginThread.cancel();
		}
		// Only the username is sent. The result type is AddressValues, the same type
		// getAddressValues returns.
		this.checkLoginThread = new CheckLoginThread(username, shopId, 
				responseHandler);
		this.checkLoginThread.start();
	}
	
	/**
	 * Cancels an outstanding checkLogin request.
	 */
	public void cancelCheckLoginRequest() {
		if (this.checkLoginThread != null) 
			this.checkLoginThread.cancel();
	}
	
	/**
	 * Sends a deleteDeliveryAddress request. To cancel the 
	 * deleteDeliveryAddress request call the 
	 * <code>cancelDeleteDeliveryAddressRequest()</code> method.
	 * 
	 * @param responseHandler the 
	 * <code>DeleteDeliveryAddressResponseHandler</code> that will handle the 
	 * response.
	 * 
	 */
	public void sendDeleteDeliveryAddressRequest(byte[] addressId, 
			Integer shopId, byte[] sessionId, 
			DeleteDeliveryAddressResponseHandler responseHandler) {
		if (this.deleteDeliveryAddressThread != null) {
			if (this.deleteDeliveryAddressThread.isAlive()) 
				this.deleteDeliveryAddressThread.cancel();
		}
		// Both addressId and sessionId are byte arrays passed side by side. Swapping them would
		// still compile.
		this.deleteDeliveryAddressThread = new DeleteDeliveryAddressThread(
				addressId, shopId, sessionId, responseHandler);
		this.deleteDeliveryAddressThread.start();
	}
	
	/**
	 * Cancels an outstanding deleteDeliveryAddress request.
	 */
	public void cancelDeleteDeliveryAddressRequest() {
		if (this.deleteDeliveryAddressThread != null) 
			this.deleteDeliveryAddressThread.cancel();
	}
	
	/**
	 * Sends a getDeliveryInformation request. To cancel the 
	 * getDeliveryInformation request call the 
	 * <code>cancelGetDeliveryInformationRequest()</code> method.
	 * 
	 * @param responseHandler the 
	 * <code>GetDeliveryInformationResponseHandler</code> that will handle the 
	 * response.
	 * 
	 */
	public void sendGetDeliveryInformationRequest(Address deliveryAddress, 
			byte[] sessionId, Integer shopId, Order order, 
			GetDeliveryInformationResponseHandler responseHandler) {
		if (this.getDeliveryInformationThread != null) {
			if (this.getDeliveryInformationThread.isAlive()) 
				this.getDeliveryInformationThread.cancel();
		}
		// The parameter order is deliveryAddress, sessionId, shopId, order. The thread forwards
		// them to the port type in that order.
		this.getDeliveryInformationThread = new GetDeliveryInformationThread(
				deliveryAddress, sessionId, shopId, order, responseHandler);
		this.getDeliveryInformationThread.start();
	}
	
	/**
	 * Cancels an outstanding getDeliveryInformation request.
	 */
	public void cancelGetDeliveryInformationRequest() {
		if (this.getDeliveryInformationThread != null) 
			this.getDeliveryInformationThread.cancel();
	}
	
	/**
	 * Sends a getSummary request. To cancel the getSummary request call the 
	 * <code>cancelGetSummaryRequest()</code> method.
	 * 
	 * @param responseHandler the <code>GetSummaryResponseHandler</code> 
	 * that will handle the response.
	 * 
	 */
	public void sendGetSummaryRequest(Order order, 
			PaymentMethod paymentMethod, byte[] checkoutId, 
			byte[] consignmentId, Date deliveryDate, byte[] deliveryMethodId, 
			Address deliveryAddress, Address invoiceAddress, 
			Vector<OrderComment> orderComment, Boolean partDelivery, 
			Integer redeemRebatePoints, String voucher, Device device, 
			byte[] sessionId, Integer shopId, 
			GetSummaryResponseHandler responseHandler) {
		if (this.getSummaryThread != null) {
			if (this.getSummaryThread.isAlive()) 
				this.getSummaryThread.cancel();
		}
		// Takes the same fifteen arguments, in the same order, as sendPlaceOrderRequest. Each is
		// passed straight through to the port type. The orderComment Vector is held by reference
		// like the arrays.
		this.getSummaryThread = new GetSummaryThread(order, paymentMethod, 
				checkoutId, consignmentId, deliveryDate, deliveryMethodId, 
				deliveryAddress, invoiceAddress, orderComment, partDelivery, 
				redeemRebatePoints, voucher, device, sessionId, shopId, 
				responseHandler);
		this.getSummaryThread.start();
	}
	
	/**
	 * Cancels an outstanding getSummary request.
	 */
	public void cancelGetSummaryRequest() {
		if (this.getSummaryThread != null) 
			this.getSummaryThread.cancel();
	}
	
	/**
	 * Sends a loginCheckout request. To cancel the loginCheckout request call 
	 * the <code>cancelLoginCheckoutRequest()</code> method.
	 * 
	 * @param responseHandler the <code>LoginCheckoutResponseHandler</code> 
	 * that will handle the response.
	 * 
	 */
	public void sendLoginCheckoutRequest(String username, String password, 
			Integer shopId, LoginCheckoutResponseHandler responseHandler) {
		if (this.loginCheckoutThread != null) {
			if (this.loginCheckoutThread.isAlive()) 
				this.loginCheckoutThread.cancel();
		}
		this.loginCheckoutThread = new LoginCheckoutThread(username, password, 
				shopId, responseHandler);
		this.loginCheckoutThread.start();
	}
	
	/**
	 * Cancels an outstanding loginCheckout request.
	 */
	public void cancelLoginCheckoutRequest() {
		if (this.loginCheckoutThread != null) 
			this.loginCheckoutThread.cancel();
	}
	
	/**
	 * Sends a ping request. To cancel the ping request call the 
	 * <code>cancelPingRequest()</code> method.
	 * 
	 * @param responseHandler the <code>PingResponseHandler</code> 
	 * that will handle the response.
	 * 
	 */
	public void sendPingRequest(PingResponseHandler responseHandler) {
		if (this.pingThread != null) {
			if (this.pingThread.isAlive()) 
				this.pingThread.cancel();
		}
		// Ping takes no arguments, so a new ping differs from the one it replaces only in its
		// handler.
		this.pingThread = new PingThread(responseHandler);
		this.pingThread.start();
	}
	
	/**
	 * Cancels an outstanding ping request.
	 */
	public void cancelPingRequest() {
		if (this.pingThread != null) 
			this.pingThread.cancel();
	}
	
	/**
	 * Sends a placeOrder 
	 * request. To cancel the placeOrder 
	 * request call the <code>cancelPlaceOrderRequest()</code> method.
	 * 
	 * @param responseHandler the <code>PlaceOrderResponseHandler</code> 
	 * that will handle the response.
	 * 
	 */
	public void sendPlaceOrderRequest(Order order, 
			PaymentMethod paymentMethod, byte[] checkoutId, 
			byte[] consignmentId, Date deliveryDate, byte[] deliveryMethodId, 
			Address deliveryAddress, Address invoiceAddress, 
			Vector<OrderComment> orderComment, Boolean partDelivery, 
			Integer redeemRebatePoints, String voucher, Device device, 
			byte[] sessionId, Integer shopId, 
			PlaceOrderResponseHandler responseHandler) {
		if (this.placeOrderThread != null) {
			if (this.placeOrderThread.isAlive()) 
				this.placeOrderThread.cancel();
		}
		// Cancelling a placeOrder request only suppresses the handler and calls the port type's
		// cancel. Whether the order was already accepted by the service is not reported back
		// through this class.
		this.placeOrderThread = new PlaceOrderThread(order, paymentMethod, 
				checkoutId, consignmentId, deliveryDate, deliveryMethodId, 
				deliveryAddress, invoiceAddress, orderComment, partDelivery, 
				redeemRebatePoints, voucher, device, sessionId, shopId, 
				responseHandler);
		this.placeOrderThread.start();
	}
	
	/**
	 * Cancels an outstanding placeOrder 
	 * request.
	 */
	public void cancelPlaceOrderRequest() {
		if (this.placeOrderThread != null) 
			this.placeOrderThread.cancel();
	}
	
	/**
	 * Sends a saveDeliveryAddress request. To cancel the saveDeliveryAddress
	 * request call the <code>cancelSaveDeliveryAddressRequest()</code> method.
	 * 
	 * @param responseHandler the <code>SaveDeliveryAddressResponseHandler</code> 
	 * that will handle the response.
	 * 
	 */
	public void sendSaveDeliveryAddressRequest(Address deliveryAddress, 
			byte[] sessionId, Integer shopId, 
			SaveDeliveryAddressResponseHandler responseHandler) {
		if (this.saveDeliveryAddressThread != null) {
			if (this.saveDeliveryAddressThread.isAlive()) 
				this.saveDeliveryAddressThread.cancel();
		}
		// The delivery address is stored in the thread's field named address. sessionId comes
		// before shopId here, as in sendGetAccountRequest.
		this.saveDeliveryAddressThread = new SaveDeliveryAddressThread(
				deliveryAddress, sessionId, shopId, responseHandler);
		this.saveDeliveryAddressThread.start();
	}
	
	/**
	 * Cancels an outstanding saveDeliveryAddress request.
	 */
	public void cancelSaveDeliveryAddressRequest() {
		if (this.saveDeliveryAddressThread != null) 
			this.saveDeliveryAddressThread.cancel();
	}
	
	/**
	 * Worker for one getAccount call. isCancelled is checked only after the blocking call returns
	 * or throws. A request cancelled before that point is not reported to its handler, while the
	 * call itself may still reach the service.
	 */
	private class GetAccountThread extends Thread {
		
		private byte[] sessionId;
		private Integer shopId;
		private GetAccountResponseHandler responseHandler;
		/**
		 * Set to true only by cancel(). Once it is set, neither callback is invoked.
		 */
		private volatile boolean isCancelled;
		
		public GetAccountThread(byte[] sessionId, Integer shopId, 
				GetAccountResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.sessionId = sessionId;
			this.shopId = shopId;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				AccountResponse response = 
					AsyncCheckoutPortType.this.portType.getAccount(sessionId, 
						shopId);
				// This callback sits inside the try, so an exception thrown by the handler itself
				// is caught below and passed on to getAccountRequestFailed. A handler can
				// therefore see completed followed by failed for the same request.
				if (!isCancelled) 
					responseHandler.getAccountRequestCompleted(response);
			} catch (Exception e) {
				// Catches every Exception, runtime ones from the port type included. A cancelled
				// call that ends in an exception is dropped here instead of being reported as a
				// failure. responseHandler must not be null: the null pointer exception from the
				// completed call would land here, and the failed call would throw again outside
				// the try, ending the thread uncaught.
				if (!isCancelled) 
					responseHandler.getAccountRequestFailed(e);
			}
		}
		
		/**
		 * Called from the sending thread, not from this worker. It may be called on a thread that
		 * has already finished.
		 */
		public void cancel() {
			// The flag is set before the port type is told to cancel. If that cancel makes the
			// blocked call in run() throw, the catch there already sees the request as cancelled
			// and reports nothing.
			isCancelled = true;
			try {
				// This cancel is keyed by operation, not by thread, since it takes no arguments.
				AsyncCheckoutPortType.this.portType.cancelGetAccount();
			} catch (Exception e) {
				// A failed cancel is only logged under the "IFXSOAP" tag. The flag stays set, so
				// the handler still receives nothing.
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Worker for one getAddressValues call, following the same cancel and callback rules as
	 * GetAccountThread. This operation takes no session.
	 */
	private class GetAddressValuesThread extends Thread {
		
		private Integer shopId;
		private GetAddressValuesResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public GetAddressValuesThread(Integer shopId, 
				GetAddressValuesResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.shopId = shopId;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				AddressValues response = 
					AsyncCheckoutPortType.this.portType.getAddressValues(
						shopId);
				if (!isCancelled) 
					responseHandler.getAddressValuesRequestCompleted(response);
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.getAddressValuesRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelGetAddressValues();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Worker for one addAccount call. The username and password are kept in fields until the
	 * thread is discarded.
	 */
	private class AddAccountThread extends Thread {
		
		private Account account;
		private String username;
		private String password;
		private Integer shopId;
		private AddAccountResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public AddAccountThread(Account account, String username, 
				String password, Integer shopId, 
				AddAccountResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.account = account;
			this.username = username;
			this.password = password;
			this.shopId = shopId;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				AccountResponse response = 
					AsyncCheckoutPortType.this.portType.addAccount(account, 
						username, password, shopId);
				if (!isCancelled) 
					responseHandler.addAccountRequestCompleted(response);
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.addAccountRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelAddAccount();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Worker for one addCreditCard call, with the same cancel and callback rules as
	 * GetAccountThread.
	 */
	private class AddCreditCardThread extends Thread {
		
		private CreditCard creditCard;
		private Integer shopId;
		private byte[] sessionId;
		private AddCreditCardResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public AddCreditCardThread(CreditCard creditCard, Integer shopId, 
				byte[] sessionId, 
				AddCreditCardResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.creditCard = creditCard;
			this.shopId = shopId;
			this.sessionId = sessionId;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				AccountResponse response = 
					AsyncCheckoutPortType.this.portType.addCreditCard(
						creditCard, shopId, sessionId);
				if (!isCancelled) 
					responseHandler.addCreditCardRequestCompleted(response);
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.addCreditCardRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelAddCreditCard();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Worker for one changeInvoiceAddress call. Its address field holds the invoice address given
	 * to sendChangeInvoiceAddressRequest.
	 */
	private class ChangeInvoiceAddressThread extends Thread {
		
		private Address address;
		private Integer shopId;
		private byte[] sessionId;
		private ChangeInvoiceAddressResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public ChangeInvoiceAddressThread(Address address, Integer shopId, 
				byte[] sessionId, 
				ChangeInvoiceAddressResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.address = address;
			this.shopId = shopId;
			this.sessionId = sessionId;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				AccountResponse response = 
					AsyncCheckoutPortType.this.portType.changeInvoiceAddress(
						address, shopId, sessionId);
				if (!isCancelled) 
					responseHandler.changeInvoiceAddressRequestCompleted(
							response);
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.changeInvoiceAddressRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelChangeInvoiceAddress();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	private class CheckAddressThread extends Thread {
		
		private Address address;
		private Integer shopId;
		private CheckAddressResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public CheckAddressThread(Address address, Integer shopId, 
				CheckAddressResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.address = address;
			this.shopId = shopId;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				// The primitive result cannot be null, so the completed callback always receives a
				// definite value.
				boolean response = 
					AsyncCheckoutPortType.this.portType.checkAddress(address, 
						shopId);
				if (!isCancelled) 
					responseHandler.checkAddressRequestCompleted(response);
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.checkAddressRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelCheckAddress();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Worker for one checkLogin call, with the same cancel and callback rules as GetAccountThread.
	 */
	private class CheckLoginThread extends Thread {
		
		private String username;
		private Integer shopId;
		private CheckLoginResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public CheckLoginThread(String username, Integer shopId, 
				CheckLoginResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.username = username;
			this.shopId = shopId;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				AddressValues response = 
					AsyncCheckoutPortType.this.portType.checkLogin(username, 
						shopId);
				if (!isCancelled) 
					responseHandler.checkLoginRequestCompleted(response);
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.checkLoginRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelCheckLogin();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Worker for one deleteDeliveryAddress call. The address is identified by addressId alone, not
	 * by an Address object.
	 */
	private class DeleteDeliveryAddressThread extends Thread {
		
		private byte[] addressId;
		private Integer shopId;
		private byte[] sessionId;
		private DeleteDeliveryAddressResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public DeleteDeliveryAddressThread(byte[] addressId, Integer shopId, 
				byte[] sessionId, 
				DeleteDeliveryAddressResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.addressId = addressId;
			this.shopId = shopId;
			this.sessionId = sessionId;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				AccountResponse response = 
					AsyncCheckoutPortType.this.portType.deleteDeliveryAddress(
						addressId, shopId, sessionId);
				if (!isCancelled) 
					responseHandler.deleteDeliveryAddressRequestCompleted(
							response);
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.deleteDeliveryAddressRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelDeleteDeliveryAddress();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Worker for one getDeliveryInformation call. It also carries the Order, so the response
	 * depends on both the address and the order content.
	 */
	private class GetDeliveryInformationThread extends Thread {
		
		private Address deliveryAddress;
		private byte[] sessionId;
		private Integer shopId;
		private Order order;
		private GetDeliveryInformationResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public GetDeliveryInformationThread(Address deliveryAddress, 
				byte[] sessionId, Integer shopId, Order order, 
				GetDeliveryInformationResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.deliveryAddress = deliveryAddress;
			this.sessionId = sessionId;
			this.shopId = shopId;
			this.order = order;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				DeliveryInformationResponse response = 
					AsyncCheckoutPortType.this.portType.getDeliveryInformation(
						deliveryAddress, sessionId, shopId, order);
				if (!isCancelled) 
					responseHandler.getDeliveryInformationRequestCompleted(
							response);
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.getDeliveryInformationRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelGetDeliveryInformation();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Worker for one getSummary call. The fields mirror PlaceOrderThread one for one.
	 */
	private class GetSummaryThread extends Thread {
		
		private Order order;
		private PaymentMethod paymentMethod;
		private byte[] checkoutId;
		private byte[] consignmentId;
		private Date deliveryDate;
		private byte[] deliveryMethodId;
		private Address deliveryAddress;
		private Address invoiceAddress;
		private Vector<OrderComment> orderComment;
		private Boolean partDelivery;
		private Integer redeemRebatePoints;
		private String voucher;
		private Device device;
		private byte[] sessionId;
		private Integer shopId;
		private GetSummaryResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public GetSummaryThread(Order order, PaymentMethod paymentMethod, 
				byte[] checkoutId, byte[] consignmentId, Date deliveryDate, 
				byte[] deliveryMethodId, Address deliveryAddress, 
				Address invoiceAddress, Vector<OrderComment> orderComment, 
				Boolean partDelivery, Integer redeemRebatePoints, 
				String voucher, Device device, byte[] sessionId, 
				Integer shopId, 
				GetSummaryResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.order = order;
			this.paymentMethod = paymentMethod;
			this.checkoutId = checkoutId;
			this.consignmentId = consignmentId;
			this.deliveryDate = deliveryDate;
			this.deliveryMethodId = deliveryMethodId;
			this.deliveryAddress = deliveryAddress;
			this.invoiceAddress = invoiceAddress;
			this.orderComment = orderComment;
			this.partDelivery = partDelivery;
			this.redeemRebatePoints = redeemRebatePoints;
			this.voucher = voucher;
			this.device = device;
			this.sessionId = sessionId;
			this.shopId = shopId;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				SummaryResponse response = 
					AsyncCheckoutPortType.this.portType.getSummary(order, 
						paymentMethod, checkoutId, consignmentId, deliveryDate, 
						deliveryMethodId, deliveryAddress, invoiceAddress, 
						orderComment, partDelivery, redeemRebatePoints, 
						voucher, device, sessionId, shopId);
				if (!isCancelled) 
					responseHandler.getSummaryRequestCompleted(response);
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.getSummaryRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelGetSummary();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Worker for one loginCheckout call. It returns an AccountResponse like getAccount, but
	 * without a session argument.
	 */
	private class LoginCheckoutThread extends Thread {
		
		private String username;
		private String password;
		private Integer shopId;
		private LoginCheckoutResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public LoginCheckoutThread(String username, String password, 
				Integer shopId, 
				LoginCheckoutResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.username = username;
			this.password = password;
			this.shopId = shopId;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				AccountResponse response = 
					AsyncCheckoutPortType.this.portType.loginCheckout(username, 
						password, shopId);
				if (!isCancelled) 
					responseHandler.loginCheckoutRequestCompleted(response);
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.loginCheckoutRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelLoginCheckout();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Worker for one ping call. It holds no request data, only the handler and the cancel flag.
	 */
	private class PingThread extends Thread {
		
		private PingResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public PingThread(PingResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				// Ping returns nothing. Success means only that this call returned without an
				// exception.
				AsyncCheckoutPortType.this.portType.ping();
				if (!isCancelled) 
					responseHandler.pingRequestCompleted();
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.pingRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelPing();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Worker for one placeOrder call, with the same cancel and callback rules as GetAccountThread.
	 */
	private class PlaceOrderThread extends Thread {
		
		private Order order;
		private PaymentMethod paymentMethod;
		private byte[] checkoutId;
		private byte[] consignmentId;
		private Date deliveryDate;
		private byte[] deliveryMethodId;
		private Address deliveryAddress;
		private Address invoiceAddress;
		private Vector<OrderComment> orderComment;
		private Boolean partDelivery;
		private Integer redeemRebatePoints;
		private String voucher;
		private Device device;
		private byte[] sessionId;
		private Integer shopId;
		private PlaceOrderResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public PlaceOrderThread(Order order, PaymentMethod paymentMethod, 
				byte[] checkoutId, byte[] consignmentId, Date deliveryDate, 
				byte[] deliveryMethodId, Address deliveryAddress, 
				Address invoiceAddress, Vector<OrderComment> orderComment, 
				Boolean partDelivery, Integer redeemRebatePoints, 
				String voucher, Device device, byte[] sessionId, 
				Integer shopId, 
				PlaceOrderResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.order = order;
			this.paymentMethod = paymentMethod;
			this.checkoutId = checkoutId;
			this.consignmentId = consignmentId;
			this.deliveryDate = deliveryDate;
			this.deliveryMethodId = deliveryMethodId;
			this.deliveryAddress = deliveryAddress;
			this.invoiceAddress = invoiceAddress;
			this.orderComment = orderComment;
			this.partDelivery = partDelivery;
			this.redeemRebatePoints = redeemRebatePoints;
			this.voucher = voucher;
			this.device = device;
			this.sessionId = sessionId;
			this.shopId = shopId;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				SummaryResponse response = 
					AsyncCheckoutPortType.this.portType.placeOrder(order, 
						paymentMethod, checkoutId, consignmentId, deliveryDate, 
						deliveryMethodId, deliveryAddress, invoiceAddress, 
						orderComment, partDelivery, redeemRebatePoints, 
						voucher, device, sessionId, shopId);
				// A placed order whose request was cancelled is not reported here, even when the
				// call returned a SummaryResponse.
				if (!isCancelled) 
					responseHandler.placeOrderRequestCompleted(response);
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.placeOrderRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelPlaceOrder();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Worker for one saveDeliveryAddress call. Its address field holds the delivery address given
	 * to sendSaveDeliveryAddressRequest.
	 */
	private class SaveDeliveryAddressThread extends Thread {
		
		private Address address;
		private byte[] sessionId;
		private Integer shopId;
		private SaveDeliveryAddressResponseHandler responseHandler;
		private volatile boolean isCancelled;
		
		public SaveDeliveryAddressThread(Address address, byte[] sessionId,
				Integer shopId, 
				SaveDeliveryAddressResponseHandler responseHandler) {
			this.responseHandler = responseHandler;
			this.address = address;
			this.sessionId = sessionId;
			this.shopId = shopId;
			this.isCancelled = false;
		}
	
		@Override
		public void run() {		
			try {
				AccountResponse response = 
					AsyncCheckoutPortType.this.portType.saveDeliveryAddress(
						address, sessionId, shopId);
				if (!isCancelled) 
					responseHandler.saveDeliveryAddressRequestCompleted(
							response);
			} catch (Exception e) {
				if (!isCancelled) 
					responseHandler.saveDeliveryAddressRequestFailed(e);
			}
		}
		
		public void cancel() {
			isCancelled = true;
			try {
				AsyncCheckoutPortType.this.portType.cancelSaveDeliveryAddress();
			} catch (Exception e) {
				Log.e("IFXSOAP", e.getMessage(), e);
			}
		}
	}
	
}
