/*
 * Describes one validation failure as two unqualified attributes: fieldId, naming a
 * FieldIdentifier constant, and a free-text message. loadFrom and writeTo mirror each other, and
 * clone copies through a fresh Element.
 */
package com.pelmeria.android.webservice.leshop;

import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class ValidationError extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	private FieldIdentifier fieldId;
	private String message;

	public FieldIdentifier getFieldId() {
		return fieldId;
	}

	public void setFieldId(FieldIdentifier fieldId) {
		this.fieldId = fieldId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public static ValidationError createFrom(Element element) {
		if (element == null) {
			return null;
		}
		ValidationError obj = new ValidationError();
		obj.loadFrom(element);
		return obj;
	}

	@Override
	public void loadFrom(Element element) {
		String fieldId = element.getAttributeValue("", "fieldId");
		// fieldId must match a constant name exactly, e.g. "ADDRESS_PHONE". Other text throws
		// IllegalArgumentException, while a missing attribute gives null.
		this.fieldId = fieldId == null ? null : FieldIdentifier.valueOf(fieldId);
		this.message = element.getAttributeValue("", "message");
	}

	@Override
	public void writeTo(Element element) {
		// Null fields are omitted, so they read back as null.
		if (this.fieldId != null) {
			element.setAttribute("", "fieldId", this.fieldId.name());
		}
		if (this.message != null) {
			element.setAttribute("", "message", this.message);
		}
	}

	@Override
	public Object clone() {
		Element e = new Element();
		writeTo(e);
		return ValidationError.createFrom(e);
	}

}
