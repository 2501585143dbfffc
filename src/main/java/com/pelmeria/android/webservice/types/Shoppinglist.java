/*
 * Serializes a shopping list to and from a SOAP element. Positions, flags and the sync stamp
 * become child elements, while id, name and date are attributes. createFrom builds a fresh
 * instance and loadFrom fills it, sending each position through Position.createFrom so its
 * xsi:type picks the subclass. writeTo emits the children in the order positions, flags, sync
 * stamp, then the non-null attributes, and clone chains writeTo and createFrom.
 */
package com.pelmeria.android.webservice.types;

import java.util.Vector;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class Shoppinglist extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	private byte[] id;
	private String name;
	private java.util.Date date;

	/**
	 * Both vectors start empty, and writeTo iterates them without null checks.
	 */
	private Vector<ShoppingListFlag> flags = new Vector<ShoppingListFlag>();
	private SyncStamp syncStamp;
	private Vector<Position> position = new Vector<Position>();

	public Vector<Position> getPosition() {
		return position;
	}

	public void setPosition(Vector<Position> position) {
		this.position = position;
	}

	public Vector<ShoppingListFlag> getFlags() {
		return flags;
	}

	public void setFlags(Vector<ShoppingListFlag> flags) {
		this.flags = flags;
	}

	public SyncStamp getSyncStamp() {
		return syncStamp;
	}

	public void setSyncStamp(SyncStamp syncStamp) {
		this.syncStamp = syncStamp;
	}

	public byte[] getId() {
		return id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public java.util.Date getDate() {
		return date;
	}

	public void setDate(java.util.Date date) {
		this.date = date;
	}

	public static Shoppinglist createFrom(org.kxml2.kdom.Element e) {
		Shoppinglist result = null;
		if (e == null) {
			return null;
		}
		result = new Shoppinglist();
		result.loadFrom(e);
		return result;
	}

	@Override
	public void loadFrom(org.kxml2.kdom.Element e) {
		java.util.Vector<Element> positionList = org.ksoap2x.serialization.SoapUtil
				.getElements(e, "urn:com/pelmeria/sync/xml/types", "position");
		// Positions are appended in document order to the existing vector, which is not cleared,
		// so running loadFrom twice on one object would list each position twice.
		for (int i = 0; i < positionList.size(); i++) {
			position
					.addElement(com.pelmeria.android.webservice.types.Position
							.createFrom(positionList
									.get(i)));
		}
		java.util.Vector<Element> flagsList = org.ksoap2x.serialization.SoapUtil
				.getElements(e, "urn:com/pelmeria/sync/xml/types", "flags");
		// Each flags child's text must name a ShoppingListFlag constant, or createFrom throws.
		for (int i = 0; i < flagsList.size(); i++) {
			flags
					.addElement(com.pelmeria.android.webservice.types.ShoppingListFlag
							.createFrom(flagsList
									.get(i)));
		}
		syncStamp = com.pelmeria.android.webservice.types.SyncStamp.createFrom(org.ksoap2x.serialization.SoapUtil.getElement(e, "urn:com/pelmeria/sync/xml/types", "syncStamp"));
		String idString = e.getAttributeValue("", "id");
		id = idString == null ? null : Base64.decode(idString);
		name = e.getAttributeValue("", "name");
		String dateString = e.getAttributeValue("", "date");
		// Date text is converted by SoapUtil.stringToDate, and writeTo uses the matching
		// dateToString; a missing attribute leaves date null.
		date = dateString == null ? null : org.ksoap2x.serialization.SoapUtil.stringToDate(dateString);
	}

	@Override
	public void writeTo(org.kxml2.kdom.Element e) {
		for (int i = 0; i < position.size(); i++) {
			org.kxml2.kdom.Element child = e.createElement(
					"urn:com/pelmeria/sync/xml/types", "position");
			// A position's own writeTo decides whether xsi:type is written, and that is what lets
			// Position.createFrom restore its class on reading.
			position.get(i).writeTo(child);
			e.addChild(org.kxml2.kdom.Node.ELEMENT, child);
		}
		for (int i = 0; i < flags.size(); i++) {
			org.kxml2.kdom.Element child = e.createElement(
					"urn:com/pelmeria/sync/xml/types", "flags");
			flags.get(i).writeTo(child);
			e.addChild(org.kxml2.kdom.Node.ELEMENT, child);
		}
		if (syncStamp != null) {
			org.kxml2.kdom.Element child = e.createElement(
					"urn:com/pelmeria/sync/xml/types", "syncStamp");
			syncStamp.writeTo(child);
			e.addChild(org.kxml2.kdom.Node.ELEMENT, child);
		}
		// The id is written as Base64 text, the inverse of the decode in loadFrom.
		if (id != null) {
			e.setAttribute("", "id", Base64.encode(id));
		}
		if(name != null) {
			 e.setAttribute("", "name", name);
		}
		if (date != null){
			e.setAttribute("", "date", org.ksoap2x.serialization.SoapUtil.dateToString(date));
		}

	}

	/**
	 * Returns a deep copy of this Shoppinglist
	 */
	@Override
	public Object clone() {
		org.kxml2.kdom.Element e = new org.kxml2.kdom.Element();
		writeTo(e);
		return createFrom(e);
	}
		
}
