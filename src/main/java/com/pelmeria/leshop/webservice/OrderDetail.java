/*
 * Holds two lists of order items, one for the orderItem children and one for the pendingItem
 * children of a leshop-namespace element; each entry is built and written through OrderDetailItem.
 * writeTo emits every orderItem before every pendingItem, and clone copies by writing to a fresh
 * element and reading it back.
 */
package com.pelmeria.leshop.webservice;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class OrderDetail extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Both vectors start empty and must not be null, since loadFrom appends to them and writeTo
	 * iterates them.
	 */
	private Vector<OrderDetailItem> orderItem = new Vector<OrderDetailItem>();
	private Vector<OrderDetailItem> pendingItem = new Vector<OrderDetailItem>();

	public Vector<OrderDetailItem> getOrderItem() {
		return orderItem;
	}

	public void setOrderItem(Vector<OrderDetailItem> orderItem) {
		this.orderItem = orderItem;
	}

	public Vector<OrderDetailItem> getPendingItem() {
		return pendingItem;
	}

	public void setPendingItem(Vector<OrderDetailItem> pendingItem) {
		this.pendingItem = pendingItem;
	}

	public static OrderDetail createFrom(Element orderDetail) {
	    if (orderDetail == null)
	        return null;
	    OrderDetail o = new OrderDetail();
	    o.loadFrom(orderDetail);
	    return o;
	}

	@Override
	public void loadFrom(Element orderDetail) {
		// Results are appended to the current lists without clearing them, so loading twice into
		// one instance duplicates entries.
		Vector<Element> orderItemEl = SoapUtil.getElements(orderDetail, "urn:com/pelmeria/sync/xml/leshop", "orderItem");
		for(int i = 0; i < orderItemEl.size(); i++) {
			this.orderItem.addElement(OrderDetailItem.createFrom(orderItemEl.get(i)));
		}
		Vector<Element> pendingItemeEl = SoapUtil.getElements(orderDetail, "urn:com/pelmeria/sync/xml/leshop", "pendingItem");
		for(int i = 0; i < pendingItemeEl.size(); i++) {
			this.pendingItem.addElement(OrderDetailItem.createFrom(pendingItemeEl.get(i)));
		}
	}

	@Override
	public void writeTo(Element orderDetail) {
		for(int i = 0; i < this.orderItem.size(); i++) {
			Element el = orderDetail.createElement("urn:com/pelmeria/sync/xml/leshop", "orderItem");
			// A null entry in either list makes this call throw NullPointerException.
			this.orderItem.get(i).writeTo(el);
			orderDetail.addChild(2,  el);
		}
		for(int i = 0; i < this.pendingItem.size(); i++) {
			Element el = orderDetail.createElement("urn:com/pelmeria/sync/xml/leshop", "pendingItem");
			this.pendingItem.get(i).writeTo(el);
			orderDetail.addChild(2,  el);
		}
	}

	@Override
	public Object clone() {
		Element el = new Element();
		writeTo(el);	
		return createFrom(el);
	}
}
