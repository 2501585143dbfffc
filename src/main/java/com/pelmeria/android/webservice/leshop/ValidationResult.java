/*
 * Checked exception that collects validation errors. createFrom returns null for a null element;
 * otherwise it keeps the message and builds one ValidationError per validationErrors child in the
 * leshop/common namespace, in document order.
 */
package com.pelmeria.android.webservice.leshop;

import java.util.Vector;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class ValidationResult extends Exception {
	private static final long serialVersionUID = 1L;

	private Vector<ValidationError> validationErrors;

	public ValidationResult(String message) {
		super(message);
		// The list starts empty, so loadFrom can append and an exception built without XML reports
		// no errors.
		validationErrors = new Vector<ValidationError>();
	}

	public Vector<ValidationError> getValidationErrors() {
		return validationErrors;
	}

	public void setValidationErrors(Vector<ValidationError> validationErrors) {
		this.validationErrors = validationErrors;
	}

	public static ValidationResult createFrom(String message, Element element) {
		if (element == null) {
			return null;
		}
		ValidationResult obj = new ValidationResult(message);
		obj.loadFrom(element);
		return obj;
	}

	public void loadFrom(Element element) {
		Vector<Element> elems = SoapUtil.getElements(element, "urn:com/pelmeria/sync/xml/leshop/common", "validationErrors");
		for (int i = 0; i < elems.size(); i++) {
			this.validationErrors.addElement(ValidationError.createFrom(elems.elementAt(i)));
		}
	}

}
