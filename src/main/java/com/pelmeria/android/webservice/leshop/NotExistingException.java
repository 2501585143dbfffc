/*
 * Checked exception built from a fault-detail element. createFrom returns null for a null element;
 * otherwise it keeps the message and stores the string form of the first child node in parameters.
 */
package com.pelmeria.android.webservice.leshop;

import org.kxml2.kdom.Element;

public class NotExistingException extends Exception {
	private static final long serialVersionUID = 1L;

	private String parameters;

	public NotExistingException(String message) {
		super(message);
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public static NotExistingException createFrom(String message, Element element) {
		if (element == null) {
			return null;
		}
		NotExistingException obj = new NotExistingException(message);
		obj.loadFrom(element);
		return obj;
	}

	/**
	 * An element without children leaves parameters unset.
	 */
	public void loadFrom(Element element) {
		if (element.getChildCount() > 0) {
			this.parameters = element.getChild(0).toString();
		}
	}

}
