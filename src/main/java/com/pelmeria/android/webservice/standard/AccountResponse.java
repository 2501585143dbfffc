/*
 * Holds an account reply that is read from and written back to a kDOM XML element in the
 * urn:com/pelmeria/sync/xml/standard namespace. createFrom builds an instance and fills it through
 * loadFrom. loadFrom reads single nested objects, repeated child lists and plain attributes.
 * writeTo emits the same element and attribute names, so its output can be loaded again. clone
 * relies on that round trip instead of copying fields.
 */
package com.pelmeria.android.webservice.standard;

import com.pelmeria.android.webservice.types.Account;
import com.pelmeria.android.webservice.types.AddressValues;
import com.pelmeria.android.webservice.types.Consignment;
import com.pelmeria.android.webservice.types.DeliveryMethod;

import java.util.Date;
import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class AccountResponse extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	private Account account;
	private AddressValues addressValues;
	/**
	 * These three lists start empty rather than null, and writeTo calls size() on them directly.
	 * The setters must therefore never be given null.
	 */
	private Vector<Consignment> consignment = new Vector<Consignment>();
	private Vector<Date> deliveryDate = new Vector<Date>();
	private Vector<DeliveryMethod> deliveryMethod = new Vector<DeliveryMethod>();
	/**
	 * Null means the attribute was absent, which is different from FALSE; writeTo skips a null
	 * value when writing.
	 */
	private Boolean partDelivery;
	/**
	 * Kept as raw bytes. On the wire it is a Base64 attribute that loadFrom decodes and writeTo
	 * encodes.
	 */
	private byte sessionId[];
	private Boolean mayAddDeliveryAdresses;

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public AddressValues getAddressValues() {
		return addressValues;
	}

	public void setAddressValues(AddressValues addressValues) {
		this.addressValues = addressValues;
	}

	public Vector<Consignment> getConsignment() {
		return consignment;
	}

	public void setConsignment(Vector<Consignment> consignment) {
		this.consignment = consignment;
	}

	public Vector<Date> getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Vector<Date> deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Vector<DeliveryMethod> getDeliveryMethod() {
		return deliveryMethod;
	}

	public void setDeliveryMethod(Vector<DeliveryMethod> deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}

	public Boolean getPartDelivery() {
		return partDelivery;
	}

	public void setPartDelivery(Boolean partDelivery) {
		this.partDelivery = partDelivery;
	}

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public Boolean getMayAddDeliveryAdresses() {
		return mayAddDeliveryAdresses;
	}

	public void setMayAddDeliveryAdresses(Boolean mayAddDeliveryAdresses) {
		this.mayAddDeliveryAdresses = mayAddDeliveryAdresses;
	}

	/**
	 * Returns null for a null element rather than an empty response, so callers must check the
	 * result.
	 */
	public static AccountResponse createFrom(Element e) {
		if (e == null) {
			return null;
		}
		AccountResponse obj = new AccountResponse();
		obj.loadFrom(e);
		return obj;
	}

	/**
	 * The lists are appended to, not replaced, so loading twice into one object repeats every
	 * consignment, date and method. The single fields and attributes are overwritten each time and
	 * become null when absent.
	 */
	public void loadFrom(Element e) {
		account = Account.createFrom(SoapUtil.getElement(e,
				"urn:com/pelmeria/sync/xml/standard", "account"));
		addressValues = AddressValues.createFrom(SoapUtil.getElement(e,
				"urn:com/pelmeria/sync/xml/standard", "addressValues"));
		Vector<Element> consignmentElements = SoapUtil.getElements(e,
				"urn:com/pelmeria/sync/xml/standard", "consignment");
		for (int i = 0; i < consignmentElements.size(); i++) {
			consignment.addElement(Consignment.createFrom(consignmentElements
					.get(i)));
		}
		Vector<Element> deliveryDateElements = SoapUtil.getElements(e,
				"urn:com/pelmeria/sync/xml/standard", "deliveryDate");
		for (int i = 0; i < deliveryDateElements.size(); i++) {
			// A deliveryDate element without text adds a null entry, so the list keeps one entry
			// per element.
			String text = SoapUtil.getText(deliveryDateElements.get(i));
			deliveryDate.addElement(text == null ? (Date) null : SoapUtil
					.stringToDate(text));
		}
		Vector<Element> deliveryMethodElements = SoapUtil.getElements(e,
				"urn:com/pelmeria/sync/xml/standard", "deliveryMethod");
		for (int i = 0; i < deliveryMethodElements.size(); i++) {
			deliveryMethod.addElement(DeliveryMethod.createFrom(deliveryMethodElements
					.get(i)));
		}
		String s;
		s = e.getAttributeValue("", "partDelivery");
		// Only the exact string "true" becomes TRUE. Any other value that is present, such as
		// "TRUE" or "1", becomes FALSE. A missing attribute leaves null.
		partDelivery = s == null ? null : "true".equals(s) ? Boolean.TRUE : Boolean.FALSE;
		s = e.getAttributeValue("", "sessionId");
		sessionId = s == null ? null : org.kobjects.base64.Base64.decode(s);
		s = e.getAttributeValue("", "mayAddDeliveryAdresses");
		mayAddDeliveryAdresses = s == null ? null : "true".equals(s) ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Writes child elements in a fixed order: account, then addressValues, then each list. Null
	 * single fields and null flags are left out entirely, so reloading the output gives null for
	 * them again.
	 */
	public void writeTo(Element e) {
		if (account != null) {
			Element child;
			child = e.createElement("urn:com/pelmeria/sync/xml/standard",
					"account");
			account.writeTo(child);
			e.addChild(Element.ELEMENT, child);
		}
		if (addressValues != null) {
			Element child;
			child = e.createElement("urn:com/pelmeria/sync/xml/standard",
					"addressValues");
			addressValues.writeTo(child);
			e.addChild(Element.ELEMENT, child);
		}
		for (int i = 0; i < consignment.size(); i++) {
			Element child;
			child = e.createElement("urn:com/pelmeria/sync/xml/standard",
					"consignment");
			consignment.get(i).writeTo(child);
			e.addChild(Element.ELEMENT, child);
		}
		for (int i = 0; i < deliveryDate.size(); i++) {
			Element child;
			child = e.createElement("urn:com/pelmeria/sync/xml/standard",
					"deliveryDate");
			// Converts each date with SoapUtil.dateToString, which is the counterpart of the
			// stringToDate call in loadFrom.
			child.addChild(Element.TEXT, SoapUtil.dateToString(deliveryDate
					.get(i)));
			e.addChild(Element.ELEMENT, child);
		}
		for (int i = 0; i < deliveryMethod.size(); i++) {
			Element child;
			child = e.createElement("urn:com/pelmeria/sync/xml/standard",
					"deliveryMethod");
			deliveryMethod.get(i).writeTo(child);
			e.addChild(Element.ELEMENT, child);
		}
		if (partDelivery != null) {
			e.setAttribute("", "partDelivery",
					(partDelivery.booleanValue()) ? "true" : "false");
		}
		if (sessionId != null) {
			e.setAttribute("", "sessionId",
					org.kobjects.base64.Base64.encode(sessionId));
		}
		if (mayAddDeliveryAdresses != null) {
			e.setAttribute(
					"",
					"mayAddDeliveryAdresses",
					(mayAddDeliveryAdresses.booleanValue()) ? "true" : "false");
		}
	}

	/**
	 * Copies by writing to a fresh element and parsing it back. The clone therefore gets new lists
	 * and newly rebuilt nested objects, and anything writeTo does not emit is not copied.
	 */
	public Object clone() {
		Element e = new Element();
		writeTo(e);
		return createFrom(e);
	}
}
