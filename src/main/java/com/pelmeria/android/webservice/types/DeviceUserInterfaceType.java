/*
 * Lists the two user-interface kinds and maps each to and from element text by constant name.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public enum DeviceUserInterfaceType {

	SMARTPHONE,

	TABLET;

	public static DeviceUserInterfaceType createFrom(Element source) {
		if (source == null) {
			return null;
		}
		return valueOf(SoapUtil.getText(source));
	}

	public void writeTo(Element serializer) {
		// Inserts the name as the first child, ahead of any children the element already has.
		serializer.addChild(0, Element.TEXT, this.name());
	}

}
