/*
 * Implements `CheckoutManager` against the web service: each send method builds a request object
 * from the context, this manager and a response handler, then executes it. The two update methods
 * copy response fields into the shared `CheckoutModel`. `sendGetSummaryRequest` builds the order
 * either fresh from the basket or by applying stored quantity differences to the previous order,
 * and sends it only when positions remain. `sendPlaceOrderRequest` wraps the caller's handler so
 * that a placed order is saved to the current user and the basket emptied before the caller hears
 * of success. `getAlertMessage` turns exceptions into user-facing text.
 */
package com.pelmeria.android.checkout;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.requests.AddAccountRequest;
import com.pelmeria.android.checkout.requests.ChangeInvoiceAddressRequest;
import com.pelmeria.android.checkout.requests.CheckLoginRequest;
import com.pelmeria.android.checkout.requests.DeleteDeliveryAddressRequest;
import com.pelmeria.android.checkout.requests.GetSummaryRequest;
import com.pelmeria.android.checkout.requests.LoginRequest;
import com.pelmeria.android.checkout.requests.PlaceOrderRequest;
import com.pelmeria.android.checkout.requests.SaveDeliveryAddressRequest;
import com.pelmeria.android.resources.Address;
import com.pelmeria.android.resources.ResourceFactory;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.position.Position;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.AuthenticationException;
import com.pelmeria.android.webservice.standard.AccountResponse;
import com.pelmeria.android.webservice.standard.AlreadyExistsException;
import com.pelmeria.android.webservice.standard.SessionExpiredException;
import com.pelmeria.android.webservice.standard.SummaryResponse;
import com.pelmeria.android.webservice.types.Account;
import com.pelmeria.android.webservice.types.ArticlePosition;
import com.pelmeria.android.webservice.types.NaturalPerson;
import com.pelmeria.android.webservice.types.QuantityDifference;
import com.pelmeria.ifxshop.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.ksoap2x.RemoteException;
import org.ksoap2x.SoapFault;

public class StandardCheckoutManager extends CheckoutManager {
    
    public static final boolean LOG_DEBUG = false;

    /**
     * The session id and account are always stored, but the address list is replaced only when the
     * account is non-null, so without an account the model keeps its earlier addresses.
     */
    public void updateAccountResponse(AccountResponse accountResponse) {
        CheckoutModel model = getModel();
        model.setSessionId(accountResponse.getSessionId());
        model.setAccount(accountResponse.getAccount());
        Account account = accountResponse.getAccount();
        ResourceFactory resourceFactory = App.getResourceAccess().getResourceFactory();

        if (account != null) {
            // The arraylist to save the addresses in.
            ArrayList<Address> addresses = new ArrayList<Address>();
            // Get delivery addresses first when given
            for (com.pelmeria.android.webservice.types.Address soapAddress : account.getDeliveryAddresses()) {
                // Convert them with the resource factory
                addresses.add(resourceFactory.createAddress(soapAddress));
            }
            // Then add invoice address if there is one
            com.pelmeria.android.webservice.types.Address soapInvoiceAddress = account.getInvoiceAddress();
            // The invoice address goes last; for example two delivery addresses and one invoice
            // address give a list of three with the invoice at index 2. Without an invoice
            // address, the model's invoice address id is left as it was.
            if (soapInvoiceAddress != null) {
                addresses.add(resourceFactory.createAddress(soapInvoiceAddress));
                // Set the current invoice address Id according to its Id
                model.setInvoiceAddressId(soapInvoiceAddress.getId());
            }
            model.setAddresses(addresses);
        }

        // These fields are copied whether or not the response carries an account.
        model.setDeliveryMethods(accountResponse.getDeliveryMethod());
        model.setAddressValues(accountResponse.getAddressValues());
        model.setMayAddDeliveryAddress(accountResponse.getMayAddDeliveryAdresses());
        // The account type is 0 when the invoice address belongs to a NaturalPerson and 1 for any
        // other person type, or when there is no account or invoice address.
        if (account != null && account.getInvoiceAddress() != null
                && account.getInvoiceAddress().getPerson() instanceof NaturalPerson) {
            model.setAccountType(0);
        } else {
            model.setAccountType(1);
        }

        model.setConsignments(accountResponse.getConsignment());
        model.setPartDelivery(accountResponse.getPartDelivery());
        return;
    }

