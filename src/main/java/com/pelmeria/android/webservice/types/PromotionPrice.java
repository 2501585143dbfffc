/*
 * Price subclass adding an integer value attribute; it tags its element with xsi:type so
 * Price.createFrom can recognise it.
 */
package com.pelmeria.android.webservice.types;

public class PromotionPrice extends Price implements Cloneable {
	private static final long serialVersionUID = 1L;

	private Integer value;

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public static PromotionPrice createFrom(org.kxml2.kdom.Element e) {
		PromotionPrice result = null;
		if (e == null) {
			return null;
		}
		result = new PromotionPrice();
		result.loadFrom(e);
		return result;
	}

	@Override
	public void loadFrom(org.kxml2.kdom.Element e) {
		// The base class reads id and vat first; this method then adds value.
		super.loadFrom(e);
		String valueString = e.getAttributeValue("", "value");
		value = valueString == null ? null : Integer.parseInt(valueString);
	}

	@Override
	public void writeTo(org.kxml2.kdom.Element e) {
		// The tns1 prefix is bound before the xsi:type is written, so "tns1:PromotionPrice"
		// resolves in the output.
		e.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
		e.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type",
				"tns1:PromotionPrice");
		super.writeTo(e);
		if (value != null) {
			e.setAttribute("", "value", value.toString());
		}

	}

	@Override
	public Object clone() {
		org.kxml2.kdom.Element e = new org.kxml2.kdom.Element();
		writeTo(e);
		// The static PromotionPrice.createFrom ignores xsi:type and always builds this class.
		return createFrom(e);
	}
}
