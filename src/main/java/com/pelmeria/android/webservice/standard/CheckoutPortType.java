/*
 * Wraps each checkout operation of a remote SOAP service as a blocking method that builds a
 * request, sends it over HTTP and turns the reply into a typed result or a checked exception. Each
 * operation method creates a fresh transport for the URL given to the constructor and stores it in
 * its own field. It then adds only the non-null arguments as parameters: byte arrays
 * Base64-encoded, numbers, booleans and dates as text, and complex types as objects. After the
 * call, a fault is mapped by the name of the first child of the first detail element to one of the
 * exceptions that method declares, and every other fault becomes a RemoteException carrying the
 * HTTP status. The URL and the per-operation transport fields are the only state shared between
 * calls; the matching cancel methods read those fields, and a successful placeOrder also clears a
 * list held by the current user from App.
 */
package com.pelmeria.android.webservice.standard;

import com.pelmeria.android.App;
import com.pelmeria.android.webservice.types.Account;
import com.pelmeria.android.webservice.types.Address;
import com.pelmeria.android.webservice.types.AddressValues;
import com.pelmeria.android.webservice.types.CreditCard;
import com.pelmeria.android.webservice.types.Device;
import com.pelmeria.android.webservice.types.Order;
import com.pelmeria.android.webservice.types.OrderComment;
import com.pelmeria.android.webservice.types.PaymentMethod;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import org.kobjects.base64.Base64;
import org.ksoap2x.RemoteException;
import org.ksoap2x.SoapEnvelope;
import org.ksoap2x.SoapFault;
import org.ksoap2x.SoapRequest;
import org.ksoap2x.SoapResponse;
import org.ksoap2x.serialization.SoapUtil;
import org.ksoap2x.transport.HttpTransportImpl;
import org.kxml2.kdom.Element;

/**
 * Client for the checkout operations of the SOAP service in the
 * "urn:com/pelmeria/sync/xml/standard" namespace. Each operation has its own transport field so
 * that its cancel method can reach the request currently in flight.
 */
public final class CheckoutPortType {
    /**
     * Set once in the constructor; every operation builds its transport against this URL, so one
     * instance talks to exactly one endpoint.
     */
    private String _webServiceUrl;
    /**
     * Each of these fields holds the transport of the most recent call of one operation. It is
     * null until that operation is first invoked and is overwritten on every later call, so a
     * cancel method only ever reaches the newest request of its operation.
     */
    HttpTransportImpl _httpTransportAddAccount;
    HttpTransportImpl _httpTransportAddCreditCard;
    HttpTransportImpl _httpTransportChangeInvoiceAddress;
    HttpTransportImpl _httpTransportCheckAddress;
    HttpTransportImpl _httpTransportCheckLogin;
    HttpTransportImpl _httpTransportDeleteDeliveryAddress;
    HttpTransportImpl _httpTransportGetAccount;
    HttpTransportImpl _httpTransportGetAddressValues;
    HttpTransportImpl _httpTransportGetDeliveryInformation;
    HttpTransportImpl _httpTransportGetSummary;
    HttpTransportImpl _httpTransportLoginCheckout;
    HttpTransportImpl _httpTransportPing;
    HttpTransportImpl _httpTransportPlaceOrder;
    HttpTransportImpl _httpTransportSaveDeliveryAddress;

    /**
     * The URL is stored unchecked and used unchanged by every operation method.
     */
    public CheckoutPortType(String webServiceUrl) {
        this._webServiceUrl = webServiceUrl;
    }

