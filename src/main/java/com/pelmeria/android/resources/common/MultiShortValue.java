/*
 * Short setting with a default and a table of MultiShortValueEntry overrides keyed by warehouse
 * id; getValue resolves one id against the table and falls back to the default. Both fields take
 * part in equals, hashCode and toString.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.IdUtil;

import java.util.Arrays;

public class MultiShortValue extends ShortValue {
	private static final long serialVersionUID = 20120220L;

	@IFXSerializableField(position = 0, type = 3)
	private short _default;
	
	@IFXSerializableField(position = 1, type = 20, lengthType = 0)
	private MultiShortValueEntry[] _values;

	public short getDefault() {
		return _default;
	}

	public MultiShortValueEntry[] getValues() {
		return _values;
	}
	
	/**
	 * Walks the table in order and breaks on the first entry IdUtil.isIdEqual matches; with
	 * default 0 and rows [(A,7),(A,9)], id A yields 7 because the second row is never reached.
	 */
	@Override
	public short getValue(byte[] warehouseId) {
		short result = _default;
		for (MultiShortValueEntry entry : _values) {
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
		// The short is widened to int before the add, so a negative default such as -2 adds -2.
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
		MultiShortValue other = (MultiShortValue) obj;
		if (_default != other._default)
			return false;
		if (!Arrays.equals(_values, other._values))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MultiShortValue [default=" + _default + ", values="
				+ Arrays.toString(_values) + "]";
	}

	public short get_default() {
		return _default;
	}

	public void set_default(short _default) {
		this._default = _default;
	}

	public MultiShortValueEntry[] get_values() {
		return _values;
	}

	public void set_values(MultiShortValueEntry[] _values) {
		this._values = _values;
	}
	
	@Override
	public int getType() {
		return 1;
	}
}
