/*
 * Models a stored credit card as a payment method. It adds an alias, expiry month and year, and a
 * masked card number to the base name, info and availability. getDescription builds a three-line
 * display text from the base title, and dump appends this class's fields after the base class's
 * bytes.
 */
package com.pelmeria.android.resources.paymentmethod;

import android.content.Context;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;

public class CreditCard extends PaymentMethod {

	@IFXSerializableField(optional = true, position = 3, type = 11)
	private String _alias;

	@IFXSerializableField(type = 6, position = 5)
	private int _expMonth;

	@IFXSerializableField(type = 6, position = 4)
	private int _expYear;

	@IFXSerializableField(optional = true, position = 6, type = 11)
	private String _maskedNumber;

	public String getAlias() {
		return _alias;
	}

	public String getNumber() {
		return _maskedNumber;
	}

	public int getExpYear() {
		return _expYear;
	}

	public int getExpMonth() {
		return _expMonth;
	}

	@Override
	public String toString() {
		return super.toString() + ", alias=" + _alias + ", expires=" + _expMonth + "/" + _expYear + ", maskedNumber="
		        + _maskedNumber;
	}

	@Override
	public String getDescription(Context context) {
		StringBuilder sb = new StringBuilder(this.getTitle(context));
		sb.append("\n").append(_maskedNumber).append("\n");
		if (_expMonth < 10) {
			sb.append("0");
		}
		sb.append(_expMonth).append(" / ").append(_expYear);
		return sb.toString();
	}

	public void setAlias(String alias) {
		this._alias = alias;
	}

	public void setExpYear(int expYear) {
		this._expYear = expYear;
	}

	public void setExpMonth(int expMonth) {
		this._expMonth = expMonth;
	}

	public void setMaskedNumber(String maskedNumber) {
		this._maskedNumber = maskedNumber;
	}

	@Override
	public byte[] dump() {
		SyncOutputStream sos = new SyncOutputStream();

		// Attributes from super class
		byte[] superBuffer = super.dump();
		// The base bytes are written first, so the base fields come before the card fields in the
		// buffer.
		sos.writeByteArray(superBuffer);

		// Attributes from this class
		sos.writeString(_alias, FieldLength.ONE, true);
		// Year is written before month, matching their position numbers 4 and 5.
		sos.writeInt(_expYear);
		sos.writeInt(_expMonth);
		// Null strings fill the slot after the month and the slot after the masked number, each
		// written with the same arguments as the other optional strings.
		sos.writeString(null, FieldLength.ONE, true);
		sos.writeString(_maskedNumber, FieldLength.ONE, true);
		sos.writeString(null, FieldLength.ONE, true);

		return sos.getBuffer();
	}

}
