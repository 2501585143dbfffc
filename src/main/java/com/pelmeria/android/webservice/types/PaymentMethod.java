/*
 * Represents a payment method with a sync stamp, id, type code, info text and availability,
 * serialized to and from a kDOM element. createFrom inspects the xsi:type attribute to instantiate
 * CreditCard where marked, otherwise the base class, and then lets the chosen object's loadFrom
 * fill it. The sync stamp is a child element and the rest are attributes.
 */
package com.pelmeria.android.webservice.types;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class PaymentMethod extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	private SyncStamp syncStamp;
	private byte[] id;
	private PaymentMethodType name;
	private String info;
	private Boolean available;

	public PaymentMethod() {
		super();
	}
	
	public SyncStamp getSyncStamp() {
		return this.syncStamp;
	}

	public void setSyncStamp(SyncStamp syncStamp) {
		this.syncStamp = syncStamp;
	}

	public byte[] getId() {
		return this.id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public PaymentMethodType getName() {
		return this.name;
	}

	public void setName(PaymentMethodType name) {
		this.name = name;
	}

	public String getInfo() {
		return this.info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Boolean getAvailable() {
		return this.available;
	}

	public void setAvailable(Boolean available) {
		this.available = available;
	}


	public static PaymentMethod createFrom(Element source) {
		if (source == null)
			return null;
		PaymentMethod self = null;
		// The xsi:type attribute selects the concrete subclass
		String type = source.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance","type");
		if (type != null) {
			// Drops any namespace prefix. "tns1:CreditCard" has its colon at index 4, so
			// substring(5) leaves "CreditCard"; with no colon, indexOf returns -1 and the whole
			// value is kept.
			type = type.substring (type.indexOf(":")+1);
			if (type.equals("CreditCard")) self = new CreditCard();
			else self = new PaymentMethod();
		}
		else self = new PaymentMethod();
		self.loadFrom(source);
		return self;
	}

	public void loadFrom(Element source) {
		this.syncStamp = SyncStamp.createFrom(SoapUtil.getElement(source, "urn:com/pelmeria/sync/xml/types", "syncStamp"));
		this.id = source.getAttributeValue ("", "id") == null ? null : Base64.decode(source.getAttributeValue("", "id"));
		// name must match a PaymentMethodType constant exactly or valueOf throws
		// IllegalArgumentException.
		this.name = source.getAttributeValue ("", "name") == null ? null : PaymentMethodType.valueOf(source.getAttributeValue("", "name"));
		this.info = source.getAttributeValue ("", "info");
		// Only the exact text "true" yields true; any other present value, including "TRUE",
		// yields false, and an absent attribute leaves null.
		this.available = source.getAttributeValue ("", "available") == null ? null : "true".equals(source.getAttributeValue("", "available"));
	}

	public void writeTo(Element target) {
		if (syncStamp != null) {
			Element child = target.createElement("urn:com/pelmeria/sync/xml/types", "syncStamp");
			syncStamp.writeTo(child);
			target.addChild(Element.ELEMENT,child);
		}
		if (id != null)
			target.setAttribute ("", "id",Base64.encode(id));
		if (name != null)
			target.setAttribute ("", "name",name.name());
		if (info != null)
			target.setAttribute ("", "info",info);
		if (available != null)
			target.setAttribute ("", "available",available.toString());
	}

	public Object clone() {
		// When the written element carries no xsi:type, as this class's writeTo adds none,
		// createFrom rebuilds a plain PaymentMethod.
		Element source = new Element();
		writeTo(source);
		return createFrom(source);
	}

}
