/*
 * Holds one consignment record and maps it to and from the attributes of a kDOM Element for SOAP
 * exchange. createFrom builds an instance and fills it through loadFrom, writeTo emits each
 * non-null field as an attribute, and clone chains the two. The two byte-array identifiers travel
 * as Base64 text, and the name as plain text.
 */
package com.pelmeria.android.webservice.types;

import org.kxml2.kdom.Element;

public class Consignment extends org.ksoap2x.serialization.SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;

	private byte[] id;

	private String name;

	private byte[] deliveryAddressId;

	public byte[] getId() {
		return id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getDeliveryAddressId() {
		return deliveryAddressId;
	}

	public void setDeliveryAddressId(byte[] deliveryAddressId) {
		this.deliveryAddressId = deliveryAddressId;
	}

	/**
	 * Returns null for a null element rather than an empty object, so callers must check the
	 * result.
	 */
	public static Consignment createFrom(Element source) {
		if (source == null) {
			return null;
		}
		Consignment object = new Consignment();
		object.loadFrom(source);
		return object;
	}

	@Override
	public void loadFrom(Element source) {
		String s_id = source.getAttributeValue("", "id");
		// An absent attribute leaves the id null; writeTo then skips it, so null survives a round
		// trip.
		this.id = s_id == null ? null : org.kobjects.base64.Base64.decode(s_id);
		this.name = source.getAttributeValue("", "name");
		String s_deliveryAddressId = source.getAttributeValue("", "deliveryAddressId");
		this.deliveryAddressId = s_deliveryAddressId == null ? null
				: org.kobjects.base64.Base64.decode(s_deliveryAddressId);
	}

	@Override
	public void writeTo(Element serializer) {
		if (this.id != null) {
			serializer.setAttribute("", "id", org.kobjects.base64.Base64.encode(this.id));
		}
		if (this.name != null) {
			serializer.setAttribute("", "name", this.name);
		}
		if (this.deliveryAddressId != null) {
			serializer.setAttribute("", "deliveryAddressId", org.kobjects.base64
					.Base64.encode(this.deliveryAddressId));
		}
	}

	@Override
	public Object clone() {
		// Copies by writing into a scratch Element and parsing it back, so the copy gets freshly
		// decoded byte arrays instead of sharing this object's arrays.
		Element container = new Element();
		this.writeTo(container);
		return createFrom(container);
	}

}
