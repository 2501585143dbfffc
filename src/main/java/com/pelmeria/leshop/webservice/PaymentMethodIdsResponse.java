/*
 * Holds a list of PaymentMethodVerified entries, read from and written as paymentMethodVerified
 * child elements in the leshop namespace, plus an optional giftDescription attribute in the empty
 * namespace. clone copies by writing to a fresh element and parsing it back with createFrom.
 */
package com.pelmeria.leshop.webservice;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class PaymentMethodIdsResponse extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty and must stay non-null, since loadFrom appends to it and writeTo loops over it.
	 */
	private Vector<PaymentMethodVerified> paymentMethodVerified = new Vector<PaymentMethodVerified>();
	private String giftDescription;

	public Vector<PaymentMethodVerified> getPaymentMethodVerified() {
		return paymentMethodVerified;
	}

	public void setPaymentMethodVerified(
			Vector<PaymentMethodVerified> paymentMethodVerified) {
		this.paymentMethodVerified = paymentMethodVerified;
	}

	public String getGiftDescription() {
		return giftDescription;
	}

	public void setGiftDescription(String giftDescription) {
		this.giftDescription = giftDescription;
	}

	public static PaymentMethodIdsResponse createFrom(Element response) {
	    if (response == null)
	        return null;
	    PaymentMethodIdsResponse o = new PaymentMethodIdsResponse();
	    o.loadFrom(response);
	    return o;
	}

	@Override
	public void loadFrom(Element response) {
		Vector<Element> paymentMethodVerifiedEl = SoapUtil.getElements(response, "urn:com/pelmeria/sync/xml/leshop", "paymentMethodVerified");
		// Entries are added after any already present, so calling loadFrom on a populated instance
		// keeps the old ones.
		for(int i = 0; i < paymentMethodVerifiedEl.size(); i++) {
			this.paymentMethodVerified.addElement(PaymentMethodVerified.createFrom(paymentMethodVerifiedEl.get(i)));
		}
		this.giftDescription = response.getAttributeValue("", "giftDescription");
	}

	@Override
	public void writeTo(Element response) {
		for(int i = 0; i < this.paymentMethodVerified.size(); i++) {
			Element el = response.createElement("urn:com/pelmeria/sync/xml/leshop", "paymentMethodVerified");
			this.paymentMethodVerified.get(i).writeTo(el);
			response.addChild(2,  el);
		}
		// A null description writes no attribute, which loadFrom reads back as null.
		if(this.giftDescription != null)
			response.setAttribute("", "giftDescription", this.giftDescription);
	}

	@Override
	public Object clone() {
		Element el = new Element();
		writeTo(el);	
		return createFrom(el);
	}
}
