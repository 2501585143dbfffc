/*
 * Describes a comment field attached to an order: its input kind, id, label texts, entered text
 * and an optional length limit, serialized to and from a kDOM element. The kind is a "type" child
 * element holding the enum name as text, and everything else is an attribute. clone round-trips
 * through a fresh element.
 */
package com.pelmeria.android.webservice.types;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class OrderComment extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	private OrderCommentType type;
	private byte[] id;
	private String name;
	private String description;
	private String text;
	private Integer maxLength;

	public OrderComment() {
		super();
	}
	
	public OrderCommentType getType() {
		return this.type;
	}

	public void setType(OrderCommentType type) {
		this.type = type;
	}

	public byte[] getId() {
		return this.id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getMaxLength() {
		return this.maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}


	public static OrderComment createFrom(Element source) {
		if (source == null)
			return null;
		OrderComment self = new OrderComment();
		self.loadFrom(source);
		return self;
	}

	public void loadFrom(Element source) {
		// When no "type" child exists, OrderCommentType.createFrom returns null, so type stays
		// null.
		this.type = OrderCommentType.createFrom(SoapUtil.getElement(source, "urn:com/pelmeria/sync/xml/types", "type"));
		this.id = source.getAttributeValue ("", "id") == null ? null : Base64.decode(source.getAttributeValue("", "id"));
		this.name = source.getAttributeValue ("", "name");
		this.description = source.getAttributeValue ("", "description");
		this.text = source.getAttributeValue ("", "text");
		// maxLength stays null when absent; a present value such as "255" becomes 255, and
		// non-numeric text makes Integer.parseInt throw NumberFormatException.
		this.maxLength = source.getAttributeValue ("", "maxLength") == null ? null : Integer.parseInt(source.getAttributeValue("", "maxLength"));
	}

	public void writeTo(Element target) {
		// The child receives the constant name as its only text, so TEXTAREA gives a type child
		// reading "TEXTAREA", which loadFrom reads back through OrderCommentType.createFrom.
		if (type != null) {
			Element child = target.createElement("urn:com/pelmeria/sync/xml/types", "type");
			type.writeTo(child);
			target.addChild(Element.ELEMENT,child);
		}
		if (id != null)
			target.setAttribute ("", "id",Base64.encode(id));
		if (name != null)
			target.setAttribute ("", "name",name);
		if (description != null)
			target.setAttribute ("", "description",description);
		if (text != null)
			target.setAttribute ("", "text",text);
		// Stored as decimal text, matching the parseInt in loadFrom.
		if (maxLength != null)
			target.setAttribute ("", "maxLength",maxLength.toString());
	}

	public Object clone() {
		Element source = new Element();
		writeTo(source);
		return createFrom(source);
	}

}
