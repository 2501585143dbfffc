/*
 * Carries a server message plus a list of quantity changes, all read from and written to
 * namespaced child elements of one Element. Parsing works down a chain: this class hands each
 * quantityChange child to QuantityChange, which hands its position children to ArticlePosition.
 * writeTo mirrors the same nesting, and clone round-trips through a scratch Element.
 */
package com.pelmeria.leshop.webservice;

import com.pelmeria.android.webservice.leshop.Message;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class QuantityDifferencesResponse extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;

	private Message message;

	private Vector<QuantityChange> quantityChange = new Vector<QuantityChange>();

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public Vector<QuantityChange> getQuantityChange() {
		return quantityChange;
	}

	public void setQuantityChange(Vector<QuantityChange> quantityChange) {
		this.quantityChange = quantityChange;
	}

	public static QuantityDifferencesResponse createFrom(Element root) {
		if (root == null) {
			return null;
		}

		QuantityDifferencesResponse instance = new QuantityDifferencesResponse();
		instance.loadFrom(root);

		return instance;
	}

	public void loadFrom(Element root) {
		// The lookup result goes to Message.createFrom without a null check, so handling a missing
		// message child is left to that method.
		this.message = Message
				.createFrom(SoapUtil
						.getElement(root, "urn:com/pelmeria/sync/xml/leshop",
								"message"));

		Vector<Element> subelements = SoapUtil.getElements(root,
				"urn:com/pelmeria/sync/xml/leshop", "quantityChange");
		// Like QuantityChange.loadFrom, this appends rather than replaces, so it gives a clean
		// result only on a fresh instance.
		for (int idx = 0; idx < subelements.size(); idx++) {
			this.quantityChange
					.addElement(QuantityChange.createFrom(subelements.get(idx)));
		}

	}

	public void writeTo(Element root) {
		if (this.message != null) {
			Element newElem = root.createElement(
					"urn:com/pelmeria/sync/xml/leshop", "message");
			this.message.writeTo(newElem);
			root.addChild(Element.ELEMENT, newElem);
		}

		for (int idx = 0; idx < this.quantityChange.size(); idx++) {
			Element newElem = root.createElement(
					"urn:com/pelmeria/sync/xml/leshop", "quantityChange");
			this.quantityChange.get(idx).writeTo(newElem);
			root.addChild(Element.ELEMENT, newElem);
		}

	}

	public Object clone() {
		Element root = new Element();
		this.writeTo(root);
		return QuantityDifferencesResponse.createFrom(root);
	}

}
