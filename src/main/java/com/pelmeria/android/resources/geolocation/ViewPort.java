/*
 * Describes a rectangle by its southwest and northeast corner Locations. The corners are filled
 * through setters, not a constructor, and both are used for hashing and printing.
 */
package com.pelmeria.android.resources.geolocation;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

import java.io.Serializable;

public class ViewPort implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@IFXSerializableField(position = 0, type = 19)
	private Location _southwest;
	
	@IFXSerializableField(position = 1, type = 19)
	private Location _northeast;
	
	/**
	 * Returns null until setSouthwest has been called.
	 */
	public Location getSouthwest() {
		return _southwest;
	}
	
	public Location getNortheast() {
		return _northeast;
	}

	public void setSouthwest(Location sw) {
		_southwest = sw;
	}
	
	public void setNortheast(Location ne) {
		_northeast = ne;
	}
	
	@Override
	public int hashCode() {
		int result = 23;
		// The southwest corner is folded into the hash before the northeast corner.
		result = HashCodeUtil.hash(result, _southwest);
		result = HashCodeUtil.hash(result, _northeast);
		return result;
	}
	
	@Override
	public String toString() {
		// Each corner's own Location text is nested inside the parentheses.
		return "soutwest (" + _southwest + ") and northeast (" + _northeast + ")";
	}
}
