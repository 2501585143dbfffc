/*
 * Holds payment settings exchanged as XML: a list of payment method types as repeated child
 * elements in the leshop namespace, plus merchantId, testMode and currency as unqualified
 * attributes. loadFrom and writeTo mirror each other, and createFrom builds an instance from an
 * element. clone copies by writing into a fresh Element and reading it back, so the copy holds
 * exactly what the XML form carries.
 */
package com.pelmeria.android.webservice.leshop;

import com.pelmeria.android.webservice.types.PaymentMethodType;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class DatatransConfiguration extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	private Vector<PaymentMethodType> paymentMethodTypes;
	private String merchantId;
	/**
	 * Boxed so that an absent attribute stays distinct from false; writeTo leaves the attribute
	 * out when this is null.
	 */
	private Boolean testMode;
	private String currency;

	public DatatransConfiguration() {
		paymentMethodTypes = new Vector<PaymentMethodType>();
	}

	public Vector<PaymentMethodType> getPaymentMethodTypes() {
		return paymentMethodTypes;
	}

	public void setPaymentMethodTypes(Vector<PaymentMethodType> paymentMethodTypes) {
		this.paymentMethodTypes = paymentMethodTypes;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * An unset value counts as false.
	 */
	public boolean isTestMode() {
		return testMode != null && testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public static DatatransConfiguration createFrom(Element element) {
		if (element == null) {
			return null;
		}
		DatatransConfiguration obj = new DatatransConfiguration();
		obj.loadFrom(element);
		return obj;
	}

	@Override
	public void loadFrom(Element element) {
		// Entries are appended to the existing list rather than replacing it, so loading into an
		// already populated object keeps the earlier entries. A child whose text is null becomes a
		// null list entry.
		Vector<Element> elems = SoapUtil.getElements(element, "urn:com/pelmeria/sync/xml/leshop", "paymentMethodTypes");
		for (int i = 0; i < elems.size(); i++) {
			String value = SoapUtil.getText(elems.elementAt(i));
			this.paymentMethodTypes.addElement(value == null ? null : PaymentMethodType.valueOf(value));
		}
		this.merchantId = element.getAttributeValue("", "merchantId");
		String testMode = element.getAttributeValue("", "testMode");
		// Only the exact text "true" gives true. Text such as "TRUE" or "1" gives false, and a
		// missing attribute gives null.
		this.testMode = testMode == null ? null : "true".equals(testMode);
		this.currency = element.getAttributeValue("", "currency");
	}

	@Override
	public void writeTo(Element element) {
		for (int i = 0; i < this.paymentMethodTypes.size(); i++) {
			Element child = element.createElement("urn:com/pelmeria/sync/xml/leshop", "paymentMethodTypes");
			// A null entry is still written, as an empty child element, so the positions in the
			// list are kept.
			if (this.paymentMethodTypes.elementAt(i) != null) {
				child.addChild(Node.TEXT, this.paymentMethodTypes.elementAt(i).name());
			}
			element.addChild(Node.ELEMENT, child);
		}
		if (this.merchantId != null) {
			element.setAttribute("", "merchantId", this.merchantId.toString());
		}
		if (this.testMode != null) {
			element.setAttribute("", "testMode", this.testMode.toString());
		}
		if (this.currency != null) {
			element.setAttribute("", "currency", this.currency.toString());
		}
	}

	@Override
	public Object clone() {
		Element e = new Element();
		writeTo(e);
		return DatatransConfiguration.createFrom(e);
	}

}
