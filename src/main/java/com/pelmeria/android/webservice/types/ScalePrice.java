/*
 * Price subclass holding a list of scale price entries as child elements plus a single value
 * attribute. It tags itself with xsi:type so Price.createFrom can rebuild it.
 */
package com.pelmeria.android.webservice.types;

import org.kxml2.kdom.Element;

public class ScalePrice extends Price implements Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty so writeTo can iterate without a null check.
	 */
	private java.util.Vector<ScalePriceValue> scalePrice = new java.util.Vector<ScalePriceValue>();
	private Integer value;

	public java.util.Vector<ScalePriceValue> getScalePrice() {
		return scalePrice;
	}

	public void setScalePrice(java.util.Vector<ScalePriceValue> scalePrice) {
		this.scalePrice = scalePrice;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public static ScalePrice createFrom(org.kxml2.kdom.Element e) {
		ScalePrice result = null;
		if (e == null) {
			return null;
		}
		result = new ScalePrice();
		result.loadFrom(e);
		return result;
	}

	@Override
	public void loadFrom(org.kxml2.kdom.Element e) {
		super.loadFrom(e);
		java.util.Vector<Element> scalePriceList = org.ksoap2x.serialization.SoapUtil
				.getElements(e, "urn:com/pelmeria/sync/xml/types",
						"scalePrice");
		// Entries are appended to the existing vector without clearing it, and each one is parsed
		// by ScalePriceValue.createFrom.
		for (int i = 0; i < scalePriceList.size(); i++) {
			scalePrice
					.addElement(com.pelmeria.android.webservice.types.ScalePriceValue
							.createFrom(scalePriceList
									.get(i)));
		}
		String valueString = e.getAttributeValue("", "value");
		value = valueString == null ? null : Integer.parseInt(valueString);
	}

	@Override
	public void writeTo(org.kxml2.kdom.Element e) {
		e.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
		e.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type",
				"tns1:ScalePrice");
		// The base attributes id and vat are written before the scalePrice children and the value
		// attribute.
		super.writeTo(e);
		// Writes one scalePrice child per entry, appended in list order.
		for (int i = 0; i < scalePrice.size(); i++) {
			org.kxml2.kdom.Element child = e.createElement(
					"urn:com/pelmeria/sync/xml/types", "scalePrice");
			scalePrice.get(i).writeTo(child);
			e.addChild(org.kxml2.kdom.Node.ELEMENT, child);
		}
		if (value != null) {
			e.setAttribute("", "value", value.toString());
		}

	}

	@Override
	public Object clone() {
		org.kxml2.kdom.Element e = new org.kxml2.kdom.Element();
		writeTo(e);
		// The copy gets its own vector, filled from the serialized children.
		return createFrom(e);
	}
}