    /**
     * The quantity differences stored here are what `sendGetSummaryRequest` applies when called
     * with `isFromBasket` false.
     */
    public void updateSummaryResponse(SummaryResponse summaryResponse) {
        CheckoutModel model = getModel();
        model.setSummary(summaryResponse.getSummary());
        model.setAcceptanceMessage(summaryResponse.getAcceptanceMessage());
        model.setQuantityDifference(summaryResponse.getQuantityDifference());
    }

    /**
     * Runs on a successful order, before the caller's handler, so that handler already sees the
     * saved order and the emptied basket.
     */
    protected void placeOrderRequestCompleted() {
        // Save the order in the user account
        CheckoutModel model = getModel();
        Order order = Order.fromSoapOrder(model.getOrder());
        String orderName = IdUtil.byteArrayToString(model.getOrderId());
        // When the id converts to null or an empty string, the order keeps the name given by
        // `fromSoapOrder`.
        if (orderName != null && orderName.length() > 0) {
            order.setName(orderName);
        }
        order.save();
        App.getCurrentUser().getOrders().add(order);

        // Empty the basket
        Basket basket = App.getBasket();
        basket.emptyList();
        basket.save();

        // Clears the per-order inputs and resets the delivery date to the current time, so the
        // next checkout does not inherit them.
        model.setComment(null);
        model.setReference(null);
        model.setDeliveryDate(new Date());
       
    }
    
    @Override
    public String getAlertMessage(Context context, Exception e) {
        // The checks run top to bottom and the first match returns, so an exception matching more
        // than one branch gets the earlier message.
        if (e instanceof ManagerException) {
            // Exception was generated by CheckoutManager with user friendly message
            return ((ManagerException) e).getLocalizedMessage();
        } else if (e instanceof AlreadyExistsException) {
            return context.getString(R.string.user_already_exists);
        } else if (isAuthenticationException(e)) {
            return context.getString(R.string.authentication_failed);
        } else if (isSessionExpiredException(e)) {
            return context.getString(R.string.session_expired_error);
        } else if (e instanceof SoapFault) {
            // Soap fault, faultstring usually human readable error message
            SoapFault soapFault = (SoapFault) e;
            return soapFault.faultstring;
        } else if (e instanceof RemoteException) {
            // Ksoap exception, faultstring usually human readable error message
            RemoteException remoteException = (RemoteException) e;
            // A `RemoteException` without a fault or a faultstring leaves the chain and gets the
            // generic unknown-error text below.
            if (remoteException.getSoapFault() != null && remoteException.getSoapFault().faultstring != null) {
                return remoteException.getSoapFault().faultstring;
            }
        } else if (e instanceof IOException) {
            return context.getString(R.string.no_network_connection); 
        }
        
        return context.getString(R.string.unknown_error);
    }

    @Override
    public boolean isSessionExpiredException(Exception e) {
        return e instanceof SessionExpiredException;
    }
    
    @Override
    public boolean isAuthenticationException(Exception e) {
        // Two distinct `AuthenticationException` types are accepted: one from the webservice
        // package and one from its standard subpackage.
        return e instanceof AuthenticationException ||
            e instanceof com.pelmeria.android.webservice.standard.AuthenticationException;
    }

    @Override
    public void sendLoginRequest(Context context, CheckoutLoginResponseHandler responseHandler) {
        // The cast passes an explicit null params array to the varargs `execute`.
        new LoginRequest(context, this, responseHandler).execute((Void[]) null);
    }

    @Override
    public void sendCheckLoginRequest(Context context, CheckoutCheckLoginResponseHandler responseHandler) {
        new CheckLoginRequest(context, this, responseHandler).execute((Void[]) null);
    }

    @Override
    public void sendAddAccountRequest(Context context, CheckoutAddAccountResponseHandler responseHandler) {
        new AddAccountRequest(context, this, responseHandler).execute((Void[]) null);
    }

    @Override
    public void sendChangeInvoiceAddress(Context context, com.pelmeria.android.webservice.types.Address requestAddress, CheckoutChangeInvoiceAddressResponseHandler responseHandler) {
        new ChangeInvoiceAddressRequest(context, this, responseHandler).execute(requestAddress);
    }

    @Override
    public void sendSaveDeliveryAddressRequest(Context context, com.pelmeria.android.webservice.types.Address requestAddress, CheckoutSaveDeliveryAddressResponseHandler responseHandler) {
        new SaveDeliveryAddressRequest(context, this, responseHandler).execute(requestAddress);
    }

    @Override
    public void sendDeleteDeliveryAddressRequest(Context context, byte[] addressId, CheckoutDeleteDeliveryAddressResponseHandler responseHandler) {
        // The single id becomes the only element of the params array.
        new DeleteDeliveryAddressRequest(context, this, responseHandler).execute(new byte[][]{addressId});
    }

