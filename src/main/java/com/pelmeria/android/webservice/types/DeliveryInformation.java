/*
 * Carries a delivery date and a list of byte-array delivery method identifiers, mapped to two
 * attributes of a kDOM Element. The date goes through SoapUtil's string conversion. The
 * identifiers are Base64-encoded and joined by single spaces into one attribute. clone round-trips
 * through a scratch Element with writeTo and createFrom.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class DeliveryInformation extends org.ksoap2x.serialization.SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;

	private java.util.Date deliveryDate;

	/**
	 * Starts as an empty vector, and loadFrom keeps it when the attribute is absent, so a parsed
	 * object has a non-null list unless a caller sets null.
	 */
	private java.util.Vector<byte[]> deliveryMethodId = new java.util.Vector<byte[]>();

	public java.util.Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(java.util.Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public java.util.Vector<byte[]> getDeliveryMethodId() {
		return deliveryMethodId;
	}

	public void setDeliveryMethodId(java.util.Vector<byte[]> deliveryMethodId) {
		this.deliveryMethodId = deliveryMethodId;
	}

	public static DeliveryInformation createFrom(Element source) {
		if (source == null) {
			return null;
		}
		DeliveryInformation object = new DeliveryInformation();
		object.loadFrom(source);
		return object;
	}

	@Override
	public void loadFrom(Element source) {
		String s_deliveryDate = source.getAttributeValue("", "deliveryDate");
		this.deliveryDate = s_deliveryDate == null ? null
				: SoapUtil.stringToDate(s_deliveryDate);
		String s_deliveryMethodId = source.getAttributeValue("", "deliveryMethodId");
		if (s_deliveryMethodId != null) {
			this.deliveryMethodId = new java.util.Vector<byte[]>();
			// Splitting on one space yields empty parts for doubled spaces, so "a  b" gives ["a",
			// "", "b"]; the empty part is skipped and only two ids are added.
			String[] parts = s_deliveryMethodId.split(" ");
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].length() == 0) {
					continue;
				}
				this.deliveryMethodId.addElement(org.kobjects.base64.Base64
						.decode(parts[i]));
			}
		}
	}

	@Override
	public void writeTo(Element serializer) {
		if (this.deliveryDate != null) {
			serializer.setAttribute("", "deliveryDate", SoapUtil.dateToString(this.deliveryDate));
		}
		// A null list writes no attribute, while an empty list writes an empty one, which loadFrom
		// reads back as an empty list.
		if (this.deliveryMethodId != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < this.deliveryMethodId.size(); i++) {
				sb.append(org.kobjects.base64.Base64.encode(this.deliveryMethodId.get(i)));
				// Puts a separator only between entries, so three ids give "x y z" with no
				// trailing space.
				if (i < this.deliveryMethodId.size() - 1) {
					sb.append(" ");
				}
			}
			serializer.setAttribute("", "deliveryMethodId", sb.toString());
		}
	}

	@Override
	public Object clone() {
		Element container = new Element();
		this.writeTo(container);
		return createFrom(container);
	}

}
