/*
 * One override row of a MultiIntValue: a raw warehouse id and the int that applies to it. Equality
 * compares the int and the id bytes by content, and hashCode folds the same two fields.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.IdUtil;

import java.io.Serializable;
import java.util.Arrays;

public class MultiIntValueEntry implements Serializable {
	private static final long serialVersionUID = 20120220L;

	@IFXSerializableField(position = 0, type = 16)
	private byte[] _warehouseId;
	
	@IFXSerializableField(position = 1, type = 6)
	private int _value;

	public int getValue() {
		return _value;
	}

	public byte[] getWarehouseId() {
		return _warehouseId;
	}
	
	/**
	 * Value 3 with a null id: 31*1+3 = 34, then 31*34 + 0 = 1054, since Arrays.hashCode(null) is
	 * 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + _value;
		result = prime * result + Arrays.hashCode(_warehouseId);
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
		MultiIntValueEntry other = (MultiIntValueEntry) obj;
		if (_value != other._value)
			return false;
		if (!Arrays.equals(_warehouseId, other._warehouseId))
			return false;
		return true;
	}

	/**
	 * Prints the id via IdUtil.byteArrayToHexString rather than the array's default identity
	 * string.
	 */
	@Override
	public String toString() {
		return "[warehouseId=" + IdUtil.byteArrayToHexString(_warehouseId)
				+ ", value=" + _value + "]";
	}

	public byte[] get_warehouseId() {
		return _warehouseId;
	}

	/**
	 * Keeps the passed array by reference, so later edits to it change this row.
	 */
	public void set_warehouseId(byte[] _warehouseId) {
		this._warehouseId = _warehouseId;
	}

	public int get_value() {
		return _value;
	}

	public void set_value(int _value) {
		this._value = _value;
	}
}