    @Override
    public void sendGetSummaryRequest(Context context, CheckoutGetSummaryResponseHandler responseHandler, boolean isFromBasket) {
        CheckoutModel model = getModel();
        com.pelmeria.android.webservice.types.Order requestOrder;
        int numberOfPositions;
        // Each call from the basket generates a fresh random order id, stores it in the model and
        // on the new order, and replaces the model's order.
        if (isFromBasket) {
            // Build a new order from the basket
            model.setOrderId(IdUtil.generateRandomId());
            requestOrder = new com.pelmeria.android.webservice.types.Order();
            requestOrder.setId(model.getOrderId());
            model.setOrder(requestOrder);
            List<Position> positions = App.getBasket().getPositions();
            Vector<com.pelmeria.android.webservice.types.Position> requestPositions = 
                new Vector<com.pelmeria.android.webservice.types.Position>(positions.size());
            // Positions whose `toSoapPosition` returns null are skipped, so they neither reach the
            // request nor count toward `numberOfPositions`.
            for (Position position : positions) {
                com.pelmeria.android.webservice.types.Position requestPosition = position.toSoapPosition();
                if (requestPosition != null) { 
                    requestPositions.add(requestPosition);
                }
            }
            requestOrder.setPosition(requestPositions);
            numberOfPositions = requestPositions.size();
        } else {
            // Order comes from quantity difference:
            //  - Update the quantity of matching article positions to what will be delivered
            //  - Delete matching positions that will not be delivered at all
            Vector<QuantityDifference> quantityDifferences = model.getQuantityDifference();
            requestOrder = model.getOrder();
            for(int i=0;i<quantityDifferences.size();i++){
            	Vector<com.pelmeria.android.webservice.types.Position> requestArticlePositions = 
            		requestOrder.getPosition();
            	for(int j=0; j< requestArticlePositions.size(); j++) {
            		
                    com.pelmeria.android.webservice.types.Position genericPosition = requestArticlePositions.get(j);
                    if (genericPosition instanceof ArticlePosition) {
                    	ArticlePosition requestArticlePosition = (ArticlePosition) genericPosition;
	              		// Matching compares article ids with `IdUtil.isIdEqual`.
	              		if(IdUtil.isIdEqual(requestArticlePosition.getArticleId(),quantityDifferences.get(i).getArticleId())) {
	              			// A positive deliverable quantity overwrites the ordered quantity;
	              			// zero or less removes the position.
	              			if (quantityDifferences.get(i).getWillDeliver().intValue() > 0) {
	              				requestOrder.getPosition().get(j).setQuantity(quantityDifferences.get(i).getWillDeliver());
	              			} else {
	              				requestOrder.getPosition().remove(j);
	              				// Removal shifts later positions down, so `j` is decremented to
	              				// revisit the same index. For example, in `[A, B, C]`, removing B
	              				// at index 1 puts C at index 1, and without the decrement C would
	              				// be skipped.
	              				j--;
	              			}
	              		}
                    } else {
                    	// Non-article positions are logged and kept in the order unchanged.
                    	Log.e("IFXShop", "sendGetSummaryRequest(): unknown instance: " + genericPosition);
                    }
                }
            }
            // Counted after removals, so an order whose positions were all dropped yields 0.
            numberOfPositions = requestOrder
				.getPosition().size();
        }
        // Runs in both modes, before the request is sent or refused.
        model.setCheckoutId();
        if (numberOfPositions > 0) {
            new GetSummaryRequest(context, this, responseHandler).execute(requestOrder);
        } else {
            // The failure goes to the handler as a `ManagerException`, which `getAlertMessage`
            // shows as its localized basket-empty text; no request is sent.
            responseHandler.getSummaryRequestFailed(new ManagerException(context.getString(R.string.basket_is_empty)));
        }
    }
    
    @Override
    public void sendPlaceOrderRequest(Context context, final CheckoutPlaceOrderResponseHandler responseHandler) {
        new PlaceOrderRequest(context, this, new CheckoutPlaceOrderResponseHandler() {
            @Override
            public void placeOrderRequestFailed(Exception e) {
                // Failures are forwarded unchanged, with no local bookkeeping.
                responseHandler.placeOrderRequestFailed(e);
            }
            @Override
            public void placeOrderRequestCompleted() {
                StandardCheckoutManager.this.placeOrderRequestCompleted();
                responseHandler.placeOrderRequestCompleted();
            }
        }).execute((Void[])null);
    }
    
}
