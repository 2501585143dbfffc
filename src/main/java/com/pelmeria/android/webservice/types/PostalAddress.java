/*
 * Serializes a postal address to and from a SOAP XML element. Flags become repeated child
 * elements, the text fields become plain attributes, and the two ids become Base64 attributes.
 * createFrom builds a new instance and fills it through loadFrom. writeTo emits only non-null
 * fields, and clone feeds writeTo's output back into createFrom to get a separate instance.
 */
package com.pelmeria.android.webservice.types;

import java.util.Vector;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class PostalAddress extends SoapObject implements Cloneable {
	private static final long serialVersionUID = 1L;

	private byte[] postalAddressId;
	/**
	 * writeTo loops over this vector without a null check, so it must not be set to null.
	 */
	private Vector<PostalAddressType> flags = new Vector<PostalAddressType>();
	private String street;
	private String streetNumber;
	private String postOfficeBox;
	private String zip;
	private String town;
	private String countryCode;
	private byte[] warehouseId;

	public Vector<PostalAddressType> getFlags() {
		return flags;
	}

	public void setFlags(Vector<PostalAddressType> flags) {
		this.flags = flags;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getPostOfficeBox() {
		return postOfficeBox;
	}

	public void setPostOfficeBox(String postOfficeBox) {
		this.postOfficeBox = postOfficeBox;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public byte[] getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(byte[] warehouseId) {
		this.warehouseId = warehouseId;
	}

	public byte[] getPostalAddressId() {
		return postalAddressId;
	}

	public void setPostalAddressId(byte[] postalAddressId) {
		this.postalAddressId = postalAddressId;
	}

	public static PostalAddress createFrom(org.kxml2.kdom.Element e) {
		PostalAddress result = null;
		if (e == null) {
			return null;
		}
		result = new PostalAddress();
		result.loadFrom(e);
		return result;
	}

	@Override
	public void loadFrom(org.kxml2.kdom.Element e) {
		// Each flags child is converted in document order and appended to the existing vector,
		// which is not cleared first, so a second loadFrom on the same object would hold both
		// sets.
		java.util.Vector<Element> flagsList = org.ksoap2x.serialization.SoapUtil
				.getElements(e, "urn:com/pelmeria/sync/xml/types", "flags");
		for (int i = 0; i < flagsList.size(); i++) {
			flags.addElement(com.pelmeria.android.webservice.types.PostalAddressType.createFrom(flagsList.get(i)));
		}
		// Text attributes are taken as they are; an absent attribute leaves the field null.
		street = e.getAttributeValue("", "street");
		streetNumber = e.getAttributeValue("", "streetNumber");
		postOfficeBox = e.getAttributeValue("", "postOfficeBox");
		zip = e.getAttributeValue("", "zip");
		town = e.getAttributeValue("", "town");
		countryCode = e.getAttributeValue("", "countryCode");
		String warehouseIdString = e.getAttributeValue("", "warehouseId");
		// Ids travel as Base64 text in the XML and are decoded back to raw bytes here; an absent
		// attribute maps to null.
		warehouseId = warehouseIdString == null ? null : Base64.decode(warehouseIdString);
		String postalAddressIdString = e.getAttributeValue("", "postalAddressId");
		postalAddressId = postalAddressIdString == null ? null : Base64.decode(postalAddressIdString);
	}

	@Override
	public void writeTo(org.kxml2.kdom.Element e) {
		// Writes one flags child per vector entry, each holding the enum name as text, for example
		// UNDELIVERABLE.
		for (int i = 0; i < flags.size(); i++) {
			org.kxml2.kdom.Element child = e.createElement("urn:com/pelmeria/sync/xml/types",
					"flags");
			flags.get(i).writeTo(child);
			e.addChild(org.kxml2.kdom.Node.ELEMENT, child);
		}
		// Each string attribute is written only when set, matching loadFrom's null-on-absent
		// reading.
		if(street != null) {
			e.setAttribute("", "street", street);
		}
		if(streetNumber != null) {
			e.setAttribute("", "streetNumber", streetNumber);
		}
		if(postOfficeBox != null) {
			e.setAttribute("", "postOfficeBox", postOfficeBox);
		}
		if(zip != null) {
			e.setAttribute("", "zip", zip);
		}
		if(town != null) {
			e.setAttribute("", "town", town);
		}
		if(countryCode != null) {
			e.setAttribute("", "countryCode", countryCode);
		}
		if (warehouseId != null) {
			e.setAttribute("", "warehouseId",
					Base64.encode(warehouseId));
		}
		if (postalAddressId != null) {
			e.setAttribute("", "postalAddressId",
					Base64.encode(postalAddressId));
		}
	}

	@Override
	public Object clone() {
		// The copy is rebuilt from the serialized form with its own new flags vector, so later
		// changes to either vector do not reach the other.
		org.kxml2.kdom.Element e = new org.kxml2.kdom.Element();
		writeTo(e);
		return createFrom(e);
	}
}
