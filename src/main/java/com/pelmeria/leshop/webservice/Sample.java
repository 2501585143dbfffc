/*
 * Serializes a sample's id, image and name as three namespaced child elements whose text holds the
 * value, with both byte arrays Base64-encoded. loadFrom and writeTo handle each field on its own:
 * a missing child leaves its field untouched, and a null field produces no child. clone writes
 * into a scratch Element and reparses it with createFrom.
 */
package com.pelmeria.leshop.webservice;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class Sample extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;

	private byte[] sampleId;

	private byte[] image;

	private String name;

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getSampleId() {
		return sampleId;
	}

	public void setSampleId(byte[] sampleId) {
		this.sampleId = sampleId;
	}

	public static Sample createFrom(Element root) {
		if (root == null) {
			return null;
		}

		Sample instance = new Sample();
		instance.loadFrom(root);

		return instance;
	}

	public void loadFrom(Element root) {
		Element element = SoapUtil.getElement(root,
				"urn:com/pelmeria/sync/xml/leshop", "image");
		if (element != null) {
			String str = SoapUtil.getText(element);
			// A child that exists but yields null text sets the field to null. A missing child
			// instead keeps the previous value.
			this.image = (str == null) ? null : Base64.decode(str);
		}

		element = SoapUtil.getElement(root, "urn:com/pelmeria/sync/xml/leshop",
				"name");
		if (element != null) {
			this.name = SoapUtil.getText(element);
		}

		element = SoapUtil.getElement(root, "urn:com/pelmeria/sync/xml/leshop",
				"sampleId");
		if (element != null) {
			String str = SoapUtil.getText(element);
			this.sampleId = (str == null) ? null : Base64.decode(str);
		}

	}

	public void writeTo(Element root) {
		// Children are written in the order image, name, sampleId. loadFrom looks each one up by
		// namespace and name, so the order does not matter when reading.
		if (this.image != null) {
			Element element = root.createElement(
					"urn:com/pelmeria/sync/xml/leshop", "image");
			element.addChild(Element.TEXT, Base64.encode(this.image));
			root.addChild(Element.ELEMENT, element);
		}
		if (this.name != null) {
			Element element = root.createElement(
					"urn:com/pelmeria/sync/xml/leshop", "name");
			element.addChild(Element.TEXT, this.name);
			root.addChild(Element.ELEMENT, element);
		}
		if (this.sampleId != null) {
			Element element = root.createElement(
					"urn:com/pelmeria/sync/xml/leshop", "sampleId");
			element.addChild(Element.TEXT, Base64.encode(this.sampleId));
			root.addChild(Element.ELEMENT, element);
		}

	}

	public Object clone() {
		Element root = new Element();
		this.writeTo(root);
		return Sample.createFrom(root);
	}

}
