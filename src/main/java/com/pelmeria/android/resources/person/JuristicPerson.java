/*
 * Company contact that adds an optional VAT number, company name attribute and department to the
 * person fields. It converts to and from the webservice JuristicPerson, and dump writes a type
 * byte followed by all seven fields.
 */
package com.pelmeria.android.resources.person;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;

public class JuristicPerson extends Person {

	private static final long serialVersionUID = 20120518L;

	@IFXSerializableField(optional = true, position = 4, type = 8)
	protected Long _vatNumber;

	@IFXSerializableField(optional = true, position = 5, type = 11)
	protected String _companyNameAttribute;

	@IFXSerializableField(optional = true, position = 6, type = 11)
	protected String _department;

	public Long getVatNumber() {
		return _vatNumber;
	}

	public String getCompanyNameAttribute() {
		return _companyNameAttribute;
	}

	public String getDepartment() {
		return _department;
	}

	public static JuristicPerson fromSoapJuristicPerson(
			com.pelmeria.android.webservice.types.JuristicPerson person) {
		// Copies only the three company fields. Person.fromSoapPerson fills name, phone, e-mail
		// and fax afterwards, so a direct call leaves those null.
		JuristicPerson ret = new JuristicPerson();
		ret._vatNumber = person.getVatNumber();
		ret._companyNameAttribute = person.getCompanyNameAttribute();
		ret._department = person.getDepartment();

		return ret;
	}

	/**
	 * Sets only the company fields; Person.toSoapPerson sets the shared ones after this returns.
	 */
	public com.pelmeria.android.webservice.types.JuristicPerson toSoapJuristicPerson() {
		com.pelmeria.android.webservice.types.JuristicPerson ret = new com.pelmeria.android.webservice.types.JuristicPerson();
		ret.setVatNumber(_vatNumber);
		ret.setCompanyNameAttribute(_companyNameAttribute);
		ret.setDepartment(_department);
		return ret;
	}

	@Override
	public String toString() {
		return "JuristicPerson->" + super.toString() + ", [_vatNumber="
				+ _vatNumber + ", _companyNameAttribute=" + _companyNameAttribute
				+ ", _department=" + _department + "]";
	}

	@Override
	public int getType() {
		return JURISTIC_PERSON;
	}

	public void setVatNumber(Long vatNumber) {
		this._vatNumber = vatNumber;
	}

	public void setCompanyNameAttribute(String companyNameAttribute) {
		this._companyNameAttribute = companyNameAttribute;
	}

	public void setDepartment(String department) {
		this._department = department;
	}

	@Override
	public byte[] dump() {
		SyncOutputStream sos = new SyncOutputStream();
		// Leading byte is JURISTIC_PERSON, 2, distinct from the 0 and 1 written by the other
		// person kinds.
		sos.writeByte((byte) getType());

		// Attributes from super class
		sos.writeString(_name, FieldLength.ONE, false);
		sos.writeString(_phone, FieldLength.ONE, true);
		sos.writeString(_eMail, FieldLength.ONE, false);
		sos.writeString(_fax, FieldLength.ONE, true);

		// Attributes from this class
		sos.writeLong(_vatNumber, true);
		sos.writeString(_companyNameAttribute, FieldLength.ONE, true);
		sos.writeString(_department, FieldLength.ONE, true);

		return sos.getBuffer();
	}

	/**
	 * Returns the serialVersionUID value, which is the same in every person class.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
