/*
 * Holds one checkout's data: a snapshot of the basket, the user's choices of address, delivery
 * date, payment method, voucher, phone number and samples, the server responses gathered along the
 * way, the state recorded before start-checkout and the terms-and-conditions settings. It contains
 * no logic beyond getters, setters and reset, which returns every field to null or false. Getters
 * and setters hand over the stored references themselves, so arrays and vectors shared with
 * callers stay shared. The manager and both processors work on a single instance of it.
 */
package com.pelmeria.leshop.checkout;

import com.pelmeria.android.checkout.CheckoutState;
import com.pelmeria.android.resources.lists.PositionList;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.webservice.DatatransResponse;
import com.pelmeria.leshop.webservice.DeliveryDatesResponse;
import com.pelmeria.leshop.webservice.OrderConfirmation;
import com.pelmeria.leshop.webservice.OrderDetail;
import com.pelmeria.leshop.webservice.PaymentMethodVerified;
import com.pelmeria.leshop.webservice.QuantityDifferencesResponse;
import com.pelmeria.leshop.webservice.Sample;
import com.pelmeria.leshop.webservice.Summary;
import com.pelmeria.leshop.webservice.Total;

import java.util.Vector;

public class LSCheckoutModel {

    /**
     * Holds the cloned positions stored by startCheckout, not the live basket. abortCheckout
     * restores the basket from this list.
     */
    private PositionList _basket;
    /**
     * Boxed so that null can mean "not decided yet". Callers that unbox it must handle null, which
     * is also its value after reset.
     */
    private Boolean _canContinue;
    /**
     * The array passed in is stored as is, so later changes to the caller's array also change the
     * model.
     */
    private byte[] _deliveryAddressId;
    private Period _deliveryDate;
    private DeliveryDatesResponse _deliveryDatesResponse;
    private OrderConfirmation _orderConfirmation;
    private DatatransResponse _datatransResponse;
    private byte[] _paymentMethodId;
    private Vector<PaymentMethodVerified> _paymentMethodVerifications;
    private String _phoneNumber;
    private QuantityDifferencesResponse _quantityDifferencesResponse;
    private Vector<byte[]> _sampleIds;
    private Vector<Sample> _samples;
    private Summary _summary;
    private Total _total;
    private String _voucher;

    /**
     * Read by the manager's canGoBack, where null makes going back always allowed.
     */
    private CheckoutState _stateBeforeStartCheckout;

    /**
     * A primitive, so it is false both before any setter call and after reset.
     */
    private boolean _showTermsAndConditions;
    private String _termsAndConditionsUrl;

    public Boolean canContinue() {
	return _canContinue;
    }

    public PositionList getBasket() {
	return _basket;
    }

    public byte[] getDeliveryAddressId() {
	return _deliveryAddressId;
    }

    public Period getDeliveryDate() {
	return _deliveryDate;
    }

    public DeliveryDatesResponse getDeliveryDatesResponse() {
	return _deliveryDatesResponse;
    }

    public OrderConfirmation getOrderConfirmation() {
	return _orderConfirmation;
    }

    public DatatransResponse getDatatransResponse() {
	return _datatransResponse;
    }

    /**
     * Derived from the stored summary and not held separately, so this throws if the summary has
     * not been set yet or has been cleared by reset.
     */
    public OrderDetail getOrderDetail() {
	return _summary.getOrderDetail();
    }

    public byte[] getPaymentMethodId() {
	return _paymentMethodId;
    }

    public Vector<PaymentMethodVerified> getPaymentMethodVerifications() {
	return _paymentMethodVerifications;
    }

    public String getPhoneNumber() {
	return _phoneNumber;
    }

    public QuantityDifferencesResponse getQuantityDifferencesResponse() {
	return _quantityDifferencesResponse;
    }

    public Vector<byte[]> getSampleIds() {
	return _sampleIds;
    }

    public Vector<Sample> getSamples() {
	return _samples;
    }

    public Summary getSummary() {
	return _summary;
    }

    public Total getTotal() {
	return _total;
    }

    public String getVoucher() {
	return _voucher;
    }

    public void reset() {

	// Clears the basket snapshot too, so an abort after reset has nothing to restore.
	_basket = null;
	_canContinue = null;
	_deliveryAddressId = null;
	_deliveryDate = null;
	_deliveryDatesResponse = null;
	_orderConfirmation = null;
	_datatransResponse = null;
	_paymentMethodId = null;
	_paymentMethodVerifications = null;
	_phoneNumber = null;
	_quantityDifferencesResponse = null;
	_samples = null;
	_sampleIds = null;
	_showTermsAndConditions = false;
	// Clearing this makes canGoBack allow going back until a new state is recorded.
	_stateBeforeStartCheckout = null;
	_summary = null;
	_termsAndConditionsUrl = null;
	_total = null;
	_voucher = null;
    }

    public void setBasket(PositionList basket) {
	_basket = basket;
    }

    public void setCanContinue(Boolean canContinue) {
	_canContinue = canContinue;
    }

    public void setDeliveryAddressId(byte[] deliveryAddressId) {
	_deliveryAddressId = deliveryAddressId;
    }

    public void setDeliveryDate(Period deliveryDate) {
	_deliveryDate = deliveryDate;
    }

    public void setDeliveryDatesResponse(DeliveryDatesResponse response) {
	_deliveryDatesResponse = response;
    }

    /**
     * finishCheckout reads getSuccess from this value, so it must be set before the checkout
     * finishes.
     */
    public void setOrderConfirmation(OrderConfirmation confirmation) {
	_orderConfirmation = confirmation;
    }

    public void setDatatransResponse(DatatransResponse response) {
	_datatransResponse = response;
    }

    public void setPaymentMethodId(byte[] paymentMethodId) {
	_paymentMethodId = paymentMethodId;
    }

    public void setPaymentMethodVerifications(Vector<PaymentMethodVerified> verifications) {
	_paymentMethodVerifications = verifications;
    }

    public void setPhoneNumber(String phoneNumber) {
	_phoneNumber = phoneNumber;
    }

    public void setQuantityDifferencesResponse(QuantityDifferencesResponse response) {
	_quantityDifferencesResponse = response;
    }

    /**
     * Stores the vector itself, so later changes by the caller to its contents are visible through
     * getSampleIds.
     */
    public void setSampleIds(Vector<byte[]> sampleIds) {
	_sampleIds = sampleIds;
    }

    public void setSamples(Vector<Sample> samples) {
	_samples = samples;
    }

    public void setSummary(Summary summary) {
	_summary = summary;
    }

    public void setTotal(Total total) {
	_total = total;
    }

    public void setVoucher(String voucher) {
	_voucher = voucher;
    }

    public CheckoutState getStateBeforeStartCheckout() {
	return _stateBeforeStartCheckout;
    }

    public void setStateBeforeStartCheckout(CheckoutState stateBeforeStartCheckout) {
	_stateBeforeStartCheckout = stateBeforeStartCheckout;
    }

    public boolean isShowTermsAndConditions() {
	return _showTermsAndConditions;
    }

    public void setShowTermsAndConditions(boolean showTermsAndConditions) {
	_showTermsAndConditions = showTermsAndConditions;
    }

    public String getTermsAndConditionsUrl() {
	return _termsAndConditionsUrl;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
	_termsAndConditionsUrl = termsAndConditionsUrl;
    }

}
