/*
 * Lists the input kinds of an order comment, written as an element's text by constant name and
 * read back with valueOf.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public enum OrderCommentType {
	TEXTFIELD,
	TEXTAREA;

	public void writeTo(Element target) {
		target.addChild(0, Element.TEXT, name());
	}

	public static OrderCommentType createFrom(Element source) {
		if (source == null) return null;
		return valueOf(SoapUtil.getText(source));
	}

}
