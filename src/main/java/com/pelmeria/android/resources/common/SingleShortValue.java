/*
 * Holds one short for the ShortValue family; the read by association ignores its argument, and
 * equality, hashing and text all rest on that one field.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

public class SingleShortValue extends ShortValue {
	private static final long serialVersionUID = 20120220L;

	@IFXSerializableField(position = 0, type = 3)
	private short _value;

	public short getValue() {
		return _value;
	}

	@Override
	public short getValue(byte[] association) {
		// Any association, null included, returns the stored short.
		return _value;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The short widens to int before the addition, so -1 hashes to 30 and 10 hashes to 41.
		result = prime * result + _value;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SingleShortValue other = (SingleShortValue) obj;
		if (_value != other._value)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SingleShortValue [value=" + _value + "]";
	}

	public short get_value() {
		return _value;
	}

	public void set_value(short _value) {
		this._value = _value;
	}
}
