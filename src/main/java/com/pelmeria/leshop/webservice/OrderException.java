/*
 * Wraps a fault detail element in a checked exception, using the given name as the message and,
 * through loadFrom, the detail's first child as the exception text.
 */
package com.pelmeria.leshop.webservice;

import org.kxml2.kdom.Element;

public class OrderException extends Exception {

	private static final long serialVersionUID = 1L;

	public OrderException(String message) {
		super(message);
	}

	private String exception;

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	/**
	 * Null in gives null out, so callers must check the result before throwing it.
	 */
	public static OrderException createFrom(String name, Element exceptionDetail) {
	    if (exceptionDetail == null)
	        return null;
	    OrderException e = new OrderException(name);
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
