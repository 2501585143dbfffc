/*
 * Adds an optional float value to a Field, carried as a child value element in the types namespace
 * rather than as an attribute. writeTo tags the element with its xsi:type before writing the id
 * and value.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class FloatField extends Field implements Cloneable {

	private static final long serialVersionUID = 1L;

	private Float value;

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public static FloatField createFrom(Element source) {
		if (source == null) {
			return null;
		}
		FloatField object = new FloatField();
		object.loadFrom(source);
		return object;
	}

	@Override
	public void loadFrom(Element source) {
		super.loadFrom(source);
		Element item = SoapUtil.getElement(source, "urn:com/pelmeria/sync/xml/types", "value");
		// A missing value element leaves value null. Present text goes through Float.parseFloat,
		// which throws NumberFormatException on non-numeric text.
		if (item != null) {
			String t = SoapUtil.getText(item);
			this.value = t == null ? null : Float.parseFloat(t);
		}
	}

	@Override
	public void writeTo(Element serializer) {
		serializer.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
		serializer.setAttribute("http://www.w3.org/2001/XMLSchema-instance",
				"type", "tns1:FloatField");
		super.writeTo(serializer);
		if (this.value != null) {
			Element item = serializer.createElement("urn:com/pelmeria/sync/xml/types", "value");
			// Float.toString gives text that parseFloat reads back exactly, so 2.5 becomes "2.5".
			item.addChild(Element.TEXT, this.value.toString());
			serializer.addChild(Element.ELEMENT, item);
		}
	}

	@Override
	public Object clone() {
		Element container = new Element();
		this.writeTo(container);
		return createFrom(container);
	}

}
