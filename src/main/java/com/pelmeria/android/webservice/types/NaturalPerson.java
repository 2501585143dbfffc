/*
 * Models a person with a title prefix, first name, mobile number and birth date on top of the
 * inherited Person fields, and moves them to and from a kDOM element as attributes. writeTo tags
 * the element with an xsi:type so that Person.createFrom rebuilds this subclass, then writes the
 * inherited attributes before its own. loadFrom mirrors that by reading the base fields first.
 */
package com.pelmeria.android.webservice.types;

import java.util.Date;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class NaturalPerson extends Person implements Cloneable {

	private static final long serialVersionUID = 1L;
	private AddressPrefix prefix;
	private String prename;
	private String mobilePhone;
	private Date dateOfBirth;

	public NaturalPerson() {
		super();
	}
	
	public AddressPrefix getPrefix() {
		return this.prefix;
	}

	public void setPrefix(AddressPrefix prefix) {
		this.prefix = prefix;
	}

	public String getPrename() {
		return this.prename;
	}

	public void setPrename(String prename) {
		this.prename = prename;
	}

	public String getMobilePhone() {
		return this.mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public Date getDateOfBirth() {
		return this.dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}


	public static NaturalPerson createFrom(Element source) {
		if (source == null)
			return null;
		NaturalPerson self = new NaturalPerson();
		self.loadFrom(source);
		return self;
	}

	public void loadFrom(Element source) {
		super.loadFrom(source);
		// Absent attributes leave the field null; a present prefix must match an AddressPrefix
		// constant name exactly, since valueOf throws IllegalArgumentException otherwise.
		this.prefix = source.getAttributeValue ("", "prefix") == null ? null : AddressPrefix.valueOf(source.getAttributeValue("", "prefix"));
		this.prename = source.getAttributeValue ("", "prename");
		this.mobilePhone = source.getAttributeValue ("", "mobilePhone");
		this.dateOfBirth = source.getAttributeValue ("", "dateOfBirth") == null ? null : SoapUtil.stringToDate(source.getAttributeValue("", "dateOfBirth"));
	}

	public void writeTo(Element target) {
		// Mark the element with its concrete type so Person.createFrom can pick this subclass
		target.setPrefix ("tns1", "urn:com/pelmeria/sync/xml/types");
		target.setAttribute ("http://www.w3.org/2001/XMLSchema-instance","type", "tns1:NaturalPerson");
		// Base attributes are added after the type marker. Only non-null fields produce
		// attributes, so a null field stays null after a round trip.
		super.writeTo(target);
		if (prefix != null)
			target.setAttribute ("", "prefix",prefix.name());
		if (prename != null)
			target.setAttribute ("", "prename",prename);
		if (mobilePhone != null)
			target.setAttribute ("", "mobilePhone",mobilePhone);
		if (dateOfBirth != null)
			target.setAttribute ("", "dateOfBirth",SoapUtil.dateToString(dateOfBirth));
	}

	public Object clone() {
		// Copies by writing into an empty element and reading it back, so the copy holds only what
		// writeTo emits.
		Element source = new Element();
		writeTo(source);
		return createFrom(source);
	}

}
