/*
 * Exception made from a message and an XML element. loadFrom keeps the string form of the
 * element's first child as parameters and leaves it null when there is no child.
 */
package com.pelmeria.android.webservice.standard;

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

	/**
	 * Returns null for a null element instead of building an exception, so the caller must test
	 * the result before throwing.
	 */
	public static SessionExpiredException createFrom(String message, Element e) {
		if (e == null) {
			return null;
		}
		SessionExpiredException obj = new SessionExpiredException(message);
		obj.loadFrom(e);
		return obj;
	}

	public void loadFrom(Element e) {
		// Reads only child 0, if there is one.
		if (e.getChildCount() > 0) {
			parameters = e.getChild(0).toString();
		}
	}
}
