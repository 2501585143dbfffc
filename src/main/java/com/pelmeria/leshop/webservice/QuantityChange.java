/*
 * Holds a named group of article positions, read from and written to an Element. The name is a
 * plain attribute, and each position is a namespaced child element handled by ArticlePosition.
 * clone serializes into a scratch Element and parses it back through createFrom.
 */
package com.pelmeria.leshop.webservice;

import com.pelmeria.android.webservice.types.ArticlePosition;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class QuantityChange extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;

	private Vector<ArticlePosition> position = new Vector<ArticlePosition>(); 

	private String name;

	public Vector<ArticlePosition> getPosition() {
		return position;
	}

	public void setPosition(Vector<ArticlePosition> position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static QuantityChange createFrom(Element root) {
		if (root == null) {
			return null;
		}

		QuantityChange instance = new QuantityChange();
		instance.loadFrom(root);

		return instance;
	}

	public void loadFrom(Element root) {

		// Children are appended to the current list without clearing it, so calling loadFrom twice
		// on one instance duplicates every position. createFrom avoids this by loading into a
		// fresh instance.
		Vector<Element> subelements = SoapUtil.getElements(root,
				"urn:com/pelmeria/sync/xml/leshop", "position");
		for (int idx = 0; idx < subelements.size(); idx++) {
			this.position
					.addElement(ArticlePosition.createFrom(subelements.get(idx)));
		}

		this.name = root.getAttributeValue("", "name");
	}

	public void writeTo(Element root) {

		// Writes one position child per list entry, in list order, so the order survives a round
		// trip.
		for (int idx = 0; idx < this.position.size(); idx++) {
			Element newElem = root.createElement(
					"urn:com/pelmeria/sync/xml/leshop", "position");
			this.position.get(idx).writeTo(newElem);
			root.addChild(Element.ELEMENT, newElem);
		}

		if (this.name != null) {
			root.setAttribute("", "name", this.name);
		}

	}

	public Object clone() {
		Element root = new Element();
		this.writeTo(root);
		return QuantityChange.createFrom(root);
	}

}
