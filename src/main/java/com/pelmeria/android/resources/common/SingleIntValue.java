/*
 * Holds one int for the IntValue family and returns it unchanged for any association; equality,
 * hashing and text are built from that single field.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

public class SingleIntValue extends IntValue {
	private static final long serialVersionUID = 20120220L;

	@IFXSerializableField(position = 0, type = 6)
	private int _value;

	public int getValue() {
		return _value;
	}

	@Override
	public int getValue(byte[] association) {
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
		// The sum wraps on overflow: 5 hashes to 36, while Integer.MAX_VALUE wraps to -2147483618.
		result = prime * result + _value;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This needs an exact class match, so a subclass instance never equals this one.
		if (getClass() != obj.getClass())
			return false;
		SingleIntValue other = (SingleIntValue) obj;
		if (_value != other._value)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SingleIntValue [value=" + _value + "]";
	}

	public int get_value() {
		return _value;
	}

	public void set_value(int _value) {
		this._value = _value;
	}
}
