/*
 * Stores a title and message pair as two plain attributes of one Element. loadFrom sets each field
 * to the attribute value or null, writeTo sets only non-null fields, and clone round-trips through
 * a scratch Element via createFrom.
 */
package com.pelmeria.leshop.webservice;

import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class RegisterEmailNotificationMessage extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;

	private String title;

	private String message;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public static RegisterEmailNotificationMessage createFrom(Element root) {
		if (root == null) {
			return null;
		}

		RegisterEmailNotificationMessage instance = new RegisterEmailNotificationMessage();
		instance.loadFrom(root);

		return instance;
	}

	public void loadFrom(Element root) {
		// Both fields are overwritten even when the attribute is missing, so reloading an instance
		// clears any value the Element lacks.
		this.title = root.getAttributeValue("", "title");

		this.message = root.getAttributeValue("", "message");
	}

	public void writeTo(Element root) {
		if (this.title != null) {
			root.setAttribute("", "title", this.title);
		}
		if (this.message != null) {
			root.setAttribute("", "message", this.message);
		}
	}

	public Object clone() {
		Element root = new Element();
		this.writeTo(root);
		return RegisterEmailNotificationMessage.createFrom(root);
	}

}
