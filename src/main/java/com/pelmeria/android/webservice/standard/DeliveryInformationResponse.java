/*
 * Holds a reply of delivery information and delivery method lists plus a session id, mapped to and
 * from a kDOM XML element. createFrom and loadFrom read the element's children and its sessionId
 * attribute. writeTo produces the same shape, and clone copies the object by running writeTo and
 * then createFrom.
 */
package com.pelmeria.android.webservice.standard;

import com.pelmeria.android.webservice.types.DeliveryInformation;
import com.pelmeria.android.webservice.types.DeliveryMethod;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class DeliveryInformationResponse extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both lists start empty, and writeTo calls size() on them directly, so they must never be set
	 * to null.
	 */
	private Vector<DeliveryInformation> deliveryInformation = new Vector<DeliveryInformation>();
	private Vector<DeliveryMethod> deliveryMethod = new Vector<DeliveryMethod>();
	private byte sessionId[];

	public Vector<DeliveryInformation> getDeliveryInformation() {
		return deliveryInformation;
	}

	public void setDeliveryInformation(
			Vector<DeliveryInformation> deliveryInformation) {
		this.deliveryInformation = deliveryInformation;
	}

	public Vector<DeliveryMethod> getDeliveryMethod() {
		return deliveryMethod;
	}

	public void setDeliveryMethod(Vector<DeliveryMethod> deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}

	public byte[] getSessionId() {
		return sessionId;
	}

	public void setSessionId(byte[] sessionId) {
		this.sessionId = sessionId;
	}

	public static DeliveryInformationResponse createFrom(Element e) {
		if (e == null) {
			return null;
		}
		DeliveryInformationResponse obj = new DeliveryInformationResponse();
		obj.loadFrom(e);
		return obj;
	}

	/**
	 * Appends to the current lists instead of clearing them, so a second load into the same object
	 * repeats every entry. sessionId is overwritten, and is set to null when the attribute is
	 * missing.
	 */
	public void loadFrom(Element e) {
		Vector<Element> deliveryInformationElements = SoapUtil.getElements(e,
				"urn:com/pelmeria/sync/xml/standard", "deliveryInformation");
		for (int i = 0; i < deliveryInformationElements.size(); i++) {
			deliveryInformation
					.addElement(DeliveryInformation
							.createFrom(deliveryInformationElements.get(i)));
		}
		Vector<Element> deliveryMethodElements = SoapUtil.getElements(e,
				"urn:com/pelmeria/sync/xml/standard", "deliveryMethod");
		for (int i = 0; i < deliveryMethodElements.size(); i++) {
			deliveryMethod.addElement(DeliveryMethod
					.createFrom(deliveryMethodElements.get(i)));
		}
		String s;
		s = e.getAttributeValue("", "sessionId");
		// The attribute text is Base64-decoded into bytes, and writeTo encodes it back the same
		// way.
		sessionId = s == null ? null : org.kobjects.base64.Base64.decode(s);
	}

	/**
	 * All deliveryInformation children are written before all deliveryMethod children. sessionId
	 * is written only when it is non-null.
	 */
	public void writeTo(Element e) {
		Element child;
		for (int i = 0; i < deliveryInformation.size(); i++) {
			child = e.createElement("urn:com/pelmeria/sync/xml/standard",
					"deliveryInformation");
			deliveryInformation.get(i).writeTo(child);
			e.addChild(Element.ELEMENT, child);
		}
		for (int i = 0; i < deliveryMethod.size(); i++) {
			child = e.createElement("urn:com/pelmeria/sync/xml/standard",
					"deliveryMethod");
			deliveryMethod.get(i).writeTo(child);
			e.addChild(Element.ELEMENT, child);
		}
		if (sessionId != null) {
			e.setAttribute("", "sessionId",
					org.kobjects.base64.Base64.encode(sessionId));
		}
	}

	/**
	 * Round-trips through a new XML element, giving fresh lists and freshly parsed nested objects
	 * instead of shared references.
	 */
	public Object clone() {
		Element e = new Element();
		writeTo(e);
		return createFrom(e);
	}
}
