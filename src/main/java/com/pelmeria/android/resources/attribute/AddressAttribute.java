/*
 * Address attribute whose text lines and optional geolocation are read by the IFX serializer at
 * positions 2 and 3, after the base key fields at 0 and 1; getType reports ADDRESS.
 */
package com.pelmeria.android.resources.attribute;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.geolocation.GeoLocation;

public class AddressAttribute extends Attribute {
	private static final long serialVersionUID = 1L;

	@IFXSerializableField(position = 2, type = 18, lengthType = 0)
	private String[] _lines;
	
	@IFXSerializableField(position = 3, type = 19, optional = true)
	private GeoLocation _geoLocation;
	
	public String[] getLines() {
		return _lines;
	}

	public GeoLocation getGeoLocation() {
		return _geoLocation;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AddressAttribute: ")
				.append(super.toString())
				.append(", lines=");

		// Puts ", " between lines but not after the last, so lines "a" and "b" give "lines=a, b";
		// a null array or a null element throws NullPointerException here.
		for (int i = 0; i < _lines.length; i++) {
			sb.append(_lines[i].toString());
			if (i < _lines.length - 1) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	@Override
	public int getType() {
		return Attribute.ADDRESS;
	}
}
