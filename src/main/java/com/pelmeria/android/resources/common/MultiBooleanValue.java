/*
 * Boolean setting holding a default and a table of per-warehouse overrides; getValue returns the
 * override whose warehouse id matches, else the default. Equality, hashing and toString cover both
 * the default and every table entry.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.IdUtil;

import java.util.Arrays;

public class MultiBooleanValue extends BooleanValue {
	private static final long serialVersionUID = 20120220L;

	@IFXSerializableField(position = 0, type = 0)
	private boolean _default;
	
	@IFXSerializableField(position = 1, type = 20, lengthType = 0)
	private MultiBooleanValueEntry[] _values;

	public boolean getDefault() {
		return _default;
	}

	public MultiBooleanValueEntry[] getValues() {
		return _values;
	}
	
	/**
	 * Scans in array order and stops at the first entry IdUtil.isIdEqual matches, so a duplicate
	 * id later in the table is ignored; default false with entries [(A,true)] gives true for A and
	 * false for B, and an empty table gives the default.
	 */
	@Override
	public boolean getValue(byte[] warehouseId) {
		boolean result = _default;
		for (MultiBooleanValueEntry entry : _values) {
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
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (_default ? 1231 : 1237);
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
		MultiBooleanValue other = (MultiBooleanValue) obj;
		if (_default != other._default)
			return false;
		if (!Arrays.equals(_values, other._values))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MultiBooleanValue [default=" + _default + ", values="
				+ Arrays.toString(_values) + "]";
	}

	public boolean is_default() {
		return _default;
	}

	public void set_default(boolean _default) {
		this._default = _default;
	}

	public MultiBooleanValueEntry[] get_values() {
		return _values;
	}

	public void set_values(MultiBooleanValueEntry[] _values) {
		this._values = _values;
	}
	
	@Override
	public int getType() {
		return 1;
	}
}
