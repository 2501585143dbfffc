/*
 * Person with no fields beyond the shared four. Person.fromSoapPerson creates one for any
 * webservice person that is neither natural nor juristic.
 */
package com.pelmeria.android.resources.person;

import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;

public class StandardPerson extends Person {

	private static final long serialVersionUID = 20120518L;

	@Override
	public int getType() {
		return STANDARD_PERSON;
	}

	@Override
	public byte[] dump() {
		SyncOutputStream sos = new SyncOutputStream();
		// Leading byte is STANDARD_PERSON, 0, followed by the same four fields Person.dump writes.
		sos.writeByte((byte) getType());

		// Attributes from super class
		sos.writeString(_name, FieldLength.ONE, false);
		sos.writeString(_phone, FieldLength.ONE, true);
		sos.writeString(_eMail, FieldLength.ONE, false);
		sos.writeString(_fax, FieldLength.ONE, true);

		return sos.getBuffer();
	}
}
