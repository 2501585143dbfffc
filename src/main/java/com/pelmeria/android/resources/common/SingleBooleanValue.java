/*
 * Holds one boolean for the BooleanValue family and returns it for a plain read or for any
 * association; equality, hashing and text all use that one field.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

public class SingleBooleanValue extends BooleanValue {
	private static final long serialVersionUID = 20120220L;

	@IFXSerializableField(position = 0, type = 0)
	private boolean _value;

	public boolean getValue() {
		return _value;
	}

	@Override
	public boolean getValue(byte[] association) {
		// The association argument is ignored, so any array, or null, yields the stored value.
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
		// Uses the Boolean.hashCode constants: true gives 31*1+1231 = 1262, and false gives 1268.
		result = prime * result + (_value ? 1231 : 1237);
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
		SingleBooleanValue other = (SingleBooleanValue) obj;
		if (_value != other._value)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SingleBooleanValue [value=" + _value + "]";
	}

	public boolean is_value() {
		return _value;
	}

	public void set_value(boolean _value) {
		this._value = _value;
	}
}
