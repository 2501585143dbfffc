/*
 * Extends the payment method record with a card alias, expiry year and month, and a masked number,
 * carried as attributes of a kDOM Element. loadFrom lets the superclass read its part first and
 * then reads these four. writeTo tags the element with its schema type, lets the superclass write,
 * and then adds these attributes. clone round-trips through a scratch Element.
 */
package com.pelmeria.android.webservice.types;

import org.kxml2.kdom.Element;

public class CreditCard extends PaymentMethod implements Cloneable {

	private static final long serialVersionUID = 1L;

	private String alias;

	private Integer expYear;

	private Integer expMonth;

	private String maskedNumber;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Integer getExpYear() {
		return expYear;
	}

	public void setExpYear(Integer expYear) {
		this.expYear = expYear;
	}

	public Integer getExpMonth() {
		return expMonth;
	}

	public void setExpMonth(Integer expMonth) {
		this.expMonth = expMonth;
	}

	public String getMaskedNumber() {
		return maskedNumber;
	}

	public void setMaskedNumber(String maskedNumber) {
		this.maskedNumber = maskedNumber;
	}

	public static CreditCard createFrom(Element source) {
		if (source == null) {
			return null;
		}
		CreditCard object = new CreditCard();
		object.loadFrom(source);
		return object;
	}

	@Override
	public void loadFrom(Element source) {
		super.loadFrom(source);
		this.alias = source.getAttributeValue("", "alias");
		String s_expYear = source.getAttributeValue("", "expYear");
		// Integer.parseInt throws NumberFormatException on non-numeric text, and an absent
		// attribute leaves the field null. For example, expMonth="07" reads as 7 and is written
		// back as "7".
		this.expYear = s_expYear == null ? null : Integer.parseInt(s_expYear);
		String s_expMonth = source.getAttributeValue("", "expMonth");
		this.expMonth = s_expMonth == null ? null : Integer.parseInt(s_expMonth);
		this.maskedNumber = source.getAttributeValue("", "maskedNumber");
	}

	@Override
	public void writeTo(Element serializer) {
		// Binds the tns1 prefix before the xsi:type value that uses it. The type names CreditCard,
		// which is the convention Field.createFrom reads to choose a subclass.
		serializer.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
		serializer.setAttribute("http://www.w3.org/2001/XMLSchema-instance",
				"type", "tns1:CreditCard");
		super.writeTo(serializer);
		if (this.alias != null) {
			serializer.setAttribute("", "alias", this.alias);
		}
		if (this.expYear != null) {
			serializer.setAttribute("", "expYear", this.expYear
					.toString());
		}
		if (this.expMonth != null) {
			serializer.setAttribute("", "expMonth", this.expMonth
					.toString());
		}
		if (this.maskedNumber != null) {
			serializer.setAttribute("", "maskedNumber", this.maskedNumber);
		}
	}

	@Override
	public Object clone() {
		Element container = new Element();
		this.writeTo(container);
		return createFrom(container);

	}

}
