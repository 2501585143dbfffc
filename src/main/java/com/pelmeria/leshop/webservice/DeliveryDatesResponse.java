/*
 * Represents a response with an optional message and a list of periods, held as child elements in
 * the leshop namespace. loadFrom reads one message child and every period child through the
 * createFrom factories of Message and Period, and writeTo emits them back under the same names.
 * clone depends on that pair by writing to a fresh element and reading it back.
 */
package com.pelmeria.leshop.webservice;

import com.pelmeria.android.webservice.leshop.Message;
import com.pelmeria.android.webservice.types.Period;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class DeliveryDatesResponse extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	private Message message;

	/**
	 * Must stay non-null, since loadFrom appends to it and writeTo loops over it.
	 */
	private Vector<Period> period = new Vector<Period>();

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public Vector<Period> getPeriod() {
		return period;
	}

	public void setPeriod(Vector<Period> period) {
		this.period = period;
	}

	public static DeliveryDatesResponse createFrom(Element response) {
	    if (response == null)
	        return null;
	    DeliveryDatesResponse o = new DeliveryDatesResponse();
	    o.loadFrom(response);
	    return o;
	}

	@Override
	public void loadFrom(Element response) {
		this.message = Message.createFrom(SoapUtil.getElement(response, "urn:com/pelmeria/sync/xml/leshop", "message"));
		Vector<Element> periodEl = SoapUtil.getElements(response, "urn:com/pelmeria/sync/xml/leshop", "period");
		// Appends without clearing, so a second loadFrom on one instance keeps the earlier periods
		// as well.
		for (int i = 0; i < periodEl.size(); i++) {
			this.period.addElement(Period.createFrom(periodEl.get(i)));
		}		
	}

	@Override
	public void writeTo(Element response) {
		if(this.message != null) {
			Element el = response.createElement("urn:com/pelmeria/sync/xml/leshop", "message");
			this.message.writeTo(el);
			response.addChild(2,  el);
		}
		for(int i = 0; i < this.period.size(); i++) {
			Element el = response.createElement("urn:com/pelmeria/sync/xml/leshop", "period");
			this.period.get(i).writeTo(el);
			response.addChild(2,  el);
		}
	}

	@Override
	public Object clone() {
		Element el = new Element();
		writeTo(el);	
		return createFrom(el);
	}
}
