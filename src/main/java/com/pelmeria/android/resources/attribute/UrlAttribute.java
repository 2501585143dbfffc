/*
 * Attribute pairing a value string at serializer position 2 with a url string at position 3, both
 * after the base key fields; getType reports URL, and toString lists both.
 */
package com.pelmeria.android.resources.attribute;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

public class UrlAttribute extends Attribute {
	private static final long serialVersionUID = 1L;

	@IFXSerializableField(position = 2, type = 11)
	private String _value;
	
	@IFXSerializableField(position = 3, type = 11)
	private String _url;
	
	public String getValue() {
		return _value;
	}
	
	public String getUrl() {
		return _url;
	}

	public String toString() {
		return "UrlAttribute: " + super.toString() + ", value=" + _value + ", " +
				"url=" + _url;
	}

	@Override
	public int getType() {
		return Attribute.URL;
	}
}
