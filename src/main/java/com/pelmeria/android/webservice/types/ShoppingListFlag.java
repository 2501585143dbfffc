/*
 * Shopping list flag enum written and parsed as its constant name in an element's text; unknown
 * text makes valueOf throw.
 */
package com.pelmeria.android.webservice.types;

public enum ShoppingListFlag {

	/**
	 * Kann nicht gelöscht werden
	 */
	READONLY;

	public static ShoppingListFlag createFrom(org.kxml2.kdom.Element e) {
		if (e == null) {
			return null;
		}
		String s = org.ksoap2x.serialization.SoapUtil.getText(e);
		return ShoppingListFlag.valueOf(s);
	}

	public void writeTo(org.kxml2.kdom.Element e) {
		e.addChild(0, org.kxml2.kdom.Node.TEXT, name());
	}

}
