/*
 * Holds one String, which may be null, for the StringValue family; it returns that string for any
 * association and compares, hashes and prints it without failing on null.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

public class SingleStringValue extends StringValue {
	private static final long serialVersionUID = 20120220L;

	@IFXSerializableField(position = 0, type = 12)
	private String _value;

	public String getValue() {
		return _value;
	}

	@Override
	public String getValue(byte[] association) {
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
		// A null value adds 0, giving 31; otherwise the result is 31 plus the string's own hash.
		result = prime * result + ((_value == null) ? 0 : _value.hashCode());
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
		SingleStringValue other = (SingleStringValue) obj;
		// Two instances whose values are both null count as equal; one null and one non-null do
		// not.
		if (_value == null) {
			if (other._value != null)
				return false;
		} else if (!_value.equals(other._value))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SingleStringValue [value=" + _value + "]";
	}

	public String get_value() {
		return _value;
	}

	public void set_value(String _value) {
		this._value = _value;
	}
}
