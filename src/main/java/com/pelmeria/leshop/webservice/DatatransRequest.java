/*
 * Holds the merchant, reference, amount, currency, payment method, test flag and sign values of a
 * request and maps them to attributes, in the empty namespace, of one XML element. loadFrom reads
 * every attribute, and writeTo emits each field that is set. clone builds its copy by writing to a
 * fresh element and parsing it back through createFrom, so a field survives cloning only when
 * writeTo emits it and loadFrom reads it.
 */
package com.pelmeria.leshop.webservice;

import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class DatatransRequest extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	private String merchantId;
	private String reference;
	/**
	 * 0 doubles as "not set": writeTo omits it, and loadFrom turns a missing attribute back into
	 * 0.
	 */
	private int amount;
	private String currency;
	private String paymentMethodType;
	private String paymentMethodAlias;
	private String paymentMethodExpirationMonth;
	private String paymentMethodExpirationYear;
	private boolean testMode;
	private String sign;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPaymentMethodAlias() {
		return paymentMethodAlias;
	}

	public void setPaymentMethodAlias(String paymentMethodAlias) {
		this.paymentMethodAlias = paymentMethodAlias;
	}

	public String getPaymentMethodExpirationMonth() {
		return paymentMethodExpirationMonth;
	}

	public void setPaymentMethodExpirationMonth(String paymentMethodExpirationMonth) {
		this.paymentMethodExpirationMonth = paymentMethodExpirationMonth;
	}

	public String getPaymentMethodExpirationYear() {
		return paymentMethodExpirationYear;
	}

	public void setPaymentMethodExpirationYear(String paymentMethodExpirationYear) {
		this.paymentMethodExpirationYear = paymentMethodExpirationYear;
	}

	public String getPaymentMethodType() {
		return paymentMethodType;
	}

	public void setPaymentMethodType(String paymentMethodType) {
		this.paymentMethodType = paymentMethodType;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Returns null for a null element, so callers get no instance rather than an empty one.
	 */
	public static DatatransRequest createFrom(Element datatransRequest) {
	    if (datatransRequest == null)
	        return null;
	    DatatransRequest o = new DatatransRequest();
	    o.loadFrom(datatransRequest);
	    return o;
	}

	@Override
	public void loadFrom(Element datatransRequest) {
		this.merchantId = datatransRequest.getAttributeValue("", "merchantId");
		// Boolean.valueOf gives true only for "true" in any letter case; a missing attribute or
		// any other text gives false.
		this.testMode = Boolean.valueOf(datatransRequest.getAttributeValue("", "testMode"));
		this.reference = datatransRequest.getAttributeValue("", "reference");
		String amount = datatransRequest.getAttributeValue("", "amount");
		// A missing amount becomes 0. A present non-integer such as "12.50" makes Integer.parseInt
		// throw NumberFormatException, which leaves the fields read after this line unchanged.
		this.amount = amount == null ? 0 : Integer.parseInt(amount);
		this.currency = datatransRequest.getAttributeValue("", "currency");
		this.paymentMethodType = datatransRequest.getAttributeValue("", "paymentMethodType");
		this.paymentMethodAlias = datatransRequest.getAttributeValue("", "paymentMethodAlias");
		this.paymentMethodExpirationMonth = datatransRequest.getAttributeValue("", "paymentMethodExpirationMonth");
		this.paymentMethodExpirationYear = datatransRequest.getAttributeValue("", "paymentMethodExpirationYear");
		this.sign = datatransRequest.getAttributeValue("", "sign");
	}

	@Override
	public void writeTo(Element datatransRequest) {
		if (merchantId != null)
			datatransRequest.setAttribute("", "merchantId", merchantId.toString());

		// Written every time because a boolean has no unset state; false goes out as "false" and
		// reads back as false.
		datatransRequest.setAttribute("", "testMode", String.valueOf(testMode));

		if (reference != null)
			datatransRequest.setAttribute("", "reference", reference.toString());

		// An amount of 0 writes no attribute, and loadFrom reads that absence as 0, so the value
		// still round-trips.
		if (amount != 0)
			datatransRequest.setAttribute("", "amount", Integer.toString(amount));

		if (currency != null)
			datatransRequest.setAttribute("", "currency", currency.toString());

		if (paymentMethodType != null)
			datatransRequest.setAttribute("", "paymentMethodType", paymentMethodType);

		if (paymentMethodAlias != null)
			datatransRequest.setAttribute("", "paymentMethodAlias", paymentMethodAlias);

		if (paymentMethodExpirationMonth != null)
			datatransRequest.setAttribute("", "paymentMethodExpirationMonth", paymentMethodExpirationMonth);

		if (paymentMethodExpirationYear != null)
			datatransRequest.setAttribute("", "paymentMethodExpirationYear", paymentMethodExpirationYear);

		if (sign != null)
			datatransRequest.setAttribute("", "sign", sign);
	}

	@Override
	public Object clone() {
		Element el = new Element();
		writeTo(el);	
		return createFrom(el);
	}

}
