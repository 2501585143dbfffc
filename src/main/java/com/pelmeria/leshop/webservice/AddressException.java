/*
 * Wraps a fault detail element as a checked exception: the name passed to createFrom becomes the
 * message, and loadFrom fills the exception text from the detail's first child.
 */
package com.pelmeria.leshop.webservice;

import org.kxml2.kdom.Element;

public class AddressException extends Exception {

	private static final long serialVersionUID = 1L;

	private String exception;

	public AddressException(String message) {
		super(message);
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	/**
	 * Returns null rather than an exception when there is no detail, so callers must check the
	 * result before throwing it.
	 */
	public static AddressException createFrom(String name, Element exceptionDetail) {
	    if (exceptionDetail == null)
	        return null;
	    AddressException e = new AddressException(name);
	    e.loadFrom(exceptionDetail);
	    return e;
	}

	public void loadFrom(Element exceptionDetail) {
		// Only the first child's string form is kept, if there is one.
		if (exceptionDetail.getChildCount() > 0) {
			Object child = exceptionDetail.getChild(0);
			this.exception = child.toString();
		}
	}
}
