package com.pelmeria.android.checkout;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.android.common.IdGenerator;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.android.webservice.AuthenticationException;
import com.pelmeria.android.webservice.types.Account;
import com.pelmeria.android.webservice.types.Address;
import com.pelmeria.android.webservice.types.Device;
import com.pelmeria.android.webservice.types.Shoppinglist;
import com.pelmeria.ifxshop.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Class for managing business logic of the checkout procedure.
 */
public class CheckoutManager {
	public static final boolean LOG_DEBUG = false;
	
	private boolean _needsLogin;
	/**
	 * Read once from configuration in the constructor. Later config changes do not reach an
	 * existing manager.
	 */
	protected boolean _isInvoiceAddressSelectableAsDeliveryAddress;

	protected CheckoutProcessor _processor;
	protected CheckoutModel _model;

	/**
	 * Constructs a checkout manager.
	 */
	public CheckoutManager() {
		// Initialize the configuration values.
		_isInvoiceAddressSelectableAsDeliveryAddress = App.getConfigBool(R.bool.isInvoiceAddressSelectableAsDeliveryAddress);
		
	}
	
	/**
	 * Lazily gets the checkout model.
	 * 
	 * @return The checkout model.
	 */
	public CheckoutModel getModel() {
		// Created on first use and then shared. getProcessor hands this same instance to the
		// processor.
		if (_model == null) {
			_model = new CheckoutModel();
		}
		return _model;
	}

	/**
	 * Lazily gets the checkout processor.
	 * 
	 * @return The checkout processor.
	 */
	public CheckoutProcessor getProcessor() {
		if (_processor == null) {
			// The concrete processor class comes from a string resource, so it can differ per
			// resource configuration. setup runs only once, on the instance that is cached here.
			_processor = (CheckoutProcessor)ComponentUtil.getComponentInstance(App.getInstance().getApplicationContext(), R.string.classCheckoutProcessor);
			_processor.setup(getModel(), this);
		}
		return _processor;
	}

	/**
	 * Starts a checkout process.
	 * 
	 * @param context The context.
	 */
	public void startCheckout(Context context) {
	}
	
	/**
	 * Aborts a checkout process.
	 * 
	 * @param context The context.
	 */
	public void abortCheckout(Context context) {
		resetModel();
	}

	/**
	 * Finishes a checkout process.
	 * 
	 * @param context The context.
	 */
	public void finishCheckout(Context context) {
		resetModel();
	}
	
	/**
	 * Clears only the per-order choices. Username, password, account, session id, addresses and
	 * anything held in the user model are kept.
	 */
	public void resetModel() {
		if (_model == null) return;
		_model.setSelectedBuildingId(null);
		_model.setSelectedConsignmentId(null);
		_model.setAdhocConsignment(null);
		_model.setSelectedDeliveryMethodId(null);
		_model.setOrderComments(null);
		_model.setReference(null);
		_model.setDeliveryDate(null);
	}

	public boolean needsLogin() {
		return _needsLogin;
	}

	public void setNeedsLogin(boolean needsLogin) {
		_needsLogin = needsLogin;
	}
	
	public boolean isInvoiceAddressSelectableAsDeliveryAddress() {
		return _isInvoiceAddressSelectableAsDeliveryAddress;
	}

	/**
	 * Copies the user model data to the checkout model.
	 */
	public void setupUserModel() {
		CheckoutModel model = getModel();
		User user = model.getUserModel();
		model.setUsername(user.getUsername());
		model.setPassword(user.getPassword());
		model.setRememberPassword(user.isRememberPassword());
		model.setAccountType(user.getAccountType());
	}
	
	/**
	 * Updates the user model with data from the checkout model.
	 */
	public void updateUserModel() {
        // Runs only when bidirectional user sync is disabled; otherwise the user model is left
        // untouched. The account must be set and must carry order and list collections.
        if (!App.getResourceAccess().getConfig().isUserBidiSyncEnabled())
    	{
			CheckoutModel model = getModel();
	
			Account account = model.getAccount();
			ArrayList<ShoppingList> lists = getShoppingLists(account);
			// Shopping lists must be merged before orders. The list merge may reset the user's
			// lists and orders, and mergeOrders then reads whatever orders remain.
			lists = mergeShoppingLists(lists);

			ArrayList<Order> orders = getOrders(account);
			orders = mergeOrders(orders);
			
			User user = model.getUserModel();
			user.setUsername(model.getUsername());
			user.setPassword(model.getPassword());
			user.setRememberPassword(model.isRememberPassword());
			user.setLists(lists);
			user.setOrders(orders);
			user.setAccountType(model.getAccountType());
			user.setWarehouseId(account.getWarehouse());
	
			// Every update through here sets mustAcceptTerms to true before saving, whatever its
			// previous value.
			user.setMustAcceptTerms(true);
			user.save();

        }
    }

