/*
 * Parses and writes a record of an article id with ordered and deliverable counts, stored as
 * attributes of a SOAP element. createFrom fills a new instance through loadFrom, writeTo emits
 * only non-null attributes, and clone chains the two.
 */
package com.pelmeria.android.webservice.types;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;

/**
 * Class QuantityDifference - container for differing quantities of article
 * the client tried to order and the available quantity on server side
 */
public class QuantityDifference extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	private byte[] articleId;
	private Integer ordered;
	private Integer willDeliver;

	public byte[] getArticleId() {
		return articleId;
	}

	public void setArticleId(byte[] articleId) {
		this.articleId = articleId;
	}

	public Integer getOrdered() {
		return ordered;
	}

	public void setOrdered(Integer ordered) {
		this.ordered = ordered;
	}

	public Integer getWillDeliver() {
		return willDeliver;
	}

	public void setWillDeliver(Integer willDeliver) {
		this.willDeliver = willDeliver;
	}

	public static QuantityDifference createFrom(org.kxml2.kdom.Element e) {
		QuantityDifference result = null;
		if (e == null) {
			return null;
		}
		result = new QuantityDifference();
		result.loadFrom(e);
		return result;
	}

	@Override
	public void loadFrom(org.kxml2.kdom.Element e) {
		String articleIdString = e.getAttributeValue("", "articleId");
		// The article id is Base64 text in the XML and is decoded to raw bytes; an absent
		// attribute stays null.
		articleId = articleIdString == null ? null : Base64.decode(articleIdString);
		String orderedString = e.getAttributeValue("", "ordered");
		// Counts are parsed with parseInt, so text such as "12" becomes 12, and non-numeric text
		// throws NumberFormatException.
		ordered = orderedString == null ? null : Integer.parseInt(orderedString);
		String willDeliverString = e.getAttributeValue("", "willDeliver");
		willDeliver = willDeliverString == null ? null : Integer.parseInt(willDeliverString);
	}

	@Override
	public void writeTo(org.kxml2.kdom.Element e) {
		// Only set fields are written, so a null count reads back as null rather than zero.
		if (articleId != null) {
			e.setAttribute("", "articleId",Base64.encode(articleId));
		}
		if (ordered != null){
			e.setAttribute("", "ordered", ordered.toString());
		}
		if (willDeliver != null){
			e.setAttribute("", "willDeliver", willDeliver.toString());
		}
		
	}

	@Override
	public Object clone() {
		// The copy has the same values but is built from the serialized attributes.
		org.kxml2.kdom.Element e = new org.kxml2.kdom.Element();
		writeTo(e);
		return createFrom(e);
	}

}
