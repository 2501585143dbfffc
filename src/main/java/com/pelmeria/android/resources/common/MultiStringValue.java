/*
 * String setting with a default and per-warehouse MultiStringValueEntry overrides; getValue
 * returns the matching row's string, otherwise the default, either of which may be null. Equality
 * and hashing treat a null default as a value of its own.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.IdUtil;

import java.util.Arrays;

public class MultiStringValue extends StringValue {
	private static final long serialVersionUID = 20120220L;

	@IFXSerializableField(position = 0, type = 12)
	private String _default;
	
	@IFXSerializableField(position = 1, type = 20, lengthType = 0)
	private MultiStringValueEntry[] _values;

	public String getDefault() {
		return _default;
	}

	public MultiStringValueEntry[] getValues() {
		return _values;
	}
	
	/**
	 * First matching row in array order wins, tested with IdUtil.isIdEqual; an empty table returns
	 * _default unchanged.
	 */
	@Override
	public String getValue(byte[] warehouseId) {
		String result = _default;
		for (MultiStringValueEntry entry : _values) {
			if (IdUtil.isIdEqual(entry.getWarehouseId(), warehouseId)) {
				result = entry.getValue();
				break;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null default contributes 0, so null and non-null defaults can be hashed without a
		// NullPointerException.
		result = prime * result
				+ ((_default == null) ? 0 : _default.hashCode());
		result = prime * result + Arrays.hashCode(_values);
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
		MultiStringValue other = (MultiStringValue) obj;
		if (_default == null) {
			if (other._default != null)
				return false;
		} else if (!_default.equals(other._default))
			return false;
		if (!Arrays.equals(_values, other._values))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MultiStringValue [default=" + _default + ", values="
				+ Arrays.toString(_values) + "]";
	}
	
	/**
	 * Returns 1, the same code as every other Multi value class here.
	 */
	@Override
	public int getType() {
		return 1;
	}
}
