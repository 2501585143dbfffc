/*
 * Holds a user-facing message with an optional title and description, carried as child elements in
 * the leshop namespace, and a type attribute naming a MessageType constant. loadFrom and writeTo
 * mirror each other, and clone copies by writing into a fresh Element and reading it back.
 */
package com.pelmeria.android.webservice.leshop;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class Message extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private MessageType type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public static Message createFrom(Element element) {
		if (element == null) {
			return null;
		}
		Message obj = new Message();
		obj.loadFrom(element);
		return obj;
	}

	@Override
	public void loadFrom(Element element) {
		// A missing child leaves the field as it was, which is null on an instance made by
		// createFrom.
		Element child = SoapUtil.getElement(element, "urn:com/pelmeria/sync/xml/leshop", "title");
		if (child != null) {
			this.title = SoapUtil.getText(child);
		}
		child = SoapUtil.getElement(element, "urn:com/pelmeria/sync/xml/leshop", "description");
		if (child != null) {
			this.description = SoapUtil.getText(child);
		}
		String type = element.getAttributeValue("", "type");
		// The attribute must be an exact MessageType constant name; other text throws
		// IllegalArgumentException.
		this.type = type == null ? null : MessageType.valueOf(type);
	}

	@Override
	public void writeTo(Element element) {
		// Null fields are left out of the XML, so they read back as null.
		if (this.title != null) {
			Element child = element.createElement("urn:com/pelmeria/sync/xml/leshop", "title");
			child.addChild(Node.TEXT, this.title);
			element.addChild(Node.ELEMENT, child);
		}
		if (this.description != null) {
			Element child = element.createElement("urn:com/pelmeria/sync/xml/leshop", "description");
			child.addChild(Node.TEXT, this.description);
			element.addChild(Node.ELEMENT, child);
		}
		if (this.type != null) {
			element.setAttribute("", "type", this.type.name());
		}
	}

	@Override
	public Object clone() {
		Element e = new Element();
		writeTo(e);
		return Message.createFrom(e);
	}

}
