/*
 * Abstract contact with name, phone, e-mail and fax, serving as the base of standard, natural and
 * juristic persons. fromSoapPerson and toSoapPerson choose the subclass conversion by runtime type
 * and then copy the four shared fields themselves, so the subclass converters handle only their
 * own fields. Each subclass reports its kind through getType, and its dump writes that value as a
 * leading byte.
 */
package com.pelmeria.android.resources.person;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;

import java.io.Serializable;

@IFXPolymorphicObject(classes = { StandardPerson.class, NaturalPerson.class, JuristicPerson.class })
public abstract class Person implements Serializable {

	private static final long serialVersionUID = 20120518L;

	// Type codes returned by getType and written as the first byte of each subclass dump, so each
	// must fit in one byte.
	public static final int STANDARD_PERSON = 0;

	public static final int NATURAL_PERSON = 1;

	public static final int JURISTIC_PERSON = 2;

	@IFXSerializableField(position = 0, type = 11)
	protected String _name;

	@IFXSerializableField(optional = true, position = 1, type = 11)
	protected String _phone;

	@IFXSerializableField(position = 2, type = 11)
	protected String _eMail;

	@IFXSerializableField(optional = true, position = 3, type = 11)
	protected String _fax;

	public String getName() {
		return _name;
	}

	public String getPhone() {
		return _phone;
	}

	public String geteMail() {
		return _eMail;
	}

	public String getFax() {
		return _fax;
	}

	public static Person fromSoapPerson(
			com.pelmeria.android.webservice.types.Person person) {
		Person ret = null;

		// A null argument fails both instanceof tests and reaches person.getName, which throws
		// NullPointerException. Any other person that is neither natural nor juristic becomes a
		// StandardPerson.
		if (person instanceof com.pelmeria.android.webservice.types.NaturalPerson) {
			ret = NaturalPerson
					.fromSoapNaturalPerson((com.pelmeria.android.webservice.types.NaturalPerson) person);
		} else if (person instanceof com.pelmeria.android.webservice.types.JuristicPerson) {
			ret = JuristicPerson
					.fromSoapJuristicPerson((com.pelmeria.android.webservice.types.JuristicPerson) person);
		} else {
			ret = new StandardPerson();
		}

		// Shared fields are copied after the subclass factory runs, because the factories do not
		// set them.
		ret._name = person.getName();
		ret._phone = person.getPhone();
		ret._eMail = person.getEMail();
		ret._fax = person.getFax();

		return ret;
	}

	public com.pelmeria.android.webservice.types.Person toSoapPerson() {
		com.pelmeria.android.webservice.types.Person ret = null;
		if (this instanceof NaturalPerson) {
			ret = ((NaturalPerson) this).toSoapNaturalPerson();
		} else if (this instanceof JuristicPerson) {
			ret = ((JuristicPerson) this).toSoapJuristicPerson();
		} else {
			ret = new com.pelmeria.android.webservice.types.Person();
		}
		ret.setName(_name);
		ret.setPhone(_phone);
		ret.setEMail(_eMail);
		ret.setFax(_fax);

		return ret;
	}

	public abstract int getType();

	@Override
	public String toString() {
		return "Person [_name=" + _name + ", _phone=" + _phone + ", _eMail="
				+ _eMail + ", _fax=" + _fax + "]";
	}

	public void setName(String name) {
		this._name = name;
	}

	public void setPhone(String phone) {
		this._phone = phone;
	}

	public void setEMail(String e_Mail) {
		this._eMail = e_Mail;
	}

	public void setFax(String fax) {
		this._fax = fax;
	}

	// Writes the four shared fields without a type byte; each subclass dump repeats these writes
	// after its own type byte.
	public byte[] dump() {
		SyncOutputStream sos = new SyncOutputStream();
		sos.writeString(_name, FieldLength.ONE, false);
		sos.writeString(_phone, FieldLength.ONE, true);
		sos.writeString(_eMail, FieldLength.ONE, false);
		sos.writeString(_fax, FieldLength.ONE, true);
		return sos.getBuffer();
	}
}
