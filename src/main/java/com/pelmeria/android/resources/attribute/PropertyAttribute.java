/*
 * Attribute holding one property value string at serializer position 2, after the base key fields;
 * getType reports PROPERTY, and toString appends the value.
 */
package com.pelmeria.android.resources.attribute;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

public class PropertyAttribute extends Attribute {
	private static final long serialVersionUID = 1L;

	@IFXSerializableField(position = 2, type = 11)
	private String _value;
	
	public String getValue() {
		return _value;
	}

	public String toString() {
		return "PropertyAttribute: " + super.toString() + ", value=" + _value;
	}

	@Override
	public int getType() {
		return Attribute.PROPERTY;
	}
}
