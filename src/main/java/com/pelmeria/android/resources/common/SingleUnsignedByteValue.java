/*
 * Holds one unsigned byte value for the UnsignedByteValue family and returns it for any
 * association; equality, hashing and text are based on that field.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

public class SingleUnsignedByteValue extends UnsignedByteValue {
	private static final long serialVersionUID = 20120220L;

	/**
	 * The value is kept in a short, which can carry 0 to 255 where a Java byte stops at 127;
	 * set_value stores whatever short it is given.
	 */
	@IFXSerializableField(position = 0, type = 2)
	private short _value;

	public short getValue() {
		return _value;
	}

	@Override
	public short getValue(byte[] association) {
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
		// For example, 200 hashes to 231.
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
		SingleUnsignedByteValue other = (SingleUnsignedByteValue) obj;
		if (_value != other._value)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SingleUnsignedByteValue [value=" + _value + "]";
	}

	public short get_value() {
		return _value;
	}

	public void set_value(short _value) {
		this._value = _value;
	}
}
