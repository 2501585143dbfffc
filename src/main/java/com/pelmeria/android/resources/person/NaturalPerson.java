/*
 * Private-individual contact that adds an address prefix, first name, mobile phone and birth date
 * to the person fields. The prefix is stored as the name of an AddressPrefix constant and the
 * birth date as epoch milliseconds. Conversion to and from the webservice NaturalPerson turns
 * these back into an enum and a Date. dump writes a type byte, then the four base fields, then
 * these four fields in position order.
 */
package com.pelmeria.android.resources.person;

import android.content.Context;
import android.util.Log;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.webservice.types.AddressPrefix;
import com.pelmeria.ifxshop.R;

import java.util.Date;

public class NaturalPerson extends Person {

	private static final long serialVersionUID = 20120518L;

	@IFXSerializableField(optional = true, position = 4, type = 11)
	protected String _prefix;

	@IFXSerializableField(optional = true, position = 5, type = 11)
	protected String _firstName;

	@IFXSerializableField(optional = true, position = 6, type = 11)
	protected String _mobilePhone;

	/**
	 * Milliseconds since the epoch, as given by Date.getTime, or null when unset.
	 */
	@IFXSerializableField(optional = true, position = 7, type = 8)
	protected Long _dateOfBirth;

	public String getPrefix() {
		return _prefix;
	}

	/**
	 * Returns null when no prefix is stored. A stored string that matches no AddressPrefix
	 * constant makes valueOf throw. Constants without a case here are logged and also yield null.
	 */
	public String getPrefixString (Context context) {
		String ret = null;
		if (_prefix != null) {
			AddressPrefix type = AddressPrefix.valueOf(_prefix);
			switch (type) {
			case MR:
				ret = context.getString(R.string.MR);
				break;
			case MS:
				ret = context.getString(R.string.MS);
				break;
			case MRANDMS:
				ret = context.getString(R.string.MRANDMS);
				break;
			case COMPANY_MR:
				ret = context.getString(R.string.COMPANY_MR);
				break;
			case COMPANY_MS:
				ret = context.getString(R.string.COMPANY_MS);
				break;
			case FAMILY:
				ret = context.getString(R.string.FAMILY);
				break;
			default:
				Log.e("IFXShop", "unsupported address prefix: " + type);
			}
		}
		return ret;
	}

	public String getFirstName() {
		return _firstName;
	}

	public String getMobilePhone() {
		return _mobilePhone;
	}

	public Long getDateOfBirth() {
		return _dateOfBirth;
	}

	public static NaturalPerson fromSoapNaturalPerson(
			com.pelmeria.android.webservice.types.NaturalPerson person) {
		NaturalPerson ret = new NaturalPerson();

		// Stores the enum's name, so MR becomes "MR"; toSoapNaturalPerson turns it back with
		// valueOf.
		ret._prefix = person.getPrefix() != null ? person.getPrefix().name() : null;
		// The webservice prename maps to the first name field.
		ret._firstName = person.getPrename();
		ret._mobilePhone = person.getMobilePhone();
		// A null Date stays null; otherwise its millisecond value is boxed into the Long field.
		ret._dateOfBirth = person.getDateOfBirth() != null ? person
				.getDateOfBirth().getTime() : null;

		return ret;
	}

	public com.pelmeria.android.webservice.types.NaturalPerson toSoapNaturalPerson() {
		com.pelmeria.android.webservice.types.NaturalPerson ret = new com.pelmeria.android.webservice.types.NaturalPerson();
		// Prefix and birth date are set only when present; otherwise the webservice object keeps
		// its own defaults.
		if (_prefix != null) {
			ret.setPrefix(AddressPrefix.valueOf(_prefix));
		}
		ret.setPrename(_firstName);
		ret.setMobilePhone(_mobilePhone);
		if (_dateOfBirth != null) {
			ret.setDateOfBirth(new Date(_dateOfBirth));
		}
		return ret;
	}

	@Override
	public String toString() {
		return "NaturalPerson->" + super.toString() + ", [_prefix=" + _prefix
				+ ", _firstName=" + _firstName + ", _mobilePhone="
				+ _mobilePhone + ", _dateOfBirth=" + _dateOfBirth + "]";
	}

	@Override
	public int getType() {
		return NATURAL_PERSON;
	}

	public void setPrefix(String prefix) {
		this._prefix = prefix;
	}

	public void setFirstName(String firstName) {
		this._firstName = firstName;
	}

	public void setMobilePhone(String mobilePhone) {
		this._mobilePhone = mobilePhone;
	}

	public void setDateOfBirth(Long dateOfBirth) {
		this._dateOfBirth = dateOfBirth;
	}

	@Override
	public byte[] dump() {
		SyncOutputStream sos = new SyncOutputStream();
		// Leading byte is NATURAL_PERSON, 1.
		sos.writeByte((byte) getType());

		// Attributes from super class
		sos.writeString(_name, FieldLength.ONE, false);
		sos.writeString(_phone, FieldLength.ONE, true);
		sos.writeString(_eMail, FieldLength.ONE, false);
		sos.writeString(_fax, FieldLength.ONE, true);

		// Attributes from this class
		sos.writeString(_prefix, FieldLength.ONE, true);
		sos.writeString(_firstName, FieldLength.ONE, true);
		sos.writeString(_mobilePhone, FieldLength.ONE, true);
		sos.writeLong(_dateOfBirth, true);

		return sos.getBuffer();
	}
}
