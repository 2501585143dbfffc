/*
 * Maps a payment method's verification result to and from attributes on one kdom Element, with no
 * child elements. createFrom builds a fresh instance and fills it through loadFrom, and writeTo
 * emits only the non-null fields. clone chains the two: it writes into a scratch Element and
 * parses that back, so a field survives cloning only if writeTo emits it and loadFrom reads it.
 */
package com.pelmeria.leshop.webservice;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class PaymentMethodVerified extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as raw bytes but carried as Base64 text in the paymentMethodId attribute.
	 */
	private byte[] paymentMethodId;
	
	private Boolean securityCodeNeeded;
	
	private Boolean available;
	
	private String availabilityInfo;

	public byte[] getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(byte[] paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public Boolean getSecurityCodeNeeded() {
		return securityCodeNeeded;
	}

	public void setSecurityCodeNeeded(Boolean securityCodeNeeded) {
		this.securityCodeNeeded = securityCodeNeeded;
	}

	public Boolean getAvailable() {
		return available;
	}

	public void setAvailable(Boolean available) {
		this.available = available;
	}

	public String getAvailabilityInfo() {
		return availabilityInfo;
	}

	public void setAvailabilityInfo(String availabilityInfo) {
		this.availabilityInfo = availabilityInfo;
	}
	
	/**
	 * Returns null rather than throwing when root is null.
	 */
	public static PaymentMethodVerified createFrom(Element root) {
		if (root == null) {
			return null;
		}

		PaymentMethodVerified instance = new PaymentMethodVerified();
		instance.loadFrom(root);

		return instance;
	}
	
	public void loadFrom(Element root) {
		String attrValue = root.getAttributeValue("", "paymentMethodId");
		this.paymentMethodId = (attrValue == null) ? null : Base64.decode(attrValue);

		attrValue = root.getAttributeValue("", "securityCodeNeeded");
		// An absent attribute gives null. A present attribute gives true only for the exact text
		// "true", so "TRUE" or "1" both load as false.
		this.securityCodeNeeded = (attrValue == null) ? null : Boolean.valueOf("true".equals(attrValue));

		attrValue = root.getAttributeValue("", "available");
		this.available = (attrValue == null) ? null : Boolean.valueOf("true".equals(attrValue));

		attrValue = root.getAttributeValue("", "availabilityInfo");
		this.availabilityInfo = attrValue;

	}
	public void writeTo(Element root) {
		// Null fields are skipped, so a null loads back as null rather than as false or an empty
		// value.
		if (this.paymentMethodId != null) {
			root.setAttribute("", "paymentMethodId",
					Base64.encode(this.paymentMethodId));
		}
		if (this.securityCodeNeeded != null) {
			root.setAttribute("", "securityCodeNeeded",
					this.securityCodeNeeded.toString());
		}
		if (this.available != null) {
			root.setAttribute("", "available", this.available.toString());
		}
		if (this.availabilityInfo != null) {
			root.setAttribute("", "availabilityInfo", this.availabilityInfo);
		}

	}

	public Object clone() {
		Element root = new Element();
		this.writeTo(root);
		return PaymentMethodVerified.createFrom(root);
	}

}
