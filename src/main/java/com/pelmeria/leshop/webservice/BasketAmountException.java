/*
 * Turns a fault detail element into a checked exception whose message is the given name and whose
 * exception text comes from the detail's first child, read by loadFrom.
 */
package com.pelmeria.leshop.webservice;

import org.kxml2.kdom.Element;

public class BasketAmountException extends Exception {

	private static final long serialVersionUID = 1L;

	private String exception;

	public BasketAmountException(String message) {
		super(message);
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	/**
	 * A null detail yields null, not an exception object, and a detail with no children yields one
	 * whose getException() stays null.
	 */
	public static BasketAmountException createFrom(String name, Element exceptionDetail) {
	    if (exceptionDetail == null)
	        return null;
	    BasketAmountException e = new BasketAmountException(name);
	    e.loadFrom(exceptionDetail);
	    return e;
	}

	public void loadFrom(Element exceptionDetail) {
		// Only the first child's string form is stored, if there is one.
		if (exceptionDetail.getChildCount() > 0) {
			Object child = exceptionDetail.getChild(0);
			this.exception = child.toString();
		}
	}
}
