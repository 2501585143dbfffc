/*
 * Override row of a MultiStringValue table, pairing a raw warehouse id with the string for it;
 * equality compares the string and the id bytes by content, and toString prints the id through
 * IdUtil.byteArrayToHexString.
 */
package com.pelmeria.android.resources.common;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.IdUtil;

import java.io.Serializable;
import java.util.Arrays;

public class MultiStringValueEntry implements Serializable {
	private static final long serialVersionUID = 20120220L;

	@IFXSerializableField(position = 0, type = 16)
	private byte[] _warehouseId;
	
	@IFXSerializableField(position = 1, type = 12)
	private String _value;

	public String getValue() {
		return _value;
	}

	public byte[] getWarehouseId() {
		return _warehouseId;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null string contributes 0, keeping hashCode consistent with the null-aware equals.
		result = prime * result + ((_value == null) ? 0 : _value.hashCode());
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
		MultiStringValueEntry other = (MultiStringValueEntry) obj;
		// Two null strings count as equal; a null string never equals a non-null one.
		if (_value == null) {
			if (other._value != null)
				return false;
		} else if (!_value.equals(other._value))
			return false;
		if (!Arrays.equals(_warehouseId, other._warehouseId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "[warehouseId=" + IdUtil.byteArrayToHexString(_warehouseId)
				+ ", value=" + _value + "]";
	}
}
