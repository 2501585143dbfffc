/*
 * Address flag enum that reads and writes itself as the text content of a SOAP element, using its
 * constant name.
 */
package com.pelmeria.android.webservice.types;

public enum PostalAddressType {

	UNDELIVERABLE; /// nicht zustellbar

	public static PostalAddressType createFrom(org.kxml2.kdom.Element e) {
		if (e == null) {
			return null;
		}
		String s = org.ksoap2x.serialization.SoapUtil.getText(e);
		return PostalAddressType.valueOf(s);
	}

	public void writeTo(org.kxml2.kdom.Element e) {
		e.addChild(0, org.kxml2.kdom.Node.TEXT, name());
	}
}
