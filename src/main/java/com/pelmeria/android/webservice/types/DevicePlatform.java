/*
 * Lists the two device platforms and maps each to and from the text content of a kDOM Element by
 * its constant name.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public enum DevicePlatform {

	IOS,

	ANDROID;

	public static DevicePlatform createFrom(Element source) {
		if (source == null) {
			return null;
		}
		return valueOf(SoapUtil.getText(source));
	}

	public void writeTo(Element serializer) {
		serializer.addChild(0, Element.TEXT, this.name());
	}

}