    /**
     * Fetches the account for a session and shop. The send, status and fault-mapping steps here
     * are repeated in every operation below, differing only in the parameters added and the
     * exception names checked.
     */
    public AccountResponse getAccount(byte[] sessionId, Integer shopId) throws IOException, RemoteException, SessionExpiredException {
        // A new transport is created per call rather than reused, and it is stored in the field
        // before the request is sent, so cancelGetAccount can reach it while call blocks on
        // another thread.
        this._httpTransportGetAccount = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "getAccount");
        // Null arguments are left out of the request entirely rather than sent as empty elements.
        // For example, getAccount(null, 7) sends only shopId "7", and the session id bytes, when
        // present, travel Base64-encoded.
        if (sessionId != null) {
            soapRequest.addParameter("sessionId", Base64.encode(sessionId));
        }
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        // bodyIn is preset to an empty Element. After the call the code below treats it as a
        // SoapFault when it is one, and otherwise casts it to Element and reads the response from
        // it.
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportGetAccount.call("getAccount", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportGetAccount.getConnection().getResponseCode());
        }
        // The status is read only after a completed call and is attached to every RemoteException
        // raised from a fault below.
        int responseCode = this._httpTransportGetAccount.getConnection().getResponseCode();
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) soapEnvelope.bodyIn;
            Element element;
            String name;
            try {
                // The typed fault is found two levels down: first element under detail, then its
                // first element. If detail is missing or lacks either child, the lookup throws and
                // the fault is reported as a plain RemoteException instead of a typed one.
                element = soapFault.detail.getElement(0).getElement(0);
                name = element.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            // Names are compared case-insensitively, so a detail element named
            // sessionexpiredexception also maps to SessionExpiredException. The element itself is
            // passed to createFrom so the exception can read its own content, together with the
            // fault string.
            if (name != null && name.equalsIgnoreCase("SessionExpiredException")) {
                throw SessionExpiredException.createFrom(soapFault.faultstring, element);
            }
            throw new RemoteException(soapFault, responseCode);
        }
        // A non-fault reply is unwrapped by SoapResponse to its response element, which
        // AccountResponse.createFrom parses into the result.
        return AccountResponse.createFrom(new SoapResponse((Element) soapEnvelope.bodyIn).getResponseElement());
    }

    /**
     * Before any getAccount call the field is null and this does nothing; afterwards it cancels
     * only the transport of the last started getAccount.
     */
    public void cancelGetAccount() {
        if (this._httpTransportGetAccount != null) {
            this._httpTransportGetAccount.cancel();
        }
    }

    /**
     * Needs no session and takes only the optional shop id. It declares no typed fault, so its
     * error handling is shorter than the other operations.
     */
    public AddressValues getAddressValues(Integer shopId) throws IOException, RemoteException {
        this._httpTransportGetAddressValues = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "getAddressValues");
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportGetAddressValues.call("getAddressValues", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportGetAddressValues.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportGetAddressValues.getConnection().getResponseCode();
        // Any fault, whatever its detail, becomes a RemoteException with the HTTP status, since no
        // detail name is inspected here.
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            throw new RemoteException((SoapFault) soapEnvelope.bodyIn, responseCode);
        }
        return AddressValues.createFrom(new SoapResponse((Element) soapEnvelope.bodyIn).getResponseElement());
    }

    /**
     * Cancels the most recent getAddressValues transport, or does nothing if that operation was
     * never started.
     */
    public void cancelGetAddressValues() {
        if (this._httpTransportGetAddressValues != null) {
            this._httpTransportGetAddressValues.cancel();
        }
    }

    /**
     * Registers an account. Username and password are added as plain strings, and the account
     * object is added as is for the request to serialize.
     */
    public AccountResponse addAccount(Account account, String username, String password, Integer shopId) throws IOException, RemoteException, AlreadyExistsException {
        this._httpTransportAddAccount = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "addAccount");
        if (account != null) {
            soapRequest.addParameter("account", account);
        }
        if (username != null) {
            soapRequest.addParameter("username", username);
        }
        if (password != null) {
            soapRequest.addParameter("password", password);
        }
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportAddAccount.call("addAccount", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportAddAccount.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportAddAccount.getConnection().getResponseCode();
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) soapEnvelope.bodyIn;
            Element element;
            String name;
            try {
                element = soapFault.detail.getElement(0).getElement(0);
                name = element.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            // Only an AlreadyExistsException detail gets its own exception here; every other
            // detail name, including a session fault, ends as a RemoteException.
            if (name != null && name.equalsIgnoreCase("AlreadyExistsException")) {
                throw AlreadyExistsException.createFrom(soapFault.faultstring, element);
            }
            throw new RemoteException(soapFault, responseCode);
        }
        // On success the reply is parsed into the same AccountResponse type that getAccount
        // returns.
        return AccountResponse.createFrom(new SoapResponse((Element) soapEnvelope.bodyIn).getResponseElement());
    }

    /**
     * Reaches only the transport of the last addAccount call.
     */
    public void cancelAddAccount() {
        if (this._httpTransportAddAccount != null) {
            this._httpTransportAddAccount.cancel();
        }
    }

    /**
     * The request elements appear in the order of these addParameter calls: creditCard, then
     * shopId, then sessionId, unlike getAccount, which sends sessionId first.
     */
    public AccountResponse addCreditCard(CreditCard creditCard, Integer shopId, byte[] sessionId) throws IOException, RemoteException, SessionExpiredException {
        this._httpTransportAddCreditCard = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "addCreditCard");
        if (creditCard != null) {
            soapRequest.addParameter("creditCard", creditCard);
        }
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        if (sessionId != null) {
            soapRequest.addParameter("sessionId", Base64.encode(sessionId));
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportAddCreditCard.call("addCreditCard", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportAddCreditCard.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportAddCreditCard.getConnection().getResponseCode();
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) soapEnvelope.bodyIn;
            Element element;
            String name;
            try {
                element = soapFault.detail.getElement(0).getElement(0);
                name = element.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            // An expired session is the only typed fault; any other detail name becomes a
            // RemoteException with the HTTP status.
            if (name != null && name.equalsIgnoreCase("SessionExpiredException")) {
                throw SessionExpiredException.createFrom(soapFault.faultstring, element);
            }
            throw new RemoteException(soapFault, responseCode);
        }
        return AccountResponse.createFrom(new SoapResponse((Element) soapEnvelope.bodyIn).getResponseElement());
    }

    /**
     * Cancels only the most recent addCreditCard request.
     */
    public void cancelAddCreditCard() {
        if (this._httpTransportAddCreditCard != null) {
            this._httpTransportAddCreditCard.cancel();
        }
    }

    /**
     * Sends the new invoice address with shop and session and returns the account as the server
     * reports it after the change.
     */
    public AccountResponse changeInvoiceAddress(Address address, Integer shopId, byte[] sessionId) throws IOException, RemoteException, SessionExpiredException {
        this._httpTransportChangeInvoiceAddress = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "changeInvoiceAddress");
        if (address != null) {
            soapRequest.addParameter("address", address);
        }
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        if (sessionId != null) {
            soapRequest.addParameter("sessionId", Base64.encode(sessionId));
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportChangeInvoiceAddress.call("changeInvoiceAddress", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportChangeInvoiceAddress.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportChangeInvoiceAddress.getConnection().getResponseCode();
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) soapEnvelope.bodyIn;
            Element element;
            String name;
            try {
                element = soapFault.detail.getElement(0).getElement(0);
                name = element.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            // SessionExpiredException is the single detail name mapped here; anything else falls
            // through to RemoteException.
            if (name != null && name.equalsIgnoreCase("SessionExpiredException")) {
                throw SessionExpiredException.createFrom(soapFault.faultstring, element);
            }
            throw new RemoteException(soapFault, responseCode);
        }
        return AccountResponse.createFrom(new SoapResponse((Element) soapEnvelope.bodyIn).getResponseElement());
    }

    /**
     * Has an effect only after changeInvoiceAddress has been called at least once.
     */
    public void cancelChangeInvoiceAddress() {
        if (this._httpTransportChangeInvoiceAddress != null) {
            this._httpTransportChangeInvoiceAddress.cancel();
        }
    }

    /**
     * Asks the server to validate an address without a session. A rejected address arrives as a
     * ValidationException fault rather than as a false result.
     */
    public boolean checkAddress(Address address, Integer shopId) throws IOException, RemoteException, ValidationException {
        this._httpTransportCheckAddress = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "checkAddress");
        if (address != null) {
            soapRequest.addParameter("address", address);
        }
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportCheckAddress.call("checkAddress", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportCheckAddress.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportCheckAddress.getConnection().getResponseCode();
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) soapEnvelope.bodyIn;
            Element element;
            String name;
            try {
                element = soapFault.detail.getElement(0).getElement(0);
                name = element.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            // The ValidationException is built from the fault string and the detail element, so
            // callers can read what the server reported.
            if (name != null && name.equalsIgnoreCase("ValidationException")) {
                throw ValidationException.createFrom(soapFault.faultstring, element);
            }
            throw new RemoteException(soapFault, responseCode);
        }
        // Returns true only when the first child of the response element prints exactly "true".
        // Any other text, such as "True" or "1", yields false.
        return "true".equals(new SoapResponse((Element) soapEnvelope.bodyIn).getResponseElement().getChild(0).toString());
    }

    /**
     * Cancels the last checkAddress transport, if one was created.
     */
    public void cancelCheckAddress() {
        if (this._httpTransportCheckAddress != null) {
            this._httpTransportCheckAddress.cancel();
        }
    }

    /**
     * Checks a username for a shop and returns AddressValues on success. A name that is already
     * taken surfaces as AlreadyExistsException.
     */
    public AddressValues checkLogin(String username, Integer shopId) throws IOException, RemoteException, AlreadyExistsException {
        this._httpTransportCheckLogin = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "checkLogin");
        if (username != null) {
            soapRequest.addParameter("username", username);
        }
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportCheckLogin.call("checkLogin", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportCheckLogin.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportCheckLogin.getConnection().getResponseCode();
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) soapEnvelope.bodyIn;
            Element element;
            String name;
            try {
                element = soapFault.detail.getElement(0).getElement(0);
                name = element.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            // AlreadyExistsException is the only typed fault for this operation; other names
            // become a RemoteException.
            if (name != null && name.equalsIgnoreCase("AlreadyExistsException")) {
                throw AlreadyExistsException.createFrom(soapFault.faultstring, element);
            }
            throw new RemoteException(soapFault, responseCode);
        }
        return AddressValues.createFrom(new SoapResponse((Element) soapEnvelope.bodyIn).getResponseElement());
    }

    /**
     * Reaches only the newest checkLogin request.
     */
    public void cancelCheckLogin() {
        if (this._httpTransportCheckLogin != null) {
            this._httpTransportCheckLogin.cancel();
        }
    }

    /**
     * The address id is raw bytes and, like the session id, is sent Base64-encoded; a null id is
     * simply omitted.
     */
    public AccountResponse deleteDeliveryAddress(byte[] addressId, Integer shopId, byte[] sessionId) throws IOException, RemoteException, SessionExpiredException {
        this._httpTransportDeleteDeliveryAddress = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "deleteDeliveryAddress");
        if (addressId != null) {
            soapRequest.addParameter("addressId", Base64.encode(addressId));
        }
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        if (sessionId != null) {
            soapRequest.addParameter("sessionId", Base64.encode(sessionId));
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportDeleteDeliveryAddress.call("deleteDeliveryAddress", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportDeleteDeliveryAddress.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportDeleteDeliveryAddress.getConnection().getResponseCode();
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) soapEnvelope.bodyIn;
            Element element;
            String name;
            try {
                element = soapFault.detail.getElement(0).getElement(0);
                name = element.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            // An expired session is mapped to SessionExpiredException; other fault names end as
            // RemoteException.
            if (name != null && name.equalsIgnoreCase("SessionExpiredException")) {
                throw SessionExpiredException.createFrom(soapFault.faultstring, element);
            }
            throw new RemoteException(soapFault, responseCode);
        }
        return AccountResponse.createFrom(new SoapResponse((Element) soapEnvelope.bodyIn).getResponseElement());
    }

    /**
     * Cancels the last deleteDeliveryAddress transport, or does nothing before the first call.
     */
    public void cancelDeleteDeliveryAddress() {
        if (this._httpTransportDeleteDeliveryAddress != null) {
            this._httpTransportDeleteDeliveryAddress.cancel();
        }
    }

    /**
     * Sends the delivery address, session, shop and order and returns the delivery options as a
     * DeliveryInformationResponse. Two typed faults are mapped.
     */
    public DeliveryInformationResponse getDeliveryInformation(Address deliveryAddress, byte[] sessionId, Integer shopId, Order order) throws IOException, RemoteException, SessionExpiredException, DeliveryInformationException {
        this._httpTransportGetDeliveryInformation = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "getDeliveryInformation");
        if (deliveryAddress != null) {
            soapRequest.addParameter("deliveryAddress", deliveryAddress);
        }
        if (sessionId != null) {
            soapRequest.addParameter("sessionId", Base64.encode(sessionId));
        }
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        if (order != null) {
            soapRequest.addParameter("order", order);
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportGetDeliveryInformation.call("getDeliveryInformation", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportGetDeliveryInformation.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportGetDeliveryInformation.getConnection().getResponseCode();
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) soapEnvelope.bodyIn;
            Element element;
            String name;
            try {
                element = soapFault.detail.getElement(0).getElement(0);
                name = element.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            // The two name checks run in sequence, but since the names differ at most one can
            // match. A detail with any other name falls through to RemoteException.
            if (name != null && name.equalsIgnoreCase("SessionExpiredException")) {
                throw SessionExpiredException.createFrom(soapFault.faultstring, element);
            }
            if (name != null && name.equalsIgnoreCase("DeliveryInformationException")) {
                throw DeliveryInformationException.createFrom(soapFault.faultstring, element);
            }
            throw new RemoteException(soapFault, responseCode);
        }
        return DeliveryInformationResponse.createFrom(new SoapResponse((Element) soapEnvelope.bodyIn).getResponseElement());
    }

    /**
     * Cancels only the most recent getDeliveryInformation request.
     */
    public void cancelGetDeliveryInformation() {
        if (this._httpTransportGetDeliveryInformation != null) {
            this._httpTransportGetDeliveryInformation.cancel();
        }
    }

    /**
     * Builds a full checkout request and returns the server's SummaryResponse without placing the
     * order. It takes the same fifteen parameters, in the same order, as placeOrder.
     */
    public SummaryResponse getSummary(Order order, PaymentMethod paymentMethod, byte[] checkoutId, byte[] consignmentId, Date deliveryDate, byte[] deliveryMethodId, Address deliveryAddress, Address invoiceAddress, Vector<OrderComment> orderComments, Boolean partDelivery, Integer redeemRebatePoints, String voucher, Device device, byte[] sessionId, Integer shopId) throws IOException, RemoteException, VoucherException, OrderException, SessionExpiredException {
        this._httpTransportGetSummary = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "getSummary");
        if (order != null) {
            soapRequest.addParameter("order", order);
        }
        if (paymentMethod != null) {
            soapRequest.addParameter("paymentMethod", paymentMethod);
        }
        // checkoutId, consignmentId and deliveryMethodId are opaque byte identifiers, each
        // Base64-encoded and each omitted when null.
        if (checkoutId != null) {
            soapRequest.addParameter("checkoutId", Base64.encode(checkoutId));
        }
        if (consignmentId != null) {
            soapRequest.addParameter("consignmentId", Base64.encode(consignmentId));
        }
        if (deliveryDate != null) {
            // The date is turned into text by SoapUtil.dateToString before it is sent.
            soapRequest.addParameter("deliveryDate", SoapUtil.dateToString(deliveryDate));
        }
        if (deliveryMethodId != null) {
            soapRequest.addParameter("deliveryMethodId", Base64.encode(deliveryMethodId));
        }
        if (deliveryAddress != null) {
            soapRequest.addParameter("deliveryAddress", deliveryAddress);
        }
        if (invoiceAddress != null) {
            soapRequest.addParameter("invoiceAddress", invoiceAddress);
        }
        // orderComments must be non-null. Each element becomes its own repeated orderComment
        // parameter, so a vector of three comments sends three orderComment elements and an empty
        // vector sends none.
        for (int i = 0; i < orderComments.size(); i++) {
            soapRequest.addParameter("orderComment", orderComments.get(i));
        }
        if (partDelivery != null) {
            // Boolean and Integer values are sent through toString. For example, partDelivery TRUE
            // is sent as "true" and redeemRebatePoints 250 as "250".
            soapRequest.addParameter("partDelivery", partDelivery.toString());
        }
        if (redeemRebatePoints != null) {
            soapRequest.addParameter("redeemRebatePoints", redeemRebatePoints.toString());
        }
        if (voucher != null) {
            soapRequest.addParameter("voucher", voucher);
        }
        if (device != null) {
            soapRequest.addParameter("device", device);
        }
        if (sessionId != null) {
            soapRequest.addParameter("sessionId", Base64.encode(sessionId));
        }
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportGetSummary.call("getSummary", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportGetSummary.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportGetSummary.getConnection().getResponseCode();
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) soapEnvelope.bodyIn;
            Element element;
            String name;
            try {
                element = soapFault.detail.getElement(0).getElement(0);
                name = element.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            // Three typed faults are mapped in turn: voucher, order and expired session. A detail
            // with any other name falls through to RemoteException.
            if (name != null && name.equalsIgnoreCase("VoucherException")) {
                throw VoucherException.createFrom(soapFault.faultstring, element);
            }
            if (name != null && name.equalsIgnoreCase("OrderException")) {
                throw OrderException.createFrom(soapFault.faultstring, element);
            }
            if (name != null && name.equalsIgnoreCase("SessionExpiredException")) {
                throw SessionExpiredException.createFrom(soapFault.faultstring, element);
            }
            throw new RemoteException(soapFault, responseCode);
        }
        return SummaryResponse.createFrom(new SoapResponse((Element) soapEnvelope.bodyIn).getResponseElement());
    }

    /**
     * Cancels the latest getSummary transport only.
     */
    public void cancelGetSummary() {
        if (this._httpTransportGetSummary != null) {
            this._httpTransportGetSummary.cancel();
        }
    }

    /**
     * Logs in with username and password and returns the AccountResponse of that account. Wrong
     * credentials surface as AuthenticationException.
     */
    public AccountResponse loginCheckout(String username, String password, Integer shopId) throws IOException, RemoteException, AuthenticationException {
        this._httpTransportLoginCheckout = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "loginCheckout");
        if (username != null) {
            soapRequest.addParameter("username", username);
        }
        if (password != null) {
            soapRequest.addParameter("password", password);
        }
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportLoginCheckout.call("loginCheckout", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportLoginCheckout.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportLoginCheckout.getConnection().getResponseCode();
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) soapEnvelope.bodyIn;
            Element element;
            String name;
            try {
                element = soapFault.detail.getElement(0).getElement(0);
                name = element.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            // AuthenticationException is the single mapped fault here; every other fault becomes a
            // RemoteException.
            if (name != null && name.equalsIgnoreCase("AuthenticationException")) {
                throw AuthenticationException.createFrom(soapFault.faultstring, element);
            }
            throw new RemoteException(soapFault, responseCode);
        }
        return AccountResponse.createFrom(new SoapResponse((Element) soapEnvelope.bodyIn).getResponseElement());
    }

    /**
     * Reaches only the transport of the last loginCheckout call.
     */
    public void cancelLoginCheckout() {
        if (this._httpTransportLoginCheckout != null) {
            this._httpTransportLoginCheckout.cancel();
        }
    }

    /**
     * Sends a request with no parameters and ignores the reply body; returning normally means the
     * server answered without a fault.
     */
    public void ping() throws IOException, RemoteException {
        this._httpTransportPing = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "ping");
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportPing.call("ping", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportPing.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportPing.getConnection().getResponseCode();
        // Any fault is reported as a RemoteException with the HTTP status; no detail name is
        // inspected.
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            throw new RemoteException((SoapFault) soapEnvelope.bodyIn, responseCode);
        }
    }

    /**
     * Cancels the most recent ping, or does nothing before the first one.
     */
    public void cancelPing() {
        if (this._httpTransportPing != null) {
            this._httpTransportPing.cancel();
        }
    }

    /**
     * Sends the same request as getSummary under the operation name placeOrder, with the same
     * fault mapping. On success it also changes state held by the current user from App.
     */
    public SummaryResponse placeOrder(Order order, PaymentMethod paymentMethod, byte[] checkoutId, byte[] consignmentId, Date deliveryDate, byte[] deliveryMethodId, Address deliveryAddress, Address invoiceAddress, Vector<OrderComment> orderComments, Boolean partDelivery, Integer redeemRebatePoints, String voucher, Device device, byte[] sessionId, Integer shopId) throws IOException, RemoteException, VoucherException, OrderException, SessionExpiredException {
        this._httpTransportPlaceOrder = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "placeOrder");
        if (order != null) {
            soapRequest.addParameter("order", order);
        }
        if (paymentMethod != null) {
            soapRequest.addParameter("paymentMethod", paymentMethod);
        }
        if (checkoutId != null) {
            soapRequest.addParameter("checkoutId", Base64.encode(checkoutId));
        }
        if (consignmentId != null) {
            soapRequest.addParameter("consignmentId", Base64.encode(consignmentId));
        }
        if (deliveryDate != null) {
            soapRequest.addParameter("deliveryDate", SoapUtil.dateToString(deliveryDate));
        }
        if (deliveryMethodId != null) {
            soapRequest.addParameter("deliveryMethodId", Base64.encode(deliveryMethodId));
        }
        if (deliveryAddress != null) {
            soapRequest.addParameter("deliveryAddress", deliveryAddress);
        }
        if (invoiceAddress != null) {
            soapRequest.addParameter("invoiceAddress", invoiceAddress);
        }
        for (int i = 0; i < orderComments.size(); i++) {
            soapRequest.addParameter("orderComment", orderComments.get(i));
        }
        if (partDelivery != null) {
            soapRequest.addParameter("partDelivery", partDelivery.toString());
        }
        if (redeemRebatePoints != null) {
            soapRequest.addParameter("redeemRebatePoints", redeemRebatePoints.toString());
        }
        if (voucher != null) {
            soapRequest.addParameter("voucher", voucher);
        }
        if (device != null) {
            soapRequest.addParameter("device", device);
        }
        if (sessionId != null) {
            soapRequest.addParameter("sessionId", Base64.encode(sessionId));
        }
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportPlaceOrder.call("placeOrder", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportPlaceOrder.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportPlaceOrder.getConnection().getResponseCode();
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) soapEnvelope.bodyIn;
            Element element;
            String name;
            try {
                element = soapFault.detail.getElement(0).getElement(0);
                name = element.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            if (name != null && name.equalsIgnoreCase("VoucherException")) {
                throw VoucherException.createFrom(soapFault.faultstring, element);
            }
            if (name != null && name.equalsIgnoreCase("OrderException")) {
                throw OrderException.createFrom(soapFault.faultstring, element);
            }
            if (name != null && name.equalsIgnoreCase("SessionExpiredException")) {
                throw SessionExpiredException.createFrom(soapFault.faultstring, element);
            }
            throw new RemoteException(soapFault, responseCode);
        }
        // The current user's list is cleared only after the fault check has passed and before
        // SummaryResponse parses the reply, so the list is already cleared even if that parsing
        // throws. getSummary, which sends the same data, leaves user state untouched.
        SoapResponse soapResponse = new SoapResponse((Element) soapEnvelope.bodyIn);
        // The order went through, so the user's cached Cumulus credits are dropped
        App.getCurrentUser().getCumulusCredits().clear();
        return SummaryResponse.createFrom(soapResponse.getResponseElement());
    }

    /**
     * Cancels only the transport of the most recent placeOrder call.
     */
    public void cancelPlaceOrder() {
        if (this._httpTransportPlaceOrder != null) {
            this._httpTransportPlaceOrder.cancel();
        }
    }

    /**
     * Saves a delivery address for the session and returns the updated account. The request
     * elements follow the order address, sessionId, shopId.
     */
    public AccountResponse saveDeliveryAddress(Address address, byte[] sessionId, Integer shopId) throws IOException, RemoteException, SessionExpiredException {
        this._httpTransportSaveDeliveryAddress = new HttpTransportImpl(this._webServiceUrl);
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/standard", "saveDeliveryAddress");
        if (address != null) {
            soapRequest.addParameter("address", address);
        }
        if (sessionId != null) {
            soapRequest.addParameter("sessionId", Base64.encode(sessionId));
        }
        if (shopId != null) {
            soapRequest.addParameter("shopId", shopId.toString());
        }
        SoapEnvelope soapEnvelope = new SoapEnvelope(110);
        soapEnvelope.bodyOut = soapRequest.getElement();
        soapEnvelope.bodyIn = new Element();
        try {
            this._httpTransportSaveDeliveryAddress.call("saveDeliveryAddress", soapEnvelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e, this._httpTransportSaveDeliveryAddress.getConnection().getResponseCode());
        }
        int responseCode = this._httpTransportSaveDeliveryAddress.getConnection().getResponseCode();
        if (soapEnvelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) soapEnvelope.bodyIn;
            Element element;
            String name;
            try {
                element = soapFault.detail.getElement(0).getElement(0);
                name = element.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            // An expired session maps to SessionExpiredException, and every other fault to
            // RemoteException with the HTTP status.
            if (name != null && name.equalsIgnoreCase("SessionExpiredException")) {
                throw SessionExpiredException.createFrom(soapFault.faultstring, element);
            }
            throw new RemoteException(soapFault, responseCode);
        }
        return AccountResponse.createFrom(new SoapResponse((Element) soapEnvelope.bodyIn).getResponseElement());
    }

    /**
     * Has an effect only once saveDeliveryAddress has been started, and then only on its newest
     * transport.
     */
    public void cancelSaveDeliveryAddress() {
        if (this._httpTransportSaveDeliveryAddress != null) {
            this._httpTransportSaveDeliveryAddress.cancel();
        }
    }
}
