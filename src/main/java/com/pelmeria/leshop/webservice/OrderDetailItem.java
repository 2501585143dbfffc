/*
 * Pairs an article position with a price and maps them to two child elements, position and price,
 * in the leshop namespace. loadFrom hands each child it looks up to the createFrom factory of
 * ArticlePosition or Price, and writeTo writes back only the non-null ones. clone uses writeTo,
 * then createFrom, on a fresh element.
 */
package com.pelmeria.leshop.webservice;

import com.pelmeria.android.webservice.types.ArticlePosition;
import com.pelmeria.android.webservice.types.Price;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class OrderDetailItem extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	
	private ArticlePosition position;
	private Price price;

	public ArticlePosition getPosition() {
		return position;
	}

	public void setPosition(ArticlePosition position) {
		this.position = position;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	public static OrderDetailItem createFrom(Element orderDetailItem) {
	    if (orderDetailItem == null)
	        return null;
	    OrderDetailItem o = new OrderDetailItem();
	    o.loadFrom(orderDetailItem);
	    return o;
	}

	@Override
	public void loadFrom(Element orderDetailItem) {
		this.position = ArticlePosition.createFrom(SoapUtil.getElement(orderDetailItem, "urn:com/pelmeria/sync/xml/leshop", "position"));
		this.price = Price.createFrom(SoapUtil.getElement(orderDetailItem, "urn:com/pelmeria/sync/xml/leshop", "price"));
	}

	@Override
	public void writeTo(Element orderDetailItem) {
		// Null parts are skipped, so an item with only a price writes a single price child.
		if(this.position != null) {
			Element el = orderDetailItem.createElement("urn:com/pelmeria/sync/xml/leshop", "position");
			this.position.writeTo(el);
			orderDetailItem.addChild(2,  el);
		}
		if(this.price != null) {
			Element el = orderDetailItem.createElement("urn:com/pelmeria/sync/xml/leshop", "price");
			this.price.writeTo(el);
			orderDetailItem.addChild(2,  el);
		}
	}

	@Override
	public Object clone() {
		Element el = new Element();
		writeTo(el);	
		return createFrom(el);
	}
}
