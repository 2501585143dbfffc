/*
 * Carries the credit returned after saving a Cumulus voucher, read from and written to the value
 * attribute. writeTo also nests the message field, when it is set, inside a
 * saveCumulusVoucherResponse child element.
 */
package com.pelmeria.android.webservice.leshop;

import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class SaveCumulusVoucherResponse extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	private Message message;
	private double credit;

	public double getCredit() {
		return credit;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public static SaveCumulusVoucherResponse createFrom(Element element) {
		if (element == null) {
			return null;
		}
		SaveCumulusVoucherResponse obj = new SaveCumulusVoucherResponse();
		obj.loadFrom(element);
		return obj;
	}

	@Override
	public void loadFrom(Element element) {
		String credit = element.getAttributeValue("", "value");
		// A missing attribute gives 0.0. Text such as "12.50" gives 12.5, and non-numeric text
		// throws NumberFormatException.
		this.credit = credit == null ? 0.0 : Double.valueOf(credit);
	}

	@Override
	public void writeTo(Element element) {
		if (this.message != null) {
			Element child = element.createElement("urn:com/pelmeria/sync/xml/leshop", "saveCumulusVoucherResponse");
			this.message.writeTo(child);
			element.addChild(Node.ELEMENT, child);
		}
		// The credit is always written, so an absent value reads back as "0.0" after a round trip.
		element.setAttribute("", "value", Double.toString(this.credit));
	}

	@Override
	public Object clone() {
		Element e = new Element();
		writeTo(e);
		return SaveCumulusVoucherResponse.createFrom(e);
	}

}
