/*
 * Holds a success flag, order and user ids, pickup details, a showSMS flag and an optional
 * message, parsed from and written to one element. In that element the message is a child in the
 * leshop namespace, and the rest are attributes in the empty namespace. The Boolean fields stay
 * null when their attribute is absent, so each has three states. clone round-trips through a fresh
 * element using writeTo, then createFrom.
 */
package com.pelmeria.leshop.webservice;

import com.pelmeria.android.webservice.leshop.Message;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class OrderConfirmation extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	private Message message;
	private Boolean success;
	private String orderId;
	private String pickupInformation;
	private String pickupOrderNumber;
	private String userId;
	private Boolean showSMS;

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}
	
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Boolean getShowSMS() {
		return showSMS;
	}

	public void setShowSMS(Boolean showSMS) {
		this.showSMS = showSMS;
	}

	public static OrderConfirmation createFrom(Element orderResponse) {
	    if (orderResponse == null)
	        return null;
	    OrderConfirmation o = new OrderConfirmation();
	    o.loadFrom(orderResponse);
	    return o;
	}

	@Override
	public void loadFrom(Element orderResponse) {
		this.message = Message.createFrom(SoapUtil.getElement(orderResponse, "urn:com/pelmeria/sync/xml/leshop", "message"));
		String success = orderResponse.getAttributeValue("", "success");
		// Only the exact text "true" gives true; "TRUE", "1" or any other present value gives
		// false, and a missing attribute leaves null.
		this.success = success == null ? null : ( "true".equals(success) ? true : false);
		this.orderId = orderResponse.getAttributeValue("", "orderId");
		this.userId = orderResponse.getAttributeValue("", "userId");
		String showSMS = orderResponse.getAttributeValue("", "showSMS");
		// Same three-state mapping as success: absent gives null, "true" gives true, and anything
		// else gives false.
		this.showSMS = (showSMS != null ? ("true".equals(showSMS) ? true : false) : null);
		this.pickupOrderNumber = orderResponse.getAttributeValue("", "pickupOrderNumber");
		this.pickupInformation = orderResponse.getAttributeValue("", "pickupInformation");
	}

	@Override
	public void writeTo(Element orderResponse) {
		// The message is written as a child element, not an attribute, which matches how loadFrom
		// looks it up by namespace and name.
		if(this.message != null) {
			Element el = orderResponse.createElement("urn:com/pelmeria/sync/xml/leshop", "message");
			this.message.writeTo(el);
			orderResponse.addChild(2,  el);
		}
		// Boolean.toString writes "true" or "false", and loadFrom reads that back to the same
		// value, so a set flag survives a round trip.
		if(this.success != null)
			orderResponse.setAttribute("", "success", this.success.toString());
		if(this.orderId != null)
			orderResponse.setAttribute("", "orderId", this.orderId);
		if(this.userId != null)
			orderResponse.setAttribute("", "userId", this.userId);
		if(this.showSMS != null)
			orderResponse.setAttribute("", "showSMS", this.showSMS.toString());
		if(this.pickupOrderNumber != null)
			orderResponse.setAttribute("", "pickupOrderNumber", this.pickupOrderNumber);
		if(this.pickupInformation != null)
			orderResponse.setAttribute("", "pickupInformation", this.pickupInformation);
	}

	@Override
	public Object clone() {
		Element el = new Element();
		writeTo(el);
		return createFrom(el);
	}

	public String getPickupOrderNumber() {
		return pickupOrderNumber;
	}

	public void setPickupOrderNumber(String pickupOrderNumber) {
		this.pickupOrderNumber = pickupOrderNumber;
	}

	public String getPickupInformation() {
		return pickupInformation;
	}

	public void setPickupInformation(String pickupInformation) {
		this.pickupInformation = pickupInformation;
	}
}
