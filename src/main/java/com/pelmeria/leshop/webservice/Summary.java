/*
 * Bundles an order summary, made of a total, the order detail, a period and two byte-array ids,
 * each stored as a namespaced child element of one Element. The three object fields are handled by
 * Total, OrderDetail and Period through their own createFrom and writeTo, while the two ids are
 * Base64 text children. writeTo emits only non-null fields, in the order total, orderDetail,
 * poPeriod, poAddressId, poPaymentMethodId, and loadFrom finds each child by name. clone writes
 * into a scratch Element and reparses it through createFrom.
 */
package com.pelmeria.leshop.webservice;

import com.pelmeria.android.webservice.types.Period;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class Summary extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;

	private Total total;

	private OrderDetail orderDetail;

	private Period poPeriod;
	
	private byte[] poAddressId;

	private byte[] poPaymentMethodId;


	public Total getTotal() {
		return total;
	}

	public void setTotal(Total total) {
		this.total = total;
	}

	public OrderDetail getOrderDetail() {
		return orderDetail;
	}

	public void setOrderDetail(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
	}

	public Period getPoPeriod() {
		return poPeriod;
	}

	public void setPoPeriod(Period poPeriod) {
		this.poPeriod = poPeriod;
	}

	public byte[] getPoAddressId() {
		return poAddressId;
	}

	public void setPoAddressId(byte[] poAddressId) {
		this.poAddressId = poAddressId;
	}

	public byte[] getPoPaymentMethodId() {
		return poPaymentMethodId;
	}

	public void setPoPaymentMethodId(byte[] poPaymentMethodId) {
		this.poPaymentMethodId = poPaymentMethodId;
	}

	public static Summary createFrom(Element root) {
		if (root == null) {
			return null;
		}

		Summary instance = new Summary();
		instance.loadFrom(root);

		return instance;
	}

	public void loadFrom(Element root) {
		// Each lookup result goes straight to the nested createFrom, so these three fields are
		// reassigned on every load. The byte-array fields below change only when their child
		// element exists.
		this.total = Total
				.createFrom(SoapUtil.getElement(root,
						"urn:com/pelmeria/sync/xml/leshop", "total"));

		this.orderDetail = OrderDetail
				.createFrom(SoapUtil.getElement(root,
						"urn:com/pelmeria/sync/xml/leshop", "orderDetail"));

		this.poPeriod = Period
				.createFrom(SoapUtil.getElement(root,
						"urn:com/pelmeria/sync/xml/leshop", "poPeriod"));

		Element element = SoapUtil.getElement(root,
				"urn:com/pelmeria/sync/xml/leshop", "poAddressId");
		if (element != null) {
			String str = SoapUtil.getText(element);
			// An element that is present but has null text gives a null id; otherwise its text is
			// Base64-decoded into the id bytes.
			this.poAddressId = (str == null) ? null : Base64.decode(str);
		}

		element = SoapUtil.getElement(root,
				"urn:com/pelmeria/sync/xml/leshop", "poPaymentMethodId");
		if (element != null) {
			String str = SoapUtil.getText(element);
			this.poPaymentMethodId = (str == null) ? null : Base64.decode(str);
		}
	}

	public void writeTo(Element root) {
		if (this.total != null) {
			Element newElem = root.createElement(
					"urn:com/pelmeria/sync/xml/leshop", "total");
			// The nested object writes into the new child before that child is attached to root.
			this.total.writeTo(newElem);
			root.addChild(Element.ELEMENT, newElem);
		}

		if (this.orderDetail != null) {
			Element newElem = root.createElement(
					"urn:com/pelmeria/sync/xml/leshop", "orderDetail");
			this.orderDetail.writeTo(newElem);
			root.addChild(Element.ELEMENT, newElem);
		}

		if (this.poPeriod != null) {
			Element newElem = root.createElement(
					"urn:com/pelmeria/sync/xml/leshop", "poPeriod");
			this.poPeriod.writeTo(newElem);
			root.addChild(Element.ELEMENT, newElem);
		}
		
		// Ids go out as Base64 text, the same encoding loadFrom decodes, so the bytes round-trip.
		if (this.poAddressId != null) {
			Element element = root.createElement(
					"urn:com/pelmeria/sync/xml/leshop", "poAddressId");
			element.addChild(Element.TEXT, Base64.encode(this.poAddressId));
			root.addChild(Element.ELEMENT, element);
		}

		if (this.poPaymentMethodId != null) {
			Element element = root.createElement(
					"urn:com/pelmeria/sync/xml/leshop", "poPaymentMethodId");
			element.addChild(Element.TEXT, Base64.encode(this.poPaymentMethodId));
			root.addChild(Element.ELEMENT, element);
		}

	}

	public Object clone() {
		Element root = new Element();
		this.writeTo(root);
		return Summary.createFrom(root);
	}

}
