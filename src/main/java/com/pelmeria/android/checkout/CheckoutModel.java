package com.pelmeria.android.checkout;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.model.BeanKeyValueModel;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.Address;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.types.Account;
import com.pelmeria.android.webservice.types.AddressValues;
import com.pelmeria.android.webservice.types.Consignment;
import com.pelmeria.android.webservice.types.DeliveryMethod;
import com.pelmeria.android.webservice.types.Order;
import com.pelmeria.android.webservice.types.OrderComment;
import com.pelmeria.android.webservice.types.QuantityDifference;
import com.pelmeria.android.webservice.types.Summary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Class for checkout data model.
 */

public class CheckoutModel extends BeanKeyValueModel {
	
	/**
	 * The account type is stored as a plain int. Because a new model starts at 0, it defaults to
	 * ACCOUNT_TYPE_PRIVATE.
	 */
	public static final int ACCOUNT_TYPE_PRIVATE = 0; 
	public static final int ACCOUNT_TYPE_COMPANY = 1;
	
	/**
	 * The session id.
	 */
	private byte[] _sessionId;

	/**
	 * The account model.
	 */
	private Account _account;

	/**
	 * A temporary order reference.
	 */
	private String _reference;

	/**
	 * A temporary order comment.
	 */
	private String _comment;

	/**
	 * A temporary order items delivery date.
	 */
	private Date _deliveryDate = new Date();
    
    /**
     * The user name.
     */
	private String _username;

    /**
     * The password.
     */
	private String _password;
	
	/**
	 * Whether the password should be remembered.
	 */
	private boolean _rememberPassword;

	/**
	 * Type of account.
	 */
	private int _accountType;
	
	/**
	 * Summary object reflecting the current basket content and order information.
	 */
	private Summary _summary;
	
	/**
	 * The user's list of stored addresses that may be used as delivery addresses.
	 */
	private ArrayList<Address> _addresses;
	
	/**
	 * The id of the invoice address.
	 */
	private byte[] _invoiceAddressId;

	/**
	 * The selected consignment id.
	 */
	private byte[] _consignmentId;
	
	/**
	 * The id of the default consignment.
	 */
	private byte[] _defaultConsigmentId;
	
	private byte[] _buildingId;
	
	/**
	 * Defines if partial deliveries are accepted.
	 */
	private Boolean _partDelivery;
	
	
	/**
	 * The quantity differences.
	 */
	private Vector<QuantityDifference> _quantityDifference;

	private Order _order;

	public boolean canSelectConsignment() {
		// Returns false both when no consignments were set and when the list is empty.
		return _consignments != null && _consignments.size() > 0;
	}

	public byte[] getCheckoutId() {
		return _checkoutId;
	}

	/**
	 * Takes no argument and generates a new random id on every call, replacing the previous one.
	 */
	public void setCheckoutId() {
		_checkoutId = IdUtil.generateRandomId();
	}

	private byte[] _checkoutId;

	public String getReference() {
		return _reference;
	}
	
	public void setReference(String reference) {
		this._reference = reference;
	}

	public String getComment() {
		return _comment;
	}
	
	public void setComment(String comment) {
		this._comment = comment;
	}

	public Date getDeliveryDate() {
		return _deliveryDate;
	}
	
	public void setDeliveryDate(Date deliveryDate) {
		this._deliveryDate = deliveryDate;
	}

	public Order getOrder() {
		return _order;
	}
	
	public void setOrder(Order order) {
		_order = order;
	}
	
	public Account getAccount() {
		return _account;
	}

	public void setAccount(Account account) {
		this._account = account;
	}
	
	public String getUsername() {
		return _username;
	}
	
	public void setUsername(String username) {
		this._username = username;
	}

	public String getPassword() {
		return _password;
	}
	
	public void setPassword(String password) {
		this._password = password;
	}
	
	public boolean isRememberPassword() {
		return _rememberPassword;
	}
	
	public void setRememberPassword(boolean rememberPassword) {
		this._rememberPassword = rememberPassword;
	}
	
	public int getAccountType() {
		return _accountType;
	}
	
