/*
 * Wraps a single long per-unit value, serialized at position 0, which WarehousePrice uses for its
 * fallback and per-warehouse slots.
 */
package com.pelmeria.android.resources.price;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class PricePerUnit {

	@IFXSerializableField(position = 0, type = 7)
	private long _value;
	
	public PricePerUnit()
	{
	}
	
	public PricePerUnit(long aValue)
	{
		_value = aValue;
	}
	
	public long getValue() {
		return _value;
	}
	
	@Override
	public String toString() {
		return String.valueOf(_value);
	}

	@Override
	public int hashCode() {
		// The seed is Object's identity-based hash, not a constant.
		return HashCodeUtil.hash(super.hashCode(), _value);
	}

	public void setValue(long value) {
		_value = value;
	}
}
