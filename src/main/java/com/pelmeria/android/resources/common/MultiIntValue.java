/*
 * Int setting made of a default and per-warehouse override rows of MultiIntValueEntry; getValue
 * picks the row for a given warehouse id, otherwise the default. Two instances are equal only when
 * the default and every row, in order, are equal.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.IdUtil;

import java.util.Arrays;

public class MultiIntValue extends IntValue {
	private static final long serialVersionUID = 20120220L;

	@IFXSerializableField(position = 0, type = 6)
	private int _default;
	
	@IFXSerializableField(position = 1, type = 20, lengthType = 0)
	private MultiIntValueEntry[] _values;

	public int getDefault() {
		return _default;
	}

	public MultiIntValueEntry[] getValues() {
		return _values;
	}
	
	/**
	 * First match in array order wins, checked with IdUtil.isIdEqual; an empty table returns
	 * _default, and a null table throws NullPointerException.
	 */
	@Override
	public int getValue(byte[] warehouseId) {
		int result = _default;
		for (MultiIntValueEntry entry : _values) {
			if (IdUtil.isIdEqual(entry.getWarehouseId(), warehouseId)) {
				result = entry.getValue();
				break;
			}
		}
		return result;
	}

	/**
	 * Default 5 with an empty table: 31*1+5 = 36, then 31*36 + 1 (Arrays.hashCode of an empty
	 * array) = 1117.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + _default;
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
		MultiIntValue other = (MultiIntValue) obj;
		if (_default != other._default)
			return false;
		if (!Arrays.equals(_values, other._values))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MultiIntValue [default=" + _default + ", values="
				+ Arrays.toString(_values) + "]";
	}

	public int get_default() {
		return _default;
	}

	public void set_default(int _default) {
		this._default = _default;
	}

	public MultiIntValueEntry[] get_values() {
		return _values;
	}

	public void set_values(MultiIntValueEntry[] _values) {
		this._values = _values;
	}
	
	@Override
	public int getType() {
		return 1;
	}
}
