/*
 * Represents an order with its positions, a sync stamp, identifiers and a state, and converts it
 * to and from a kDOM element. Positions and the sync stamp travel as child elements in the sync
 * types namespace, while scalar fields are attributes. Byte-array identifiers are Base64 text, the
 * date goes through SoapUtil's string form and the state is stored by enum constant name.
 * createFrom builds an empty order and fills it with loadFrom; clone runs writeTo and then
 * createFrom on a fresh element.
 */
package com.pelmeria.android.webservice.types;

import java.util.Date;
import java.util.Vector;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class Order extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty rather than null so loadFrom can append and writeTo can iterate without a null
	 * check; after setPosition the caller's vector is used, and writeTo needs it to be non-null.
	 */
	private Vector<Position> position = new Vector<Position>();
	private SyncStamp syncStamp;
	private byte[] id;
	private String name;
	private Date date;
	private OrderState state;
	private byte[] paymentMethodId;
	private byte[] warehouseId;
	private byte[] storeId;
	private String displayState;

	public Order() {
		super();
	}
	
	public Vector<Position> getPosition() {
		return this.position;
	}
	public void setPosition(Vector<Position> position) {
		this.position = position;
	}

	public SyncStamp getSyncStamp() {
		return this.syncStamp;
	}

	public void setSyncStamp(SyncStamp syncStamp) {
		this.syncStamp = syncStamp;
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

	public Date getDate() {
		return this.date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public OrderState getState() {
		return this.state;
	}

	public void setState(OrderState state) {
		this.state = state;
	}

	public byte[] getPaymentMethodId() {
		return this.paymentMethodId;
	}

	public void setPaymentMethodId(byte[] paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public byte[] getWarehouseId() {
		return this.warehouseId;
	}

	public void setWarehouseId(byte[] warehouseId) {
		this.warehouseId = warehouseId;
	}

	public byte[] getStoreId() {
		return this.storeId;
	}

	public void setStoreId(byte[] storeId) {
		this.storeId = storeId;
	}

	public String getDisplayState() {
		return this.displayState;
	}

	public void setDisplayState(String displayState) {
		this.displayState = displayState;
	}


	public static Order createFrom(Element source) {
		if (source == null)
			return null;
		Order self = new Order();
		self.loadFrom(source);
		return self;
	}

	public void loadFrom(Element source) {
		// Each matching "position" child becomes one list entry, appended to whatever the vector
		// already holds.
		Vector<Element> elements = SoapUtil.getElements(source, "urn:com/pelmeria/sync/xml/types", "position");
		for (int i = 0; i < elements.size(); i++)
			this.position.addElement(Position.createFrom(elements.get(i)));
		this.syncStamp = SyncStamp.createFrom(SoapUtil.getElement(source, "urn:com/pelmeria/sync/xml/types", "syncStamp"));
		// Every attribute is optional and leaves its field null when absent; id, paymentMethodId,
		// warehouseId and storeId are Base64-decoded into byte arrays.
		this.id = source.getAttributeValue ("", "id") == null ? null : Base64.decode(source.getAttributeValue("", "id"));
		this.name = source.getAttributeValue ("", "name");
		this.date = source.getAttributeValue ("", "date") == null ? null : SoapUtil.stringToDate(source.getAttributeValue("", "date"));
		// The state text must equal a constant name such as "PENDING"; any other value makes
		// valueOf throw IllegalArgumentException.
		this.state = source.getAttributeValue ("", "state") == null ? null : OrderState.valueOf(source.getAttributeValue("", "state"));
		this.paymentMethodId = source.getAttributeValue ("", "paymentMethodId") == null ? null : Base64.decode(source.getAttributeValue("", "paymentMethodId"));
		this.warehouseId = source.getAttributeValue ("", "warehouseId") == null ? null : Base64.decode(source.getAttributeValue("", "warehouseId"));
		this.storeId = source.getAttributeValue ("", "storeId") == null ? null : Base64.decode(source.getAttributeValue("", "storeId"));
		this.displayState = source.getAttributeValue ("", "displayState");
	}

	public void writeTo(Element target) {
		// Writes one "position" child per list entry, each filled by the entry's own writeTo
		// before it is attached; a null entry fails here with NullPointerException.
		for (int i = 0; i < this.position.size(); i++) {
			Element child = target.createElement("urn:com/pelmeria/sync/xml/types", "position");
			this.position.get(i).writeTo(child);
			target.addChild(Element.ELEMENT,child);
		}
		if (syncStamp != null) {
			Element child = target.createElement("urn:com/pelmeria/sync/xml/types", "syncStamp");
			syncStamp.writeTo(child);
			target.addChild(Element.ELEMENT,child);
		}
		// Null fields are skipped, so loadFrom later reads them back as null; a non-null id
		// holding the bytes {1,2,3} is written as "AQID".
		if (id != null)
			target.setAttribute ("", "id",Base64.encode(id));
		if (name != null)
			target.setAttribute ("", "name",name);
		if (date != null)
			target.setAttribute ("", "date",SoapUtil.dateToString(date));
		if (state != null)
			target.setAttribute ("", "state",state.name());
		if (paymentMethodId != null)
			target.setAttribute ("", "paymentMethodId",Base64.encode(paymentMethodId));
		if (warehouseId != null)
			target.setAttribute ("", "warehouseId",Base64.encode(warehouseId));
		if (storeId != null)
			target.setAttribute ("", "storeId",Base64.encode(storeId));
		if (displayState != null)
			target.setAttribute ("", "displayState",displayState);
	}

	public Object clone() {
		// The copy is rebuilt from the serialized form, so it gets its own position vector and
		// freshly decoded id arrays.
		Element source = new Element();
		writeTo(source);
		return createFrom(source);
	}

}
