/*
 * Enumerates the form fields a validation error can point at, and reads or writes one as an
 * element's text content by constant name.
 */
package com.pelmeria.android.webservice.leshop;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public enum FieldIdentifier {
	ADDRESS_PREFIX,
	ADDRESS_NAME,
	ADDRESS_PRENAME,
	ADDRESS_POSTALADDRESS,
	ADDRESS_ENTRANCE_CODE,
	ADDRESS_FLOOR,
	ADDRESS_OTHER_INSTRUCTIONS,
	ADDRESS_PHONE,
	ADDRESS_MOBILE_PHONE,
	ADDRESS_EMAIL,
	USERNAME,
	PASSWORD,
	CUMULUS,
	CREDITCARD_NUMBER,
	CREDITCARD_EXPIRY_DATE,
	CREDITCARD_NAME,
	VOUCHER,
	REFERRER,
	OTHER_PETS,
	CUMULUS_VOUCHER;

	public static FieldIdentifier createFrom(Element element) {
		if (element == null) {
			return null;
		}
		String value = SoapUtil.getText(element);
		// The text must be an exact constant name, e.g. "ADDRESS_EMAIL". Any other text throws
		// IllegalArgumentException, and null text throws NullPointerException.
		return FieldIdentifier.valueOf(value);
	}

	public void writeTo(Element element) {
		// The name is inserted at index 0, ahead of any children the element already has.
		element.addChild(0, Node.TEXT, this.name());
	}

}