	public void setAccountType(int accountType) {
		this._accountType = accountType;
	}

	public Summary getSummary() {
		return _summary;
	}
	
	public void setSummary(Summary summary) {
		this._summary = summary;
	}

	public ArrayList<Address> getAddresses() {
		// Never returns null. getSelectedDeliveryAddress reads the field directly, though, and
		// finds nothing until addresses exist.
		if (_addresses == null) {
			_addresses = new ArrayList<Address>();
		}
		return _addresses;
	}
	
	public void setAddresses(ArrayList<Address> addresses) {
		this._addresses = addresses;
	}

	public byte[] getInvoiceAddressId() {
		return _invoiceAddressId;
	}
	
	public void setInvoiceAddressId(byte[] invoiceAddressId) {
		this._invoiceAddressId = invoiceAddressId;
	}

	public byte[] getSelectedDeliveryAddressId() {
        // The selected address id is stored in the app-wide user model, not in this model, so it
        // survives resetModel.
        return (getUserModel().getSelectedDeliveryAddressId());

    }

    public void setSelectedDeliveryAddressId(byte[] addressId) {
        getUserModel().setSelectedDeliveryAddressId(addressId);
    }
	
	/**
	 * Ids are compared by content and the first match is returned. The result is null when no id
	 * is selected, no addresses exist, or nothing matches.
	 */
	public Address getSelectedDeliveryAddress() {
		Address address = null;
		byte[] addressId = getSelectedDeliveryAddressId();
		if (addressId != null && _addresses != null) {
			for (Address current : _addresses) {
				if (IdUtil.isIdEqual(current.getId(), addressId)) {
					address = current;
					break;
				}
			}
		}
		return address;
	}

	public byte[] getSelectedDeliveryMethodId() {
		// Delegates to getSelectedDeliveryMethod, so delivery methods must already be set.
		DeliveryMethod method = getSelectedDeliveryMethod();
		return method != null ? method.getId() : null;
	}
	
	public Vector<DeliveryMethod> getDeliveryMethods() {
		return _deliveryMethods;
	}
	
	public void setDeliveryMethods(Vector<DeliveryMethod> deliveryMethods) {
		this._deliveryMethods = deliveryMethods;
	}
	
	public DeliveryMethod getSelectedDeliveryMethod() {
        // The index is stored in the user model. An index at or past the end falls back to the
        // first method. Example: with 3 methods, a stored index of 5 gives index 0.
        int index = getUserModel().getSelectedDeliveryMethodIndex();
		// Safeguard in case the index lies beyond what may point at a list item - e.g. in case of a changed list.
    	if (_deliveryMethods.isEmpty()) return null;
    	if (index >= _deliveryMethods.size()) index = 0;
    	
    	return _deliveryMethods.get(index);
	}

	public void setSelectedDeliveryMethodId(byte[] deliveryMethodId) {
		// Only the first method with an equal id is selected. An id that matches nothing,
		// including null against non-null ids, leaves the stored index unchanged.
		for (int i = 0; i < _deliveryMethods.size(); i++) {
			if (Arrays.equals(_deliveryMethods.get(i).getId(), deliveryMethodId)) {
				getUserModel().setSelectedDeliveryMethodIndex(i);
				break;
			}
		}
	}
	
	public Boolean getPartDelivery()
	{
		return _partDelivery;
	}
	
	public void setPartDelivery(Boolean partDelivery)
	{
		_partDelivery = partDelivery;
	}

	public Vector<QuantityDifference> getQuantityDifference()
	{
		return _quantityDifference;
	}
	
	public void setQuantityDifference(Vector<QuantityDifference> quantityDifference)
	{
		_quantityDifference = quantityDifference;
	}

	/**
	 * The session id returned from the service calls.
	 */
	public byte[] getSessionId() {
		return _sessionId;
	}
	
	public void setSessionId(byte[] sessionId) {
		this._sessionId = sessionId;
	}
	
	/**
	 * The customer number.
	 */
	public String getCustomerNumber() {
		return _customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this._customerNumber = customerNumber;
	}

	/**
	 * The address values.
	 */
	public AddressValues getAddressValues() {
		return _addressValues;
	}

