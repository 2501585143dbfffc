/*
 * Holds contact details as optional attributes of a kDOM element and serves as the base for
 * NaturalPerson and JuristicPerson. createFrom reads xsi:type to construct the matching subclass
 * before calling its loadFrom, so subclass fields are read too. clone round-trips through a fresh
 * element.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class Person extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String phone;
	private String eMail;
	private String fax;

	public Person() {
		super();
	}
	
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEMail() {
		return this.eMail;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public String getFax() {
		return this.fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}


	public static Person createFrom(Element source) {
		if (source == null)
			return null;
		Person self = null;
		// The xsi:type attribute selects the concrete subclass
		String type = source.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance","type");
		if (type != null) {
			// After the prefix is stripped, "tns1:NaturalPerson" becomes "NaturalPerson"; any name
			// other than the two subclasses leaves self null, and the code falls back to Person
			// below.
			type = type.substring (type.indexOf(":")+1);
			if (type.equals("NaturalPerson")) self = new NaturalPerson();
			if (type.equals("JuristicPerson")) self = new JuristicPerson();
		}
		if (self == null) self = new Person();
		self.loadFrom(source);
		return self;
	}

	public void loadFrom(Element source) {
		this.name = source.getAttributeValue ("", "name");
		this.phone = source.getAttributeValue ("", "phone");
		this.eMail = source.getAttributeValue ("", "eMail");
		this.fax = source.getAttributeValue ("", "fax");
	}

	public void writeTo(Element target) {
		if (name != null)
			target.setAttribute ("", "name",name);
		if (phone != null)
			target.setAttribute ("", "phone",phone);
		if (eMail != null)
			target.setAttribute ("", "eMail",eMail);
		if (fax != null)
			target.setAttribute ("", "fax",fax);
	}

	public Object clone() {
		// Copies by serializing into an empty element and reading it back through createFrom,
		// which picks the class from any xsi:type the written element carries.
		Element source = new Element();
		writeTo(source);
		return createFrom(source);
	}

}
