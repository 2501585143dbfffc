/*
 * Base price type holding a Base64 id and a VAT value, read from and written to SOAP elements.
 * createFrom uses the xsi:type attribute to create one of five subclasses before calling the
 * polymorphic loadFrom. Subclasses whose writeTo sets that attribute therefore come back as their
 * own type.
 */
package com.pelmeria.android.webservice.types;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;

public class Price extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	private byte[] id;
	private Short vat;

	public byte[] getId() {
		return id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public Short getVat() {
		return vat;
	}

	public void setVat(Short vat) {
		this.vat = vat;
	}

	public static Price createFrom(org.kxml2.kdom.Element e) {
		Price result = null;
		if (e == null) {
			return null;
		}
		// Check the type of the element
		String type = e
				.getAttributeValue(
						"http://www.w3.org/2001/XMLSchema-instance",
						"type");
		if (type != null) {
			// Strips the prefix, so "tns1:ScalePrice" becomes "ScalePrice"; unknown names fall
			// back to a plain Price.
			type = type.substring(type.indexOf(":") + 1);
			//Create an element of the actual type
			if(type.equals("RebatePrice")) {
				result = new RebatePrice();
			}
			if(type.equals("PromotionPrice")) {
				result = new PromotionPrice();
			}
			if(type.equals("StandardPrice")) {
				result = new StandardPrice();
			}
			if(type.equals("ScalePrice")) {
				result = new ScalePrice();
			}
			if(type.equals("WarehousePrice")) {
				result = new WarehousePrice();
			}
			if(result == null) {
				result = new Price();
			}
		} else {
			//No type given in instance. Create instance from concrete type
			result = new Price();
		}
		result.loadFrom(e);
		return result;
	}

	@Override
	public void loadFrom(org.kxml2.kdom.Element e) {
		String idString = e.getAttributeValue("", "id");
		id = idString == null ? null : Base64.decode(idString);
		String vatString = e.getAttributeValue("", "vat");
		// parseShort accepts only -32768 to 32767; larger or non-numeric text throws
		// NumberFormatException.
		vat = vatString == null ? null : Short.parseShort(vatString);
	}

	@Override
	public void writeTo(org.kxml2.kdom.Element e) {
		if (id != null) {
			e.setAttribute("", "id", Base64.encode(id));
		}
		if(vat != null) {
			e.setAttribute("", "vat", vat.toString());
		}
	}

	@Override
	public Object clone() {
		// The base writeTo sets no xsi:type, so cloning a plain Price yields a plain Price.
		org.kxml2.kdom.Element e = new org.kxml2.kdom.Element();
		writeTo(e);
		return createFrom(e);
	}
}