	/**
	 * Gets orders from an account.
	 * 
	 * @param account The account.
	 * @return The list of orders.
	 */
	private ArrayList<Order> getOrders(Account account) {
		// Sized to the account's order count, with orders kept in account order. An account with
		// no orders gives an empty list.
		ArrayList<Order> result = new ArrayList<Order>(account.getOrders().size());
		for (com.pelmeria.android.webservice.types.Order soapOrder : account.getOrders()) {
			Order order = Order.fromSoapOrder(soapOrder);
			result.add(order);
        }
		return result;
	}	

	/**
	 * Gets shopping lists from an account.
	 * 
	 * @param account The account.
	 * @return The list of shopping lists.
	 */
	private ArrayList<ShoppingList> getShoppingLists(Account account) {
		ArrayList<ShoppingList> result = new ArrayList<ShoppingList>(account.getShoppinglists().size());
		for (Shoppinglist soapShoppingList : account.getShoppinglists()) {
			ShoppingList list = ShoppingList.fromSoapShoppingList(soapShoppingList);
			result.add(list);
        }
		return result;
	}

	/**
	 * Merges shopping lists. A new list containing both new and old lists will
	 * be returned. The old lists with external ids will be deleted as well.
	 * 
	 * @param newLists The new lists derived from an account.
	 * @return The merged list.
	 */
	private ArrayList<ShoppingList> mergeShoppingLists(ArrayList<ShoppingList> newLists) {
		// Local lists, meaning those without an external id, are kept. Lists with external ids are
		// deleted from storage and replaced by the account's lists. Example: 3 old lists, 1 of
		// them external, plus 2 from the account gives 2 + 2 = 4.
		ArrayList<ShoppingList> merged = new ArrayList<ShoppingList>();
		IdGenerator idGenerator =  App.getIdGenerator();
		User user = App.getCurrentUser();
		
		boolean hasListsFromBiDi = false;
		for (ShoppingList oldList : user.getLists()) {
			if (idGenerator.isShoppingListIdExternal(oldList.getIdentifier())) {
				// Delete old lists with external ids.
				App.getResourceAccess().deleteListSynchronously(oldList.getIdentifier());
				hasListsFromBiDi = true;
			}
			else {
				merged.add(oldList);
			}
		}
		
		// Called after the loop, not inside it, so the reset cannot disturb the iteration over
		// user.getLists().
		if (hasListsFromBiDi) {
			user.resetListsAndOrders();
		}

		// Add new lists derived from the account.
		for (ShoppingList newList : newLists) {
			// Make sure this new list is cached in the local database.
			newList.save();

			// Add this new list to the merged list.
			merged.add(newList);
		}

		return merged;
	}

	/**
	 * Merges orders. A new list containing both new and old orders will be
	 * returned. 
	 * 
	 * @param newOrders The new orders derived from an account.
	 * @return The merged list.
	 */
	private ArrayList<Order> mergeOrders(ArrayList<Order> newOrders) {
		// No de-duplication is done. Old orders come first unchanged, and every account order is
		// saved and appended. Example: 2 old plus 3 from the account gives 5.
		ArrayList<Order> merged = new ArrayList<Order>();
		User user = App.getCurrentUser();

		// Add old orders.
		for (Order oldOrder : user.getOrders()) {
			merged.add(oldOrder);
		}

		// Add new orders derived from the account.
		for (Order newOrder : newOrders) {
			// Make sure this new order is cached in the local database.
			newOrder.save();

			// Add this new order to the merged list.
			merged.add(newOrder);
		}

		return merged;
	}
	
	public String getAlertMessage(Context context, Exception exception) {
		String result;
		// The first matching branch wins. Keep the specific checks ahead of IOException so that an
		// exception matching several branches still gets the specific message.
		if (exception instanceof ManagerException) {
			// The exception's own message is shown as it is, so ManagerException text must be fit
			// for the user.
			result = ((ManagerException)exception).getLocalizedMessage();
		}
		else if (isAuthenticationException(exception)) {
			result = context.getString(R.string.authentication_failed);
		}
		else if (isSessionExpiredException(exception)) {
			result = context.getString(R.string.session_expired_error);
		}
		else if (exception instanceof IOException) {
			result = context.getString(R.string.no_network_connection);
		}
		else {
			result = context.getString(R.string.unknown_error);
		}
		return result;
	}
	
	public boolean isAuthenticationException(Exception exception) {
		return exception instanceof AuthenticationException;
	}
	
	public boolean isSessionExpiredException(Exception exception) {
		// Always false here, so the session-expired message is chosen only if a subclass overrides
		// this.
		return false;
	}
	
	
	/**
	 * Gets the device model.
	 * 
	 * @return The device model.
	 */
	public Device getDevice() {
		return App.getDevice();
	}	

	/**
	 * Sends a login request.
	 * 
	 * @param context The context where the login request is sent from.
	 * @param responseHandler The handler to get the response.
	 */
	public void sendLoginRequest(Context context, CheckoutLoginResponseHandler responseHandler) {
		// This base manager sends no requests. Every send method throws, so a subclass must
		// override each one the processor calls.
		throw new IllegalStateException("not implemented");
	}

