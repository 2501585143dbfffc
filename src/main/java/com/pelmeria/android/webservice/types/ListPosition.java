/*
 * Extends Position with its own Base64 id, a Base64 part-list id and a list of article positions.
 * The ids travel as attributes. Each article position becomes its own articlePosition child
 * element in the types namespace, filled by ArticlePosition's writeTo and read back through
 * ArticlePosition.createFrom. writeTo tags the element with the ListPosition xsi:type, and clone
 * round-trips through a scratch Element.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class ListPosition extends Position implements
		Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so loadFrom can append to it and writeTo can iterate it even when no article
	 * positions were read.
	 */
	private java.util.Vector<ArticlePosition> articlePosition 
	= new java.util.Vector<ArticlePosition>();

	private byte[] id;

	private byte[] partlistId;

	public java.util.Vector<ArticlePosition> getArticlePosition() {
		return articlePosition;
	}

	public void setArticlePosition(
			java.util.Vector<ArticlePosition> articlePosition) {
		this.articlePosition = articlePosition;
	}

	public byte[] getId() {
		return id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public byte[] getPartlistId() {
		return partlistId;
	}

	public void setPartlistId(byte[] partlistId) {
		this.partlistId = partlistId;
	}

	public static ListPosition createFrom(Element source) {
		if (source == null) {
			return null;
		}
		ListPosition object = new ListPosition();
		object.loadFrom(source);
		return object;
	}

	@Override
	public void loadFrom(Element source) {
		super.loadFrom(source);
		java.util.Vector<Element> items = SoapUtil.getElements(source,
				"urn:com/pelmeria/sync/xml/types", "articlePosition");
		// Appends to the existing list rather than replacing it, so each call adds to whatever
		// entries are already there. createFrom starts from a fresh, empty instance.
		for (int i = 0; i < items.size(); i++) {
			Element item = items.get(i);
			this.articlePosition
					.addElement(ArticlePosition.createFrom(item));
		}
		String s_id = source.getAttributeValue("", "id");
		this.id = s_id == null ? null : org.kobjects.base64.Base64.decode(s_id);
		String s_partlistId = source.getAttributeValue("", "partlistId");
		this.partlistId = s_partlistId == null ? null : org.kobjects.base64.Base64
				.decode(s_partlistId);
	}

	@Override
	public void writeTo(Element serializer) {
		serializer.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
		serializer.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type",
				"tns1:ListPosition");
		super.writeTo(serializer);
		// Each entry gets its own element, so loadFrom can collect them all by name with
		// SoapUtil.getElements.
		for (int i = 0; i < this.articlePosition.size(); i++) {
			Element item = serializer.createElement("urn:com/pelmeria/sync/xml/types",
					"articlePosition");
			this.articlePosition.get(i).writeTo(item);
			serializer.addChild(Element.ELEMENT, item);
		}
		if (this.id != null) {
			serializer.setAttribute("", "id", org.kobjects.base64.Base64.encode(this.id));
		}
		if (this.partlistId != null) {
			serializer.setAttribute("", "partlistId", org.kobjects.base64.Base64
					.encode(this.partlistId));
		}
	}

	@Override
	public Object clone() {
		Element container = new Element();
		this.writeTo(container);
		return createFrom(container);
	}

}
