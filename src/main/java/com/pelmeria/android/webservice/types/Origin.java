/*
 * Holds an integer origin code plus a list of reason strings and serializes them into a kDOM
 * element. The reasons go out as repeated "reasons" text children and the code as an attribute.
 * clone round-trips through a fresh element.
 */
package com.pelmeria.android.webservice.types;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class Origin extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	private int origin;
	private Vector<String> reasons = new Vector<String>();

	public Origin() {
		super();
	}
	
	public int getOrigin() {
		return this.origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}


	public Vector<String> getReasons() {
		return reasons;
	}

	public void setReasons(Vector<String> reasons) {
		this.reasons = reasons;
	}

	public static Origin createFrom(Element source) {
		if (source == null)
			return null;
		Origin self = new Origin();
		self.loadFrom(source);
		return self;
	}

	public void loadFrom(Element source) {
		Vector<Element> elements = SoapUtil.getElements(source, "urn:com/pelmeria/sync/xml/types", "reasons");
		for (int i = 0; i < elements.size(); i++)
			this.reasons.addElement(SoapUtil.getText(elements.get(i)));
		// Unlike the nullable fields elsewhere, a missing origin attribute reads as 0, and writeTo
		// always emits the attribute, so 0 and absent end up the same.
		this.origin = source.getAttributeValue ("", "origin") == null ? 0 : Integer.parseInt(source.getAttributeValue("", "origin"));
	}

	public void writeTo(Element target) {
		for (int i = 0; i < this.reasons.size(); i++) {
			Element child = target.createElement("urn:com/pelmeria/sync/xml/types", "reasons");
			child.addChild(Element.TEXT, this.reasons.get(i));
			target.addChild(Element.ELEMENT,child);
		}
		target.setAttribute ("", "origin",""+origin);
	}

	public Object clone() {
		Element source = new Element();
		writeTo(source);
		return createFrom(source);
	}

}
