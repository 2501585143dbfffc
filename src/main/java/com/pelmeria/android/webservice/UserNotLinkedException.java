/*
 * Checked exception built from a fault-detail XML element. createFrom returns null for a null
 * element; otherwise it keeps the message and stores the string form of the element's first child
 * node in parameters.
 */
package com.pelmeria.android.webservice;

import org.kxml2.kdom.Element;

public class UserNotLinkedException extends Exception {
	private static final long serialVersionUID = 1L;

	private String parameters;

	public UserNotLinkedException(String message) {
		super(message);
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public static UserNotLinkedException createFrom(String message, Element element) {
		if (element == null) {
			return null;
		}
		UserNotLinkedException obj = new UserNotLinkedException(message);
		obj.loadFrom(element);
		return obj;
	}

	/**
	 * With no children, parameters keeps its previous value, which is null on a new instance.
	 */
	public void loadFrom(Element element) {
		if (element.getChildCount() > 0) {
			this.parameters = element.getChild(0).toString();
		}
	}

}
