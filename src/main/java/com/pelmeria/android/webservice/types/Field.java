/*
 * Base record for typed fields, carrying only a string id attribute. createFrom reads the xsi:type
 * attribute to pick which concrete field class to build, and then lets that class load itself.
 */
package com.pelmeria.android.webservice.types;

import org.kxml2.kdom.Element;

public class Field extends org.ksoap2x.serialization.SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public static Field createFrom(Element source) {
		if (source == null) {
			return null;
		}
		Field object = null;
		String t = source.getAttributeValue(
				"http://www.w3.org/2001/XMLSchema-instance", "type");
		if (t != null) {
			// Keeps the text after the first colon, so "tns1:FloatField" becomes "FloatField".
			// With no colon, indexOf returns -1 and the whole value is used.
			String ns = t.substring(t.indexOf(":") + 1);
			if (ns.equals("UnsignedByteField"))
				object = new UnsignedByteField();
			if (ns.equals("StringField"))
				object = new StringField();
			if (ns.equals("BooleanField"))
				object = new BooleanField();
			if (ns.equals("FloatField"))
				object = new FloatField();
			if (ns.equals("ColorField"))
				object = new ColorField();
		}
		// A missing or unrecognised type falls back to a plain Field holding only the id.
		if (object == null) {
			object = new Field();
		}
		object.loadFrom(source);
		return object;
	}

	@Override
	public void loadFrom(Element source) {
		this.id = source.getAttributeValue("", "id");
	}

	@Override
	public void writeTo(Element serializer) {
		if (this.id != null) {
			serializer.setAttribute("", "id", this.id);
		}
	}

	@Override
	public Object clone() {
		Element container = new Element();
		this.writeTo(container);
		return createFrom(container);
	}

}