	public void setAddressValues(AddressValues addressValues) {
		this._addressValues = addressValues;
	}

	/**
	 * The order id.
	 */
	public byte[] getOrderId() {
		return _orderId;
	}
	
	public void setOrderId(byte[] orderId) {
		this._orderId = orderId;
	}

	/**
	 * The order acceptance message.
	 */
	public String getAcceptanceMessage() {
		return _acceptanceMessage;
	}
	
	public void setAcceptanceMessage(String acceptanceMessage) {
		this._acceptanceMessage = acceptanceMessage;
	}

	/**
	 * The order comments.
	 */
	public Vector<OrderComment> getOrderComments() {
		return _orderComments;
	}
	
	public void setOrderComments(Vector<OrderComment> orderComments) {
		this._orderComments = orderComments;
	}

	/**
	 * The customer number.
	 */
	private String _customerNumber;
	
	/**
	 * The order id.
	 */
	private byte[] _orderId;
	
	/**
	 * The order acceptance message.
	 */
	private String _acceptanceMessage;
	
	/**
	 * The selected consignment used when adding an order.
	 */
	private String _adhocConsignment;
	
	/**
	 * The list of consignments.
	 */
	private Vector<Consignment> _consignments;
	
	/**
	 * The list of order comments.
	 */
	private Vector<OrderComment> _orderComments;
	
	/**
	 * The list of delivery methods.
	 */
	private Vector<DeliveryMethod> _deliveryMethods;
	
	/**
	 * The amount of rebate points the user wishes to redeem.
	 */
	private Integer _redeemRebatePoints;

	/**
	 * The voucher.
	 */
	private String _voucher;
	
	/**
	 * The address values.
	 */
	private AddressValues _addressValues;

	/**
	 * Gets the user model to reflect this checkout model.
	 */
	public User getUserModel() {
		// Returns the app-wide user on every call. The model holds no user reference of its own.
		return App.getCurrentUser();
	}

	/**
	 * 
	 * @return The selected shop id.
	 */
	public Integer getShopId() {
		return App.getSelectedShopId();
	}

	public void setConsignments(Vector<Consignment> consignments)
	{
		this._consignments = consignments;
	}
	
	public Vector<Consignment> getConsignments()
	{
		return _consignments;
	}

	public void setAdhocConsignment(String delAdress)
	{
		this._adhocConsignment = delAdress;
	}
	
	public String getAdhocConsignment()
	{	
		return _adhocConsignment;
	}

	public void setSelectedConsignmentId(byte[] conAdress)
	{
		this._consignmentId = conAdress;
	}
	
	public byte[] getSelectedConsignmentId()
	{	
		return _consignmentId;
	}
	
	public void setSelectedBuildingId(byte[] buildingId)
	{
		this._buildingId = buildingId;
	}
	
	public byte[] getSelectedBuildingId()
	{	
		return _buildingId;
	}
	
	public void setDefaultConsigmentId(byte[] defaultConsignmentId)
	{
		this._defaultConsigmentId = defaultConsignmentId;
	}
	
	public byte[] getDefaultConsigmentId()
	{	
		return _defaultConsigmentId;
	}

	public boolean hasQuantityDifference() {
		// Returns false both for a null list and for an empty one.
		return _quantityDifference != null && _quantityDifference.size() > 0;
	}
	
	public void setMayAddDeliveryAddress(boolean mayAddDeliveryAddress)
	{
		_mayAddDeliveryAddress = mayAddDeliveryAddress;
	}
	
	public boolean getMayAddDeliveryAddress()
	{
		return _mayAddDeliveryAddress;
	}
	
	private boolean _mayAddDeliveryAddress;


	public void setRedeemRebatePoints(Integer redeemRebatePoints) {
		this._redeemRebatePoints = redeemRebatePoints;
	}
	
	public Integer getRedeemRebatePoints() {
		return _redeemRebatePoints;
	}

	public void setVoucher(String voucher)
	{
		this._voucher = voucher;
	}
	
	public String getVoucher()
	{
		return _voucher;
	}
}
