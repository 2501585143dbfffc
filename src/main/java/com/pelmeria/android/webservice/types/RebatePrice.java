/*
 * Price subclass carrying a current value and an optional old value, both integer attributes,
 * marked with xsi:type so Price.createFrom restores it as a RebatePrice.
 */
package com.pelmeria.android.webservice.types;

public class RebatePrice extends Price implements Cloneable {
	private static final long serialVersionUID = 1L;

	private Integer value;
	private Integer oldValue; /// optional Altprijs (bij rabatniveau)

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public Integer getOldValue() {
		return oldValue;
	}

	public void setOldValue(Integer oldValue) {
		this.oldValue = oldValue;
	}

	public static RebatePrice createFrom(org.kxml2.kdom.Element e) {
		RebatePrice result = null;
		if (e == null) {
			return null;
		}
		result = new RebatePrice();
		result.loadFrom(e);
		return result;
	}

	@Override
	public void loadFrom(org.kxml2.kdom.Element e) {
		// Id and vat come from the base class before the two value attributes are read.
		super.loadFrom(e);
		String valueString = e.getAttributeValue("", "value");
		value = valueString == null ? null : Integer.parseInt(valueString);
		String oldValueString = e.getAttributeValue("", "oldValue");
		oldValue = oldValueString == null ? null : Integer.parseInt(oldValueString);
	}

	@Override
	public void writeTo(org.kxml2.kdom.Element e) {
		e.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
		// The tns1 prefix is bound on the element first, so the type name here refers to the
		// namespace of the sync types.
		e.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", "tns1:RebatePrice");
		super.writeTo(e);
		if (value != null) {
			e.setAttribute("", "value", value.toString());
		}
		// oldValue is left out when null, so an element without it loads back with oldValue null.
		if (oldValue != null) {
			e.setAttribute("", "oldValue", oldValue.toString());
		}
	}

	@Override
	public Object clone() {
		org.kxml2.kdom.Element e = new org.kxml2.kdom.Element();
		writeTo(e);
		return createFrom(e);
	}

}
