/*
 * One step of a scale price: a short limit and an integer value, stored as attributes of a SOAP
 * element and copied by writing and then re-reading.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapObject;

public class ScalePriceValue extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	private Short limit;
	private Integer value;

	public Short getLimit() {
		return limit;
	}

	public void setLimit(Short limit) {
		this.limit = limit;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public static ScalePriceValue createFrom(org.kxml2.kdom.Element e) {
		ScalePriceValue result = null;
		if (e == null) {
			return null;
		}
		result = new ScalePriceValue();
		result.loadFrom(e);
		return result;
	}

	@Override
	public void loadFrom(org.kxml2.kdom.Element e) {
		String limitString = e.getAttributeValue("", "limit");
		// The limit must fit a short, -32768 to 32767, or parseShort throws NumberFormatException;
		// an absent attribute gives null.
		limit = limitString == null ? null : Short.parseShort(limitString);
		String valueString = e.getAttributeValue("", "value");
		value = valueString == null ? null : Integer.parseInt(valueString);
	}

	@Override
	public void writeTo(org.kxml2.kdom.Element e) {
		// Only non-null fields become attributes, so for example limit 10 and value 250 yield
		// limit="10" value="250".
		if(limit != null) {
			e.setAttribute("", "limit", limit.toString());
		}
		if (value != null){
			e.setAttribute("", "value", value.toString());
		}
	}

	@Override
	public Object clone() {
		org.kxml2.kdom.Element e = new org.kxml2.kdom.Element();
		writeTo(e);
		return createFrom(e);
	}

}
