/*
 * Enumerates message kinds and reads or writes one as an element's text by exact constant name;
 * unknown or null text throws from valueOf.
 */
package com.pelmeria.android.webservice.leshop;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public enum MessageType {
	INFORMATION,
	WARNING,
	MORNING;

	public static MessageType createFrom(Element element) {
		if (element == null) {
			return null;
		}
		String value = SoapUtil.getText(element);
		return MessageType.valueOf(value);
	}

	public void writeTo(Element element) {
		element.addChild(0, Node.TEXT, this.name());
	}

}
