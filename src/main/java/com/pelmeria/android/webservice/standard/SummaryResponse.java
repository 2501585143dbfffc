/*
 * Holds an order summary reply mapped to and from a kDOM XML element. It has one nested summary, a
 * list of quantity differences, and several attributes. Three of the attributes are byte ids sent
 * as Base64 and the others are plain strings. loadFrom fills the object from an element and
 * writeTo produces the same names. clone chains writeTo and createFrom to copy the object through
 * XML.
 */
package com.pelmeria.android.webservice.standard;

import com.pelmeria.android.webservice.types.QuantityDifference;
import com.pelmeria.android.webservice.types.Summary;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class SummaryResponse extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	private Summary summary;
	/**
	 * Starts empty, and writeTo calls size() on it without a null check, so it must never be set
	 * to null.
	 */
	private Vector<QuantityDifference> quantityDifference = new Vector<QuantityDifference>();
	/**
	 * acceptanceMessage, quantityDifferenceMessage and refNo are copied as plain attribute text.
	 * The three byte-array ids below go through Base64 instead.
	 */
	private String acceptanceMessage;
	private String quantityDifferenceMessage;
	private byte sessionId[];
	private byte checkoutId[];
	private byte orderId[];
	private String refNo;

	public Summary getSummary() {
		return summary;
	}

	public void setSummary(Summary summary) {
		this.summary = summary;
	}

	public Vector<QuantityDifference> getQuantityDifference() {
		return quantityDifference;
	}

	public void setQuantityDifference(
			Vector<QuantityDifference> quantityDifference) {
		this.quantityDifference = quantityDifference;
	}

	public String getAcceptanceMessage() {
		return acceptanceMessage;
	}

	public void setAcceptanceMessage(String acceptanceMessage) {
		this.acceptanceMessage = acceptanceMessage;
	}

	public String getQuantityDifferenceMessage() {
		return quantityDifferenceMessage;
	}

	public void setQuantityDifferenceMessage(String quantityDifferenceMessage) {
		this.quantityDifferenceMessage = quantityDifferenceMessage;
	}

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public byte[] getCheckoutId() {
		return checkoutId;
	}

	public void setCheckoutId(byte[] checkoutId) {
		this.checkoutId = checkoutId;
	}

	public byte[] getOrderId() {
		return orderId;
	}

	public void setOrderId(byte[] orderId) {
		this.orderId = orderId;
	}

	public String getRefNo() {
		return refNo;
	}

	public void setRefNo(String refNo) {
		this.refNo = refNo;
	}

	public static SummaryResponse createFrom(Element e) {
		if (e == null) {
			return null;
		}
		SummaryResponse obj = new SummaryResponse();
		obj.loadFrom(e);
		return obj;
	}

	/**
	 * Appends to quantityDifference rather than replacing it, so loading twice into one object
	 * repeats its entries. Every other field is overwritten and becomes null when its attribute or
	 * element is missing.
	 */
	public void loadFrom(Element e) {
		summary = Summary.createFrom(SoapUtil.getElement(e,
				"urn:com/pelmeria/sync/xml/standard", "summary"));
		Vector<Element> quantityDifferenceElements = SoapUtil.getElements(e,
				"urn:com/pelmeria/sync/xml/standard", "quantityDifference");
		for (int i = 0; i < quantityDifferenceElements.size(); i++) {
			quantityDifference.addElement(QuantityDifference
					.createFrom(quantityDifferenceElements.get(i)));
		}
		String s;
		s = e.getAttributeValue("", "acceptanceMessage");
		// The attribute text is stored unchanged. A missing attribute gives null, which writeTo
		// then leaves out.
		acceptanceMessage = s;	
		s = e.getAttributeValue("", "quantityDifferenceMessage");
		quantityDifferenceMessage = s;	
		s = e.getAttributeValue("", "sessionId");
		// sessionId, checkoutId and orderId are each decoded from Base64 text, and are null when
		// their attribute is absent.
		sessionId = s == null ? null : org.kobjects.base64.Base64.decode(s);
		s = e.getAttributeValue("", "checkoutId");
		checkoutId = s == null ? null : org.kobjects.base64.Base64.decode(s);
		s = e.getAttributeValue("", "orderId");
		orderId = s == null ? null : org.kobjects.base64.Base64.decode(s);
		s = e.getAttributeValue("", "refNo");
		refNo = s;
	}

	/**
	 * Writes summary before the quantityDifference children, then sets only the attributes whose
	 * fields are non-null. Absent values therefore reload as null.
	 */
	public void writeTo(Element e) {
		Element child;
		if (summary != null) {
			child = e.createElement("urn:com/pelmeria/sync/xml/standard",
					"summary");
			summary.writeTo(child);
			e.addChild(Element.ELEMENT, child);
		}
		for (int i = 0; i < quantityDifference.size(); i++) {
			child = e.createElement("urn:com/pelmeria/sync/xml/standard",
					"quantityDifference");
			quantityDifference.get(i).writeTo(child);
			e.addChild(Element.ELEMENT, child);
		}
		if (acceptanceMessage != null) {
			e.setAttribute("", "acceptanceMessage", acceptanceMessage);
		}
		if (quantityDifferenceMessage != null) {
			e.setAttribute("", "quantityDifferenceMessage",
					quantityDifferenceMessage);
		}
		if (sessionId != null) {
			e.setAttribute("", "sessionId",
					org.kobjects.base64.Base64.encode(sessionId));
		}
		if (checkoutId != null) {
			e.setAttribute("", "checkoutId",
					org.kobjects.base64.Base64.encode(checkoutId));
		}
		if (orderId != null) {
			e.setAttribute("", "orderId",
					org.kobjects.base64.Base64.encode(orderId));
		}
		if (refNo != null) {
			e.setAttribute("", "refNo", refNo);
		}
	}

	/**
	 * Copies by writing to a new element and parsing it back, so the copy shares no lists or
	 * nested objects with this one.
	 */
	public Object clone() {
		Element e = new Element();
		writeTo(e);
		return createFrom(e);
	}
}
