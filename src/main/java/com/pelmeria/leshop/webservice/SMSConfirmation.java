/*
 * Wraps one text message carried as the text content of a namespaced message child element, not as
 * an attribute. writeTo and loadFrom mirror each other, and clone chains them through a scratch
 * Element.
 */
package com.pelmeria.leshop.webservice;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class SMSConfirmation extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public static SMSConfirmation createFrom(Element root) {
		if (root == null) {
			return null;
		}

		SMSConfirmation instance = new SMSConfirmation();
		instance.loadFrom(root);

		return instance;
	}

	public void loadFrom(Element root) {
		Element element = SoapUtil.getElement(root,
				"urn:com/pelmeria/sync/xml/leshop", "message");
		// A missing message child leaves the field as it was, so an old value can survive when an
		// instance is reused for loading.
		if (element != null) {
			this.message = SoapUtil.getText(element);
		}

	}

	public void writeTo(Element root) {
		if (this.message != null) {
			Element element = root.createElement(
					"urn:com/pelmeria/sync/xml/leshop", "message");
			element.addChild(Element.TEXT, this.message);
			root.addChild(Element.ELEMENT, element);
		}

	}

	public Object clone() {
		Element root = new Element();
		this.writeTo(root);
		return SMSConfirmation.createFrom(root);
	}

}
