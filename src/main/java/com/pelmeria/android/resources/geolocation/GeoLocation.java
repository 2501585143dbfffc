/*
 * Pairs a point Location with a ViewPort box, marked for IFX serialization at positions 0 and 1.
 * Both are fixed by the constructor and exposed only through getters.
 */
package com.pelmeria.android.resources.geolocation;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

import java.io.Serializable;

public class GeoLocation implements Serializable {
	private static final long serialVersionUID = 1L;

	@IFXSerializableField(position = 0, type = 19)
	private Location _location;

	@IFXSerializableField(position = 1, type = 19)
	private ViewPort _viewPort;

	/**
	 * Leaves both fields null.
	 */
	public GeoLocation() {
		super();
	}
	
	public GeoLocation(Location location, ViewPort viewPort) {
		_location = location;
		_viewPort = viewPort;
	}

	public Location getLocation() {
		return _location;
	}

	public ViewPort getViewPort() {
		return _viewPort;
	}

	@Override
	public int hashCode() {
		// Seeds the hash with 23 and feeds each call's result into the next one, location first.
		int result = 23;
		result = HashCodeUtil.hash(result, _location);
		result = HashCodeUtil.hash(result, _viewPort);
		return result;
	}
	
	@Override
	public String toString() {
		// Null fields print as the word null.
		return "GeoLocation: location=" + _location + ", viewPort=" + _viewPort;
	}
}