	/**
	 * A login response handler interface.
	 */
	public interface CheckoutLoginResponseHandler {
		void loginRequestCompleted();
		void loginRequestFailed(Exception exception);
	}	
	
	/**
	 * Sends a check login request.
	 * 
	 * @param context The context where the check login request is sent from.
	 * @param responseHandler The handler to get the response.
	 */
	public void sendCheckLoginRequest(Context context, CheckoutCheckLoginResponseHandler responseHandler) {
		throw new IllegalStateException("not implemented");
	}

	/**
	 * A check login response handler interface.
	 */
	public interface CheckoutCheckLoginResponseHandler {
		void checkLoginRequestCompleted();
		void checkLoginRequestFailed(Exception exception);
	}	
	
	/**
	 * Decides whether to continue if check login fails.
	 * 
	 * @param exception The exception of a failed check login request.
	 */
	public boolean canContinue(Exception exception) {
		// Defaults to true, so a failed check-login request does not stop the checkout unless a
		// subclass decides otherwise.
		return true;
	}
	
	/**
	 * Sends an add account request.
	 * 
	 * @param context The context where the add account request is sent from.
	 * @param responseHandler The handler to get the response.
	 */
	public void sendAddAccountRequest(Context context, CheckoutAddAccountResponseHandler responseHandler) {
		throw new IllegalStateException("not implemented");
	}

	/**
	 * An add account response handler interface.
	 */
	public interface CheckoutAddAccountResponseHandler {
		void addAccountRequestCompleted();
		void addAccountRequestFailed(Exception exception);
	}	

	/**
	 * Sends a change invoice address request.
	 * 
	 * @param context The context where the change request is sent from.
	 * @param address The new address.
	 * @param responseHandler The handler to get the response.
	 */
	public void sendChangeInvoiceAddress(Context context, Address address, CheckoutChangeInvoiceAddressResponseHandler responseHandler) {
		throw new IllegalStateException("not implemented");
	}
	
	/**
	 * A change invoice response handler interface.
	 */
	public interface CheckoutChangeInvoiceAddressResponseHandler {
		void changeInvoiceAddressRequestCompleted();
		void changeInvoiceAddressRequestFailed(Exception exception);
	}	

	/**
	 * Sends a save delivery address request.
	 * 
	 * @param context The context where the save request is sent from.
	 * @param address The new address or an existing address to edit.
	 * @param responseHandler The handler to get the response.
	 */
	public void sendSaveDeliveryAddressRequest(Context context, Address address, CheckoutSaveDeliveryAddressResponseHandler responseHandler) {
		throw new IllegalStateException("not implemented");
	}
	
	/**
	 * A save delivery address response handler interface.
	 */
	public interface CheckoutSaveDeliveryAddressResponseHandler {
		void saveDeliveryAddressRequestCompleted();
		void saveDeliveryAddressRequestFailed(Exception exception);
	}	

	/**
	 * Sends a delete delivery address request.
	 * 
	 * @param context The context where the delete request is sent from.
	 * @param addressId The id of the address to delete.
	 * @param responseHandler The handler to get the response.
	 */
	public void sendDeleteDeliveryAddressRequest(Context context, byte[] addressId, CheckoutDeleteDeliveryAddressResponseHandler responseHandler) {
		throw new IllegalStateException("not implemented");
	}
	
	/**
	 * A delete delivery address response handler interface.
	 */
	public interface CheckoutDeleteDeliveryAddressResponseHandler {
		void deleteDeliveryAddressRequestCompleted();
		void deleteDeliveryAddressRequestFailed(Exception exception);
	}	

	/**
	 * Sends a get summary request.
	 * 
	 * @param context The context where the get summary request is sent from.
	 * @param responseHandler The handler to get the response.
	 * @param includeOrderComments Whether or not to include order comments.
	 */
	public void sendGetSummaryRequest(Context context, CheckoutGetSummaryResponseHandler responseHandler, boolean includeOrderComments) {
		throw new IllegalStateException("not implemented");
	}

	/**
	 * A get summary response handler interface.
	 */
	public interface CheckoutGetSummaryResponseHandler {
		void getSummaryRequestCompleted();
		void getSummaryRequestFailed(Exception exception);
	}	
	
	/**
	 * Sends a place order request.
	 * 
	 * @param context The context where the place order request is sent from.
	 * @param responseHandler The handler to get the response.
	 */
	public void sendPlaceOrderRequest(Context context, CheckoutPlaceOrderResponseHandler responseHandler) {
		throw new IllegalStateException("not implemented");
	}

	/**
	 * A place order response handler interface.
	 */
	public interface CheckoutPlaceOrderResponseHandler {
		void placeOrderRequestCompleted();
		void placeOrderRequestFailed(Exception exception);
	}	
	
	/**
	 * An exception that may be thrown by the business logic.
	 */
	public class ManagerException extends Exception {
		private static final long serialVersionUID = 1L;

		public ManagerException(String detailMessage) {
			super(detailMessage);
		}
	}
}
