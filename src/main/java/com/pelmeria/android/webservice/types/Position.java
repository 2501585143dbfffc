/*
 * Maps a SOAP XML element to and from a position holding a sync stamp, a quantity, a Base64 id and
 * an origin. createFrom reads the element's xsi:type to choose a subclass, then calls the
 * polymorphic loadFrom to fill it. writeTo does the reverse and leaves out null fields. clone
 * chains the two through a scratch element.
 */
package com.pelmeria.android.webservice.types;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;

public class Position extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	private SyncStamp syncStamp;
	private Integer quantity;
	private byte[] deprecatedArticleId;
	private Origin origin;

	public SyncStamp getSyncStamp() {
		return syncStamp;
	}

	public void setSyncStamp(SyncStamp syncStamp) {
		this.syncStamp = syncStamp;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public byte[] getDeprecatedArticleId() {
		return deprecatedArticleId;
	}

	public void setDeprecatedArticleId(byte[] deprecatedArticleId) {
		this.deprecatedArticleId = deprecatedArticleId;
	}

	public Origin getOrigin() {
		return origin;
	}

	public void setOrigin(Origin origin) {
		this.origin = origin;
	}

	public static Position createFrom(
			org.kxml2.kdom.Element e) {
		Position result = null;
		if (e == null) {
			return null;
		}
		// Check the type of the element
		String type = e
				.getAttributeValue(
						"http://www.w3.org/2001/XMLSchema-instance",
						"type");
		if (type != null) {
			// Drops the namespace prefix, so "tns1:ListPosition" becomes "ListPosition"; with no
			// colon, indexOf gives -1 and the whole string is kept.
			type = type.substring(type.indexOf(":") + 1);
			//Create an element of the actual type
			if(type.equals("ArticlePosition")) {
				result = new ArticlePosition();
			}
			if(type.equals("BillOfMaterial")) {
				result = new BillOfMaterial();
			}
			if(type.equals("ListPosition")) {
				result = new ListPosition();
			}
			// An unrecognised type name falls back to the base class instead of failing.
			if(result == null) {
				result = new Position();
			}
		} else {
			//No type given in instance. Create instance from concrete type
			result = new Position();
		}
		// loadFrom is virtual, so a subclass chosen above parses its own fields here.
		result.loadFrom(e);
		return result;
	}

	@Override
	public void loadFrom(org.kxml2.kdom.Element e) {
		syncStamp = com.pelmeria.android.webservice.types.SyncStamp.createFrom(
				org.ksoap2x.serialization.SoapUtil
						.getElement(e, "urn:com/pelmeria/sync/xml/types",
								"syncStamp"));
		String quantityString = e.getAttributeValue("", "quantity");
		// A missing attribute gives null; non-numeric text makes parseInt throw
		// NumberFormatException.
		quantity = quantityString == null ? null : Integer.parseInt(quantityString);
		String deprecatedArticleIdString = e.getAttributeValue("", "deprecatedArticleId");
		deprecatedArticleId = deprecatedArticleIdString == null ? null : Base64.decode(deprecatedArticleIdString);
		origin = Origin.createFrom(
				org.ksoap2x.serialization.SoapUtil
						.getElement(e, "urn:com/pelmeria/sync/xml/types",
								"origin"));
	}

	@Override
	public void writeTo(org.kxml2.kdom.Element e) {
		// Null fields are skipped rather than written empty, so loadFrom reads them back as null.
		if (syncStamp != null) {
			org.kxml2.kdom.Element child = e.createElement(
					"urn:com/pelmeria/sync/xml/types", "syncStamp");
			syncStamp.writeTo(child);
			e.addChild(org.kxml2.kdom.Node.ELEMENT, child);
		}
		if (quantity != null){
			e.setAttribute("", "quantity", quantity.toString());
		}
		if (deprecatedArticleId != null) {
			e.setAttribute("", "deprecatedArticleId",Base64.encode(deprecatedArticleId));
		}
		if (origin != null) {
			org.kxml2.kdom.Element child = e.createElement(
					"urn:com/pelmeria/sync/xml/types", "origin");
			origin.writeTo(child);
			e.addChild(org.kxml2.kdom.Node.ELEMENT, child);
		}

	}
	
	@Override
	public Object clone() {
		org.kxml2.kdom.Element e = new org.kxml2.kdom.Element();
		// This base writeTo sets no xsi:type, so createFrom rebuilds the copy as a plain Position
		// from the serialized values.
		writeTo(e);
		return createFrom(e);
	}
}
