/*
 * Extends Person with a VAT number, a company name and a department, all as attributes. loadFrom
 * and writeTo run the Person part first, and writeTo also marks the element with the
 * JuristicPerson xsi:type. clone round-trips through a scratch Element.
 */
package com.pelmeria.android.webservice.types;

import org.kxml2.kdom.Element;

public class JuristicPerson extends Person implements Cloneable {

	private static final long serialVersionUID = 1L;

	private Long vatNumber;

	private String companyNameAttribute;

	private String department;

	public Long getVatNumber() {
		return vatNumber;
	}

	public void setVatNumber(Long vatNumber) {
		this.vatNumber = vatNumber;
	}

	public String getCompanyNameAttribute() {
		return companyNameAttribute;
	}

	public void setCompanyNameAttribute(String companyNameAttribute) {
		this.companyNameAttribute = companyNameAttribute;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public static JuristicPerson createFrom(Element source) {
		if (source == null) {
			return null;
		}
		JuristicPerson object = new JuristicPerson();
		object.loadFrom(source);
		return object;
	}

	@Override
	public void loadFrom(Element source) {
		super.loadFrom(source);
		String s_vatNumber = source.getAttributeValue("", "vatNumber");
		// Parsed as a Long, so leading zeros are lost: "0123" reads as 123 and is written back as
		// "123". Text that is not a whole number, or that exceeds the long range, throws
		// NumberFormatException.
		this.vatNumber = s_vatNumber == null ? null : Long.parseLong(s_vatNumber);
		this.companyNameAttribute = source.getAttributeValue("", "companyNameAttribute");
		this.department = source.getAttributeValue("", "department");
	}

	@Override
	public void writeTo(Element serializer) {
		// The tns1 prefix must be bound to the types namespace for the xsi:type value to resolve.
		serializer.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
		serializer.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type",
				"tns1:JuristicPerson");
		super.writeTo(serializer);
		if (this.vatNumber != null) {
			serializer.setAttribute("", "vatNumber", this.vatNumber.toString());
		}
		if (this.companyNameAttribute != null) {
			serializer.setAttribute("", "companyNameAttribute", this.companyNameAttribute);
		}
		if (this.department != null) {
			serializer.setAttribute("", "department", this.department);
		}
	}

	@Override
	public Object clone() {
		Element container = new Element();
		this.writeTo(container);
		return createFrom(container);
	}

}
