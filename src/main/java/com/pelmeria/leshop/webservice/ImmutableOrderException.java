/*
 * Builds a checked exception from a fault detail element: the name given to createFrom becomes the
 * message, and loadFrom stores the detail's first child as text.
 */
package com.pelmeria.leshop.webservice;

import org.kxml2.kdom.Element;

public class ImmutableOrderException extends Exception {

	private static final long serialVersionUID = 1L;

	private String exception;

	public ImmutableOrderException(String message) {
		super(message);
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	/**
	 * A null detail gives null back, so the caller has nothing to throw; a childless detail leaves
	 * getException() null.
	 */
	public static ImmutableOrderException createFrom(String name, Element exceptionDetail) {
	    if (exceptionDetail == null)
	        return null;
	    ImmutableOrderException e = new ImmutableOrderException(name);
	    e.loadFrom(exceptionDetail);
	    return e;
	}

	public void loadFrom(Element exceptionDetail) {
		// Only the string form of the first one is kept, if there is one.
		if (exceptionDetail.getChildCount() > 0) {
			Object child = exceptionDetail.getChild(0);
			this.exception = child.toString();
		}
	}
}
