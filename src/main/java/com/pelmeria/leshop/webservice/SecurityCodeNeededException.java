/*
 * A checked exception whose message comes from the caller and whose parameters string is read from
 * an Element. It has no writeTo or clone.
 */
package com.pelmeria.leshop.webservice;

import org.kxml2.kdom.Element;

public class SecurityCodeNeededException extends Exception {

	private static final long serialVersionUID = 1L;

	private String parameters;


	public SecurityCodeNeededException(String errorMessage) {
		super(errorMessage);
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public static SecurityCodeNeededException createFrom(String errorMessage, Element root) {
		if (root == null) {
			return null;
		}

		SecurityCodeNeededException instance = new SecurityCodeNeededException(errorMessage);
		instance.loadFrom(root);

		return instance;
	}

	public void loadFrom(Element root) {
		if (root.getChildCount() > 0) {
			// Only the first child node is used, in its toString form. An Element with no children
			// leaves parameters null.
			this.parameters = root.getChild(0).toString();
		}
	}
}
