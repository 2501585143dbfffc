/*
 * Checked exception created from a fault-detail element. createFrom gives null for a null element;
 * otherwise it keeps the message and stores the string form of the element's first child node in
 * parameters.
 */
package com.pelmeria.android.webservice.leshop;

import org.kxml2.kdom.Element;

public class SessionExpiredException extends Exception {
	private static final long serialVersionUID = 1L;

	private String parameters;

	public SessionExpiredException(String message) {
		super(message);
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public static SessionExpiredException createFrom(String message, Element element) {
		if (element == null) {
			return null;
		}
		SessionExpiredException obj = new SessionExpiredException(message);
		obj.loadFrom(element);
		return obj;
	}

	/**
	 * Without children, parameters stays as it was.
	 */
	public void loadFrom(Element element) {
		if (element.getChildCount() > 0) {
			this.parameters = element.getChild(0).toString();
		}
	}

}
