/*
 * Holds a delivery method with a Base64 id, a method text and a flag for whether it needs a
 * delivery address. loadFrom and writeTo map these to attributes of a kDOM Element, and createFrom
 * and clone both fill new instances through loadFrom.
 */
package com.pelmeria.android.webservice.types;

import org.kxml2.kdom.Element;

public class DeliveryMethod extends org.ksoap2x.serialization.SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;

	private byte[] id;

	private String method;

	private Boolean needsDeliveryAddress;

	public byte[] getId() {
		return id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Boolean getNeedsDeliveryAddress() {
		return needsDeliveryAddress;
	}

	public void setNeedsDeliveryAddress(Boolean needsDeliveryAddress) {
		this.needsDeliveryAddress = needsDeliveryAddress;
	}

	public static DeliveryMethod createFrom(Element source) {
		if (source == null) {
			return null;
		}
		DeliveryMethod object = new DeliveryMethod();
		object.loadFrom(source);
		return object;
	}

	@Override
	public void loadFrom(Element source) {
		String s_id = source.getAttributeValue("", "id");
		this.id = s_id == null ? null : org.kobjects.base64.Base64.decode(s_id);
		this.method = source.getAttributeValue("", "method");
		String s_needsDeliveryAddress = source.getAttributeValue("", "needsDeliveryAddress");
		// Only the exact text "true" yields TRUE. Any other present value, such as "1" or "TRUE",
		// yields FALSE, while an absent attribute leaves the flag null.
		this.needsDeliveryAddress = s_needsDeliveryAddress == null ? null
				: Boolean.valueOf("true".equals(s_needsDeliveryAddress));
	}

	@Override
	public void writeTo(Element serializer) {
		if (this.id != null) {
			serializer.setAttribute("", "id", org.kobjects.base64.Base64.encode(this.id));
		}
		if (this.method != null) {
			serializer.setAttribute("", "method", this.method);
		}
		if (this.needsDeliveryAddress != null) {
			// Boolean.toString writes "true" or "false", which the reader above maps back to the
			// same value.
			serializer.setAttribute("", "needsDeliveryAddress", this.needsDeliveryAddress
					.toString());
		}
	}

	@Override
	public Object clone() {
		Element container = new Element();
		this.writeTo(container);
		return createFrom(container);
	}

}
